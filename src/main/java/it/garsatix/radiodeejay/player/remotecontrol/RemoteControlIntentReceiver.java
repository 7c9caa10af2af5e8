/*
 * Maps hardware and headset media buttons to player commands. Only media-button broadcasts on key
 * down are acted on, and each key code becomes one static PlayerController call.
 */
package it.garsatix.radiodeejay.player.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import it.garsatix.radiodeejay.player.PlayerController;

public class RemoteControlIntentReceiver extends BroadcastReceiver {

    public RemoteControlIntentReceiver() {
    }

    /**
     * Static so the same dispatch can be reached without an instance of this receiver.
     */
    public static void onReceiveFunction(Context context, Intent intent) {

        String intentAction = intent.getAction();
        if (!intentAction.equals(Intent.ACTION_MEDIA_BUTTON))
            return;

        KeyEvent event = intent.getExtras().getParcelable(Intent.EXTRA_KEY_EVENT);
        int action = event.getAction();
        // Key-up events are dropped, so a single press sends one command rather than two.
        if (action != KeyEvent.ACTION_DOWN)
            return;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                PlayerController.togglePlay(context);
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerController.next(context);
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerController.prev(context);
                break;

            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlayerController.stop(context);
                break;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlayerController.pause(context);
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                PlayerController.play(context);
                break;

            // Any other key code toggles playback, the same as the headset hook.
            default:
                PlayerController.togglePlay(context);
                break;

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onReceiveFunction(context, intent);
    }

}
