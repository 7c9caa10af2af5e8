/*
 * until is the one waiting loop, and remoteConfig and spiceManager build on it or on LocalSpice to
 * bring a test to a known state. Each turn idles the looper for 50 ms of clock, checks the
 * condition, then sleeps 10 ms of real time so background threads can progress.
 */
package it.garsatix.radiodeejay;

import com.octo.android.robospice.SpiceManager;

import it.garsatix.radiodeejay.spice.services.LocalSpiceService;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for work that runs on other threads (requests, tasks, the remote config) by idling the main
 * looper, which delivers its results, until a condition holds or 30 s have passed. Each turn also
 * moves the clock on a little, since background loopers (Picasso's) wait for it.
 */
public class Await {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            // The time limit is checked only after the condition, so a condition that becomes true
            // on the last turn still passes.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the app (test classes load it lazily, so that it starts behind the OutsideHosts rule's
     * proxy) and waits until it has read the remote config the test serves.
     */
    public static void remoteConfig() {
        RuntimeEnvironment.getApplication();
        // Either rectangle field being set counts as the served config having replaced the
        // default.
        until(() -> GarsatixApplication.getInstance().getRemoteConfig().getAdvertisingUnits().getRectangle().url != null
                || GarsatixApplication.getInstance().getRemoteConfig().getAdvertisingUnits().getRectangle().googleMobileAds != null);
    }

    /** A started SpiceManager bound to the app's LocalSpiceService. */
    public static SpiceManager spiceManager() {
        // Binds first, so the manager's start finds the service's binder.
        LocalSpice.bind();
        SpiceManager spiceManager = new SpiceManager(LocalSpiceService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
        return spiceManager;
    }
}
