/*
 * Checks that the alarm manager schedules one exact wakeup at the next occurrence of the preferred
 * time, replaces it when asked again and cancels it. It also checks that a fired alarm opens the
 * wake-up screen and schedules the next one only when repetition is on. Each test calls start
 * first; setTimeFromNow then writes the preferred HH:mm and returns the expected trigger time.
 */
package it.garsatix.radiodeejay.sveglia;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.activities.SvegliaActivity;
import it.garsatix.radiodeejay.utils.Utilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GarsatixAlarmManagerTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    private Application app;
    private ShadowAlarmManager alarms;

    /**
     * Fills app and alarms, which every helper and assertion reads, so both tests call it before
     * anything else.
     */
    private void start() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Sets the alarm preference to the minute this far from now, and gives that minute. */
    private Calendar setTimeFromNow(int hours) {
        Calendar time = Calendar.getInstance();
        // Crossing midnight still gives the right expectation: at 23:30 plus one hour the calendar
        // moves to 00:30 tomorrow, which is also the next 00:30.
        time.add(Calendar.HOUR_OF_DAY, hours);
        // The preference stores only hours and minutes, so the expected time is the whole minute:
        // at 10:23:45 plus one hour it is 11:23:00, stored as "11:23".
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(Utilities.PREF_SVEGLIA_TIME, new SimpleDateFormat("HH:mm").format(time.getTime())).commit();
        return time;
    }

    @Test
    public void addAlarmWakesAtTheNextPreferredTimeAndRemoveAlarmCancels() {
        start();
        Calendar later = setTimeFromNow(1);
        GarsatixAlarmManager.addAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(later.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertEquals(AlarmsReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A time already passed today rings tomorrow, and replaces the earlier alarm.
        Calendar tomorrow = setTimeFromNow(-1);
        // At 10:23 minus one hour the stored "09:23" has passed today, so the alarm is expected at
        // 09:23 tomorrow.
        tomorrow.add(Calendar.DATE, 1);
        GarsatixAlarmManager.addAlarm(app);
        // Calling addAlarm again leaves one alarm, not two, so it replaces the one scheduled
        // above.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(tomorrow.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        GarsatixAlarmManager.removeAlarm(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmOpensSvegliaAndSchedulesTheNextOnlyWhenRepeating() {
        start();
        Calendar later = setTimeFromNow(1);
        GarsatixAlarmManager.addAlarm(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SvegliaActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver rather than an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Repetition is off by default here, so ringing leaves nothing scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Utilities.PREF_SVEGLIA_RIPETIZIONE, true).commit();
        GarsatixAlarmManager.addAlarm(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();

        assertEquals(SvegliaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The rescheduled time is expected to equal later itself, as the test clock has not
        // reached that minute and its next occurrence is still the same one.
        assertEquals(later.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
