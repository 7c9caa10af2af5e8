/*
 * Checks that OnAirSongProvider polls the now-playing endpoint, reports each result to its
 * listener, and stops polling on a failure or on stop(). The test moves Robolectric's main-looper
 * clock forward to fire delayed polls, while Await.until covers replies that arrive on other
 * threads. The events list records the listener calls in order, so the final string shows both
 * what was reported and the order.
 */
package it.garsatix.radiodeejay.requests;

import com.octo.android.robospice.SpiceManager;
import com.squareup.okhttp.mockwebserver.MockResponse;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnAirSongProviderTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void pollsUntilARequestFailsOrItIsStopped() {
        // The same answer is served until it is replaced, so each poll gets "Innuendo" until the
        // 500 below.
        hosts.answer("/api/earone/now", "{\"success\":true,\"result\":{\"artist\":\"Queen\",\"title\":\"Innuendo\"}}");
        SpiceManager spiceManager = Await.spiceManager();
        final List<String> events = new ArrayList<>();
        OnAirSongProvider provider = new OnAirSongProvider(RuntimeEnvironment.getApplication(), new OnAirSongProvider.OnAirSongProviderListener() {
            @Override
            public void onRequestSuccess(EarOneNowResponse response) {
                events.add(response.result.title);
            }

            @Override
            public void onRequestFailed() {
                events.add("failed");
            }
        }, spiceManager);

        provider.execute();
        // Moves the paused looper's clock ten seconds ahead, so any delayed posts due in that time
        // run now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10000));
        Await.until(() -> events.size() == 1);

        // From now on the endpoint fails, and the next poll should report "failed".
        hosts.answer("/api/earone/now", new MockResponse().setResponseCode(500));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        Await.until(() -> events.size() == 2);
        assertEquals("[Innuendo, failed]", events.toString());

        // Records the request count after the failure. Another minute of looper time must add no
        // requests, which shows the failure ended the polling.
        int requests = hosts.server.getRequestCount();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals(requests, hosts.server.getRequestCount());
        assertFalse(provider.checkIfExecuting());

        // stopped while its request runs: the reply schedules no more
        hosts.answer("/api/earone/now", "{\"success\":true,\"result\":{\"title\":\"Bohemian\"}}");
        // The same provider can be started again after it has stopped.
        provider.execute();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10000));
        // stop() is called while the request may still be in flight. Its reply is still delivered
        // as "Bohemian", but it must not schedule another poll.
        provider.stop();
        Await.until(() -> events.size() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        // Three real seconds leave time for any stray reply or poll to show up in events before
        // the final check.
        long end = System.currentTimeMillis() + 3000;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals("[Innuendo, failed, Bohemian]", events.toString());
        spiceManager.shouldStop();
    }
}
