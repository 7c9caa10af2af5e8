/*
 * settle allows one simulated second for a slide: twenty rounds of 50 ms of main-looper time, each
 * followed by one scroll step.
 */
package it.zenvolio.handroix.helpers;

import android.support.v4.widget.DrawerLayout;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric draws nothing, so a drawer's slide is stepped here through computeScroll, which a
 * draw would call.
 */
final class Drawers {

    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
