/*
 * Checks that WebradioDetailsPlaylistProvider polls a webradio's metadata URL and schedules the
 * next poll after both good and failed replies, until stop() ends it. Delayed polls fire only when
 * the test moves the main-looper clock forward, so some waits idle the looper inside Await.until.
 * The listener has no failure callback, so failed polls show only in the server's request count.
 */
package it.garsatix.radiodeejay.requests;

import com.octo.android.robospice.SpiceManager;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradioDetailResponse;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebradioDetailsPlaylistProviderTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void pollsAWebradiosSongs() throws Exception {
        hosts.answer("/webradio/rock/metadata", "{\"success\":\"true\",\"now\":{\"title\":\"Innuendo\",\"artist\":\"Queen\"}}");
        SpiceManager spiceManager = Await.spiceManager();
        // Waits until the remote config has been requested, before the provider is created.
        ServedRemoteConfig.awaitRequest(hosts);
        final List<GarsatixWebradioDetailResponse> results = new ArrayList<>();
        WebradioDetailsPlaylistProvider provider = new WebradioDetailsPlaylistProvider(RuntimeEnvironment.getApplication(),
                new WebradioDetailsPlaylistProvider.WebradioDetailsPlaylistProviderListener() {
                    @Override
                    public void onRequestSuccess(GarsatixWebradioDetailResponse response) {
                        results.add(response);
                    }
                }, spiceManager);
        // setMetadataUrl can be called again later, and the next poll then uses the new URL.
        provider.setMetadataUrl("http://www.garsatix.it/webradio/rock/metadata");

        provider.execute();
        Await.until(() -> results.size() == 1);
        assertEquals("Queen", results.get(0).now.artist);

        // each reply schedules the next poll
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        Await.until(() -> results.size() == 2);

        // a failed poll schedules the next one
        int requests = hosts.server.getRequestCount();
        provider.setMetadataUrl("http://www.garsatix.it/webradio/gone/metadata");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        Await.until(() -> hosts.server.getRequestCount() > requests);
        provider.setMetadataUrl("http://www.garsatix.it/webradio/rock/metadata");
        // The poll after the failure is delayed, so each check idles one more second until a reply
        // from the rock URL is the third result.
        Await.until(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            return results.size() == 3;
        });

        // stopped while its request runs: the reply schedules no more
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        provider.stop();
        // The reply to the in-flight request is still delivered as the fourth result.
        Await.until(() -> results.size() == 4);
        long end = System.currentTimeMillis() + 3000;
        // Three real seconds of idling would fire any poll scheduled by that last reply, so the
        // count must stay at four.
        Await.until(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            return System.currentTimeMillis() > end;
        });
        assertEquals(4, results.size());
        spiceManager.shouldStop();
    }
}
