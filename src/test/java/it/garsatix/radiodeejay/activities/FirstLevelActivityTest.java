/*
 * Builds FirstLevelActivity three ways and checks the fragment shown, the toolbar and pager, and
 * the rating prompt. The three ways are with no extras, with the intent a tapped push notification
 * sends, and with a stored launch count. No answers are registered on the rule, so every request
 * gets 404 and the screens are checked without served content.
 */
package it.garsatix.radiodeejay.activities;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.LocalSpice;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.fragments.radio.RadioFragment;
import it.garsatix.radiodeejay.fragments.whatshot.WhatsHotFragment;
import it.garsatix.radiodeejay.receivers.CustomParsePushBroadcastReceiver;
import it.garsatix.radiodeejay.utils.AppRater;
import it.garsatix.radiodeejay.widgets.RatingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLevelActivityTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void startsOnWhatsHot() {
        // This class is not lazy, so the application already exists here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarsatixApplication);
        // Bound before setup, so the activity's SpiceManagers find the service.
        LocalSpice.bind();

        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class).setup().get();
        // Idling runs the fragment work posted during setup, before the fragment and pager are
        // read.
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WhatsHotFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("News", pager.getAdapter().getPageTitle(0));
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void opensTheSectionAPushNames() {
        Application application = RuntimeEnvironment.getApplication();
        // Posts the notification that a push with this title, text and URL makes.
        new CustomParsePushBroadcastReceiver().convertNotificationToIntent(application, "Radio", "Ora in onda",
                "http://www.station.example/radio", null, "", false);
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent inside the notification's PendingIntent is what tapping it would
        // deliver.
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(CustomParsePushBroadcastReceiver.NOTIFICATION_ID).contentIntent).getSavedIntent();

        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class, tapped).setup().get();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RadioFragment);
        // The expected title is read from resources rather than written out.
        assertEquals(application.getString(R.string.on_air), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aFreshStartCountsALaunchAndPromptsWhenDue() {
        LocalSpice.bind();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.APPRATER_KEY, Context.MODE_PRIVATE);
        // With nine launches stored, the launch that setup counts is the one at which the rating
        // prompt is due, and showing the prompt resets the count to 0.
        prefs.edit().putLong(AppRater.LAUNCHCOUNT_KEY, 9).commit();

        ActivityController<FirstLevelActivity> controller = Robolectric.buildActivity(FirstLevelActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertEquals(0, prefs.getLong(AppRater.LAUNCHCOUNT_KEY, -1));

        // Recreated, it counts no launch.
        controller.recreate();
        // Still 0 shows the recreated activity added no launch; a counted launch would read 1.
        assertEquals(0, prefs.getLong(AppRater.LAUNCHCOUNT_KEY, -1));
    }
}
