/*
 * Checks that RemoteMediaFileDurationProvider reads a remote file's duration through
 * MediaMetadataRetriever and reports a failure when none is found. Only the first URL has a
 * duration registered with Robolectric. The same provider is pointed at an unregistered URL for
 * the second call, and the events list records both results in order.
 */
package it.garsatix.radiodeejay.requests;

import android.media.MediaMetadataRetriever;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteMediaFileDurationProviderTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void givesAFilesDurationAndFailsWithoutOne() {
        // Creates the lazy application before the provider runs.
        RuntimeEnvironment.getApplication();
        // Robolectric's media reader answers the metadata registered for a source
        ShadowMediaMetadataRetriever.addMetadata("http://audio.example/puntata.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "3600000");
        final List<String> events = new ArrayList<>();
        // The URL given here must match the one registered above exactly, or no duration is found.
        RemoteMediaFileDurationProvider provider = new RemoteMediaFileDurationProvider("http://audio.example/puntata.mp3",
                new RemoteMediaFileDurationProvider.RemoteMediaFileDurationProviderListener() {
                    @Override
                    public void requestSuccess(String duration) {
                        // The duration arrives as the same string that was registered, not as a
                        // number.
                        events.add(duration);
                    }

                    @Override
                    public void requestFailed() {
                        events.add("failed");
                    }
                });

        provider.getDuration();
        Await.until(() -> events.size() == 1);
        // Nothing is registered for other.mp3, so this call must end in requestFailed.
        provider.setFileUrl("http://audio.example/other.mp3");
        provider.getDuration();
        Await.until(() -> events.size() == 2);
        // 3600000 is reported exactly as it was registered.
        assertEquals("[3600000, failed]", events.toString());
    }
}
