/*
 * Checks the rating prompt's launch counter, its date rule and its three choices, and the update
 * dialog's exposure count and download button. AppRater.appLaunched counts each call and returns
 * whether it showed the RatingDialog. The choice made in the dialog decides whether and when it
 * prompts again. Both the counter and the update records live in SharedPreferences, which are read
 * back here to drive or check the state.
 */
package it.garsatix.radiodeejay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.models.updates.Update;
import it.garsatix.radiodeejay.widgets.FeedbackDialog;
import it.garsatix.radiodeejay.widgets.RatingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void promptsAfterEnoughLaunchesOrDaysAndKeepsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int launches = 1;
        // The starting count is not fixed here, so the test calls until the prompt shows and only
        // bounds the number of calls below.
        while (!AppRater.appLaunched(activity))
            launches++;
        assertTrue(launches > 1 && launches <= 10);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        ViewGroup choices = (ViewGroup) dialog.findViewById(R.id.rating_dialog_container);
        // The container holds the three choices in order, rate, feedback and later, as the clicks
        // below show.
        assertEquals(3, choices.getChildCount());
        assertEquals("PIÙ TARDI", ((TextView) choices.getChildAt(2).findViewById(R.id.title)).getText().toString());
        choices.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The count starts again: ten more launches.
        for (int i = 1; i < 10; i++)
            assertFalse(AppRater.appLaunched(activity));
        // After the later choice the count restarts: nine calls return false and the tenth
        // prompts.
        assertTrue(AppRater.appLaunched(activity));
        ViewGroup again = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_container);
        // The second choice opens the FeedbackDialog instead.
        again.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);

        // Ten days after the first launch it prompts at once.
        SharedPreferences prefs = activity.getSharedPreferences(AppRater.APPRATER_KEY, Context.MODE_PRIVATE);
        // Eleven days is 950,400,000 ms before now, past the ten-day limit, so the next call
        // prompts whatever the count.
        prefs.edit().putLong(AppRater.DATEFIRSTLAUNCH_KEY, System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit();
        assertTrue(AppRater.appLaunched(activity));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_container)).getChildAt(0).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The first choice opens the store page for the app's own package.
        assertEquals("market://details?id=it.garsatix.radiodeejay", store.getDataString());

        // Both limits are far past, a hundred launches and a first launch at the epoch, yet no
        // prompt comes: after the first choice it stays silent.
        prefs.edit().putLong(AppRater.LAUNCHCOUNT_KEY, 100).putLong(AppRater.DATEFIRSTLAUNCH_KEY, 1).commit();
        assertFalse(AppRater.appLaunched(activity));
    }

    @Test
    public void showsAnUpdateAndCountsItsExposure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Update update = new Gson().fromJson("{\"bundleId\":\"it.garsatix.other\",\"title\":\"Nuova app\","
                + "\"body\":\"Prova la nuova app\",\"freeApp\":true}", Update.class);

        // Showing the update twice stores an exposure of 2, checked below.
        AppRater.showUpdateDialog(activity, update);
        AppRater.showUpdateDialog(activity, update);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nuova app", shadowOf(dialog).getTitle());
        assertEquals("Prova la nuova app", shadowOf(dialog).getMessage());
        // freeApp true labels the positive button with scarica_gratis.
        assertEquals(activity.getString(R.string.scarica_gratis), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(stored(activity).contains("\"exposure\":2"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=it.garsatix.other", shadowOf(activity).getNextStartedActivity().getDataString());
        // Pressing it opens the store page of the update's bundleId and marks the update as seen.
        assertTrue(stored(activity).contains("\"alreadySeen\":true"));
    }

    private static String stored(Activity activity) {
        // Returns an empty string when nothing is stored, so the contains checks then fail rather
        // than throw.
        return activity.getSharedPreferences("updates", Context.MODE_PRIVATE).getString("updates_map", "");
    }
}
