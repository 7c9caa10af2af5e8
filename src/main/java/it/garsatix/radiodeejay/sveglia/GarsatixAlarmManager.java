/*
 * Schedules and cancels the single daily wake-up alarm that fires AlarmsReceiver. addAlarm cancels
 * any earlier alarm, reads the saved time, places it on today or tomorrow and registers it.
 * removeAlarm cancels by rebuilding the same PendingIntent. Both build it with request code 1983
 * and an Intent for AlarmsReceiver, which is what makes them refer to the same alarm.
 */
package it.garsatix.radiodeejay.sveglia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import it.garsatix.radiodeejay.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * AlarmManager class for Garsatix app
 */
public class GarsatixAlarmManager {

    private static final String TAG = "GarsatixAlarmManager";

    /**
     * Millisecond durations; WEEK works out to 604,800,000, which still fits in an int.
     */
    private static final int MINUTE = 60 * 1000;
    private static final int HOUR = MINUTE * 60;
    private static final int DAY = HOUR *  24;
    private static final int WEEK = DAY *  7;

    public static boolean addAlarm(Context context) {
        // remove older alarm
        removeAlarm(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        String myTime = Utilities.getSvegliaPreferenceTime(context);
        // The stored time must have the hour before the colon and the minute after it; a value
        // without a colon, or with non-numeric parts, makes the lines below throw.
        String[] time = myTime.split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Example: for "07:30" the calendar becomes today at 07:30:00.000, with seconds and
        // milliseconds cleared so the alarm fires exactly on the minute.
        calendar.set(Calendar.HOUR_OF_DAY, new Integer(time[0]));
        calendar.set(Calendar.MINUTE, new Integer(time[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar currentDate = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

        // if alarm time is before current time, add a day to schedule alert for next day
        if(calendar.getTime().before(currentDate.getTime())) {
            // Example: at 08:00 a setting of "07:30" has already passed, so the alarm moves to
            // 07:30 tomorrow; Calendar.add rolls the month and year over as needed.
            calendar.add(Calendar.DATE, 1);
        }

        // Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(context, AlarmsReceiver.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and request code 1983 must stay the
        // same as in removeAlarm or the cancel would not match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1983, intent, PendingIntent.FLAG_UPDATE_CURRENT);

         /*
	        The setExact(int, long, PendingIntent) method is a new alternative to set(int, long, PendingIntent)
	        that allows applications to request that an alarm be delivered at the given time without any flexibility,
	         i.e. to guarantee that the alarm time is never changed in a way that would alter the user's expectations.
	     */
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
         } else {
             // Before KitKat, set already delivers at the requested time, so the exact call is
             // needed only from KitKat on.
             alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
         }

        // Always returns true; failures surface as exceptions instead.
        return true;
    }

    public static void removeAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1983, new Intent(context, AlarmsReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
