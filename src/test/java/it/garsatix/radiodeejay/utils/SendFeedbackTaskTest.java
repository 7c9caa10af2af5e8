/*
 * Checks that SendFeedbackTask posts the feedback as a form with the device id, and reports true
 * on a 200 answer and false on a 500. The send helper runs one message and waits on the listener,
 * so each call returns only after the task has answered.
 */
package it.garsatix.radiodeejay.utils;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendFeedbackTaskTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/radio/message/index.php", "ok");

    private Boolean send(String text) throws InterruptedException {
        // A one-element array lets the anonymous listener store the answer, and null marks that
        // none has come yet for the wait below.
        final Boolean[] status = new Boolean[1];
        SendFeedbackTask task = new SendFeedbackTask();
        task.setListener(new SendFeedbackTask.SendLiveMessageListener() {
            @Override
            public void onMessageSent(boolean sent) {
                status[0] = sent;
            }
        });
        task.sendMessage(RuntimeEnvironment.getApplication(), new SendFeedbackTask.Feedback(text));
        Await.until(() -> status[0] != null);
        return status[0];
    }

    @Test
    public void reportsTrueOn200AndFalseOtherwise() throws Exception {
        ((GarsatixApplication) RuntimeEnvironment.getApplication()).deviceId = "device-1";
        // Waits for the remote config request to be served before the feedback is sent.
        ServedRemoteConfig.awaitRequest(hosts);
        assertEquals(Boolean.TRUE, send("Bella radio"));
        RecordedRequest request = hosts.server.takeRequest();
        // The server also records other requests, such as the config, so they are skipped until
        // the feedback one.
        while (!request.getPath().endsWith("/radio/message/index.php"))
            request = hosts.server.takeRequest();
        // The recorded path holds the whole URL, host included, as the rule's server receives the
        // requests meant for the feedback host.
        assertEquals("http://feedback.example/radio/message/index.php", request.getPath());
        // The body is form-encoded: the space in "Bella radio" becomes a plus, and uuid carries
        // the deviceId set above.
        assertEquals("testata=giudiziodeejay&uuid=device-1&text=Bella+radio", request.getBody().readUtf8());

        hosts.answer("/radio/message/index.php", new MockResponse().setResponseCode(500));
        assertEquals(Boolean.FALSE, send("Ancora"));
    }
}
