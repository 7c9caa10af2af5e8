/*
 * Runnable that asks the application to reload its schedule. Any exception is printed and
 * swallowed, so run never throws to whoever runs it. The receiver field is stored but not used in
 * run.
 */
package it.garsatix.radiodeejay.receivers;

import android.content.Context;

import it.garsatix.radiodeejay.GarsatixApplication;

/**
 * Reloads the palinsesto through the application.
 */
class LoadPalinsestoRunnable implements Runnable {

    final StartingProgramReceiver receiver;
    final Context context;

    LoadPalinsestoRunnable(StartingProgramReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ((GarsatixApplication) context.getApplicationContext()).loadPalinsestoRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
