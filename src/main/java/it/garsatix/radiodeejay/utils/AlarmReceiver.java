/*
 * Shows a notification titled with the programme carried in the alarm intent, and tapping it opens
 * FirstLevelActivity. The intent must hold a ProgrammeNotificationObject under ALARM_PROGRAMME,
 * because its title is read without a null check.
 */
package it.garsatix.radiodeejay.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;

/**
 * Receives an alarm and shows a notification for the programme
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_PROGRAMME = "PROGRAMME";


    @Override
    public void onReceive(Context context, Intent intent) {
        ProgrammeNotificationObject programme = (ProgrammeNotificationObject) intent.getSerializableExtra(ALARM_PROGRAMME);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sound and lights come from the device defaults; vibration is not requested.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(programme.title)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(PendingIntent.getActivity(context, 9876, new Intent(context, FirstLevelActivity.class), 0))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        Notification notification = builder.build();
        // The id is fixed, so each new programme notification replaces the one still showing
        // instead of stacking beside it.
        int id = 9876;
        manager.notify(id, notification);
    }


}
