/*
 * Handles the wake-up alarm broadcast: it wakes the device, schedules the next alarm when the
 * repeat preference is on, and opens SvegliaActivity.
 */
package it.garsatix.radiodeejay.sveglia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import it.garsatix.radiodeejay.activities.SvegliaActivity;
import it.garsatix.radiodeejay.utils.Utilities;

public class AlarmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on while the
        // activity is launched; the lock is released as soon as startActivity returns.
        WakeLock wakeLock = powerManager.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GARSATIX");
        wakeLock.acquire();

        if(Utilities.getSvegliaPreferenceRipetizione(context)) {
            // Rescheduling reuses addAlarm, which moves any time earlier than now to the following
            // day.
            GarsatixAlarmManager.addAlarm(context);
        }

        Intent showSvegliaIntent = new Intent( context, SvegliaActivity.class );
        // NEW_TASK is required because a receiver's context is not an Activity.
        showSvegliaIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( showSvegliaIntent );

        wakeLock.release();
    }
}
