/*
 * Tests the HdxDialog helpers, each of which must ask in an AlertDialog and start its intent only
 * on the positive button. answer checks the latest dialog's message and that nothing has started
 * yet, then presses a button. The test reads back the intent for mail, map, phone call and
 * website. It then checks that the negative button dismisses without starting anything and that a
 * null activity brings up no dialog.
 */
package it.zenvolio.handroix.uiUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import it.garsatix.radiodeejay.OutsideHosts;
import it.zenvolio.handroix.activities.HdxBaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HdxDialogTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    private HdxBaseActivity activity;

    /** Checks the question asked, and that nothing starts before the answer; then presses the button. */
    private AlertDialog answer(String question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        // peekNextStartedActivity leaves the queue intact, so the intent started by the press can
        // still be taken with getNextStartedActivity afterwards.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the caller inspects the
        // outcome.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void eachDialogAsksThenYesStartsItsIntentAndNoCancels() {
        activity = Robolectric.buildActivity(HdxBaseActivity.class).setup().get();

        HdxDialog.openEmailDefaultApp(activity, new String[]{"redazione@garsatix.it"}, "Oggetto", "testo", "<b>html</b>");
        answer("Vuoi scrivere una email?", DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"redazione@garsatix.it"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Oggetto", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // From "<b>html</b>" the text extra reads "html": it comes from the html argument with its
        // tags parsed away, not from the plain text argument.
        assertEquals("html", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        HdxDialog.openMap(activity, 45.5, 9.25);
        answer("Vuoi aprire la mappa?", DialogInterface.BUTTON_POSITIVE);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The data is the maps URL with daddr set to latitude,longitude, so 45.5 and 9.25 give
        // daddr=45.5,9.25.
        assertEquals("http://maps.google.com/maps?daddr=45.5,9.25", map.getDataString());

        HdxDialog.openPhoneDialer(activity, "+390212345");
        answer("Vuoi chiamare questo numero?", DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+390212345", call.getDataString());

        HdxDialog.openUrlInWebsite(activity, "http://www.garsatix.it/");
        answer("Vuoi aprire il sito?", DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.garsatix.it/", web.getDataString());

        HdxDialog.openUrlInWebsite(activity, "http://www.garsatix.it/");
        AlertDialog refused = answer("Vuoi aprire il sito?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(refused.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a null activity no dialog appears: the latest dialog is still the refused one.
        HdxDialog.openPhoneDialer(null, "+390212345");
        assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
    }
}
