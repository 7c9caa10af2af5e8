/*
 * Sends media-button broadcasts straight to RemoteControlIntentReceiver and checks the service
 * start each one causes. Each key press first goes out as a key-down, and the next service start
 * must target PlayerService with the matching player action. The same key is then sent as a
 * key-up, which must start nothing. press() idles the main looper so the receiver has run before
 * the test reads Robolectric's queue of started services.
 */
package it.garsatix.radiodeejay.player.remotecontrol;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.player.PlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlIntentReceiverTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    /**
     * Taken when the instance is built, which is after the runner has set up the application, so
     * every press reaches the same context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an explicit ACTION_MEDIA_BUTTON intent that carries a KeyEvent, so only
     * RemoteControlIntentReceiver gets it.
     */
    private void press(int action, int keyCode) {
        // as the media button registration sends it
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, RemoteControlIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        // The broadcast is only queued until the main looper runs, so without this idle the
        // started-service queue would still be empty.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mediaKeysBecomePlayerActionsAndKeyUpIsIgnored() {
        // keys and actions are parallel arrays: index i pairs a key code with the action suffix it
        // must produce, for example KEYCODE_MEDIA_NEXT with ACTION_NEXT.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY};
        String[] actions = {"ACTION_TOGGLE_PLAY", "ACTION_NEXT", "ACTION_PREV", "ACTION_STOP", "ACTION_PAUSE", "ACTION_PLAY"};

        for (int i = 0; i < keys.length; i++) {
            press(KeyEvent.ACTION_DOWN, keys[i]);
            // Takes the oldest service start off the queue and removes it, so the key-up check
            // below only sees starts made after this one.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals("it.garsatix.radiodeejay.player.action." + actions[i], started.getAction());
            assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());

            press(KeyEvent.ACTION_UP, keys[i]);
            // A null here proves the key-up caused no service start at all.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }
}
