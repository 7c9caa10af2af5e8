/*
 * Moves the schedule reload off the main thread, where onReceive runs. The receiver and the
 * context are handed to the runnable.
 */
package it.garsatix.radiodeejay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Received when a programme starts: reloads the schedule (palinsesto) on a thread of its own.
 */
public class StartingProgramReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new LoadPalinsestoRunnable(this, context)).start();
    }
}
