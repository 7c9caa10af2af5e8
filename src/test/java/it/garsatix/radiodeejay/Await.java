package it.garsatix.radiodeejay;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work on background threads (RoboSpice, AsyncTask, Retrofit callbacks, Picasso) hands its result
 * to the main looper: this idles it until the condition holds, for at most twenty seconds. Each turn
 * also moves the clock on a little, since background loopers (Picasso's) wait for it.
 */
public class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Not done in time");
            Thread.sleep(20);
        }
    }
}
