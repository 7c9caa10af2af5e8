/*
 * Checks that FeedbackDialog ignores Send while the message is empty, and otherwise posts the
 * message, shows progress and toasts whether it went. The rule's server answers the feedback path
 * with ok and then with a 500. The test waits on the toast because the answer comes only later.
 */
package it.garsatix.radiodeejay.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void sendsAMessageAndToastsWhetherItWent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        hosts.answer("/radio/message/index.php", "ok");
        FeedbackDialog dialog = new FeedbackDialog(activity);
        dialog.show();

        // With no text, Send starts nothing: the dialog stays open, no progress shows and no toast
        // appears.
        dialog.findViewById(R.id.send).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        ((EditText) dialog.findViewById(R.id.feedback_message)).setText("Bella radio");
        dialog.findViewById(R.id.send).performClick();
        // The progress bar shows as soon as a message is sent, while the answer is awaited.
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_sent_successfully_message), ShadowToast.getTextOfLatestToast());
        // A successful send also closes the dialog.
        assertFalse(dialog.isShowing());
        RecordedRequest sent = hosts.server.takeRequest(1, TimeUnit.SECONDS);
        // Requests for other paths, such as the config, are skipped until the feedback one.
        while (!sent.getPath().contains("/radio/message/"))
            sent = hosts.server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", sent.getMethod());
        String body = sent.getBody().readUtf8();
        // The body is form-encoded, so the space in "Bella radio" becomes a plus; passing the body
        // as the message shows it when the check fails.
        assertTrue(body, body.contains("testata=giudiziodeejay") && body.contains("text=Bella+radio"));

        hosts.answer("/radio/message/index.php", new MockResponse().setResponseCode(500));
        // Clearing the toasts lets the wait below see only the one this failing send shows.
        ShadowToast.reset();
        FeedbackDialog failing = new FeedbackDialog(activity);
        failing.show();
        failing.message.setText("Ancora");
        failing.findViewById(R.id.send).performClick();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_sent_successfully_message_error), ShadowToast.getTextOfLatestToast());
    }
}
