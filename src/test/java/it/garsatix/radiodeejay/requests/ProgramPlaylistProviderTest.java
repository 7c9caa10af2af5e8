/*
 * Checks that ProgramPlaylistProvider delivers a programme's songs for a given day and reports an
 * empty list as a failure. One provider is used twice: first for programme 12, then after
 * setProgramId for programme 13, on the same date. The events list records the results in order.
 */
package it.garsatix.radiodeejay.requests;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.earone.EarOneSong;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProgramPlaylistProviderTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void givesAProgramsSongsOfADayAndFailsOnNone() {
        // Both answers use the date 2016-03-14 from the provider's date. Programme 13 gets an
        // empty result array.
        hosts.answer("/api/earone/program_playlist?program_id=12&date=2016-03-14", "{\"success\":true,\"result\":[{\"title\":\"S1\"},{\"title\":\"S2\"}]}")
                .answer("/api/earone/program_playlist?program_id=13&date=2016-03-14", "{\"success\":true,\"result\":[]}");
        // Creates the lazy application after the rule is in place, before the provider makes any
        // request.
        RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        ProgramPlaylistProvider provider = new ProgramPlaylistProvider(new ProgramPlaylistProvider.ProgramPlaylistProviderListener() {
            @Override
            public void requestSuccess(List<EarOneSong> playlist) {
                // Reads index 1, so a success must carry at least two songs. Here that gives "2
                // songs, S2".
                events.add(playlist.size() + " songs, " + playlist.get(1).title);
            }

            @Override
            public void requestFailed() {
                events.add("failed");
            }
        }, "12", new GregorianCalendar(2016, Calendar.MARCH, 14).getTime());

        provider.getPlaylist();
        Await.until(() -> events.size() == 1);
        // Changing the id on the same provider shows that the next getPlaylist() uses the new
        // programme.
        provider.setProgramId("13");
        provider.getPlaylist();
        Await.until(() -> events.size() == 2);
        // The empty playlist comes back through requestFailed, not as a success with no songs.
        assertEquals("[2 songs, S2, failed]", events.toString());
    }
}
