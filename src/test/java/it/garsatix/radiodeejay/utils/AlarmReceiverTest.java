/*
 * Checks that broadcasting a programme alarm to AlarmReceiver posts a notification titled after
 * the programme, and that tapping it opens FirstLevelActivity. The programme travels as an extra
 * under ALARM_PROGRAMME. Idling the main looper delivers the broadcast before the notification is
 * read.
 */
package it.garsatix.radiodeejay.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmReceiverTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void programmeAlarmPostsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the title is set, the one field the notification is checked for.
        ProgrammeNotificationObject programme = new ProgrammeNotificationObject();
        programme.title = "Deejay Chiama Italia";

        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra(AlarmReceiver.ALARM_PROGRAMME, programme));
        shadowOf(getMainLooper()).idle();

        // The lookup uses the id 9876 that the receiver is expected to post under.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9876);
        assertEquals("Deejay Chiama Italia", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(FirstLevelActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
