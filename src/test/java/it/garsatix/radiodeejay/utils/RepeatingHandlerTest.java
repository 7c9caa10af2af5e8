/*
 * Checks that RepeatingHandler runs its request once on once(), and again every interval after
 * start() until stop(). Each successful answer adds its song title to a list. The main looper is
 * moved forward one interval at a time, so the count shows exactly how many runs each call caused.
 */
package it.garsatix.radiodeejay.utils;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.spice.requests.NowRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RepeatingHandlerTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void runsItsRequestOnceOrUntilStopped() {
        hosts.answer("/api/earone/now", "{\"success\":true,\"result\":{\"title\":\"Innuendo\"}}");
        // Await.spiceManager supplies a started manager, which is stopped with shouldStop at the
        // end.
        SpiceManager spiceManager = Await.spiceManager();
        final List<String> songs = new ArrayList<>();
        // The 5000 passed last equals each idleFor step below, so every step brings one repeat
        // due.
        RepeatingHandler<EarOneNowResponse> handler = new RepeatingHandler<>(spiceManager, new NowRequest(), "now",
                new PendingRequestListener<EarOneNowResponse>() {
                    @Override
                    public void onRequestNotFound() {
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(EarOneNowResponse response) {
                        songs.add(response.result.title);
                    }
                }, 5000);

        handler.once();
        Await.until(() -> songs.size() == 1);
        // A full interval after once() passes with no repeat; had one been scheduled, the wait for
        // exactly two songs below could not hold.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));

        // start runs at once for the second song, and the next interval gives the third.
        handler.start();
        Await.until(() -> songs.size() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        Await.until(() -> songs.size() == 3);
        handler.stop();
        // Four intervals after stop add nothing, so the final count stays at three.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(3, songs.size());
        spiceManager.shouldStop();
    }
}
