/*
 * Checks ProgramDetailsProvider, which builds a programme detail from three sources: the on-demand
 * list, the archive and the day's playlist. Each constructor call starts loading by itself and
 * reports once to the shared listener, so results grows by one per provider. The first provider
 * uses today's date. The second searches back from 16 March 2016. The third names an id that is
 * missing from the list and must fail.
 */
package it.garsatix.radiodeejay.requests;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProgramDetailsProviderTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void loadsAProgramsEpisodeWithItsPodcastsAndPlaylist() {
        Date today = new Date();
        // The archive and playlist answers are keyed by today's date in this format, so the
        // default provider must look up the current day.
        String todayKey = new SimpleDateFormat("yyyy-MM-dd").format(today);
        // Only the entry with id "12" has the podcast and reloaded ids that the archive calls
        // below use. "11" must be skipped.
        hosts.answer("/api/pub/v1/ondemand?section=radio", "[{\"id\":\"11\",\"title\":\"Other\"},{\"id\":\"12\",\"title\":\"Deejay Chiama Italia\","
                        + "\"podcastId\":\"p12\",\"reloadedId\":\"r12\",\"images\":{\"large\":\"http://img/l.jpg\"},\"speakers\":[{\"name\":\"Linus\"}]}]")
                // searching back from 16 March 2016: the latest episode before it
                .answer("/api/pub/v1/archive?podcast_id=p12&reloaded_id=r12&date_from=2016-03-16",
                        "[{\"2016-03-10\":{\"reloaded\":{\"url\":\"http://audio/10.mp3\"}}},{\"2016-03-14\":{\"reloaded\":{\"url\":\"http://audio/14.mp3\"}}}]")
                .answer("/api/pub/v1/archive?podcast_id=p12&reloaded_id=r12",
                        "[{\"" + todayKey + "\":{\"reloaded\":{\"url\":\"http://audio/today.mp3\"},\"podcasts\":[{\"title\":\"Pod\"}]}}]")
                .answer("/api/earone/program_playlist?program_id=12&date=" + todayKey, "{\"result\":[{\"title\":\"Today's song\"}]}")
                .answer("/api/earone/program_playlist?program_id=12&date=2016-03-14", "{\"result\":[{\"title\":\"Song of the 14th\"}]}");
        SpiceManager spiceManager = Await.spiceManager();
        Context context = RuntimeEnvironment.getApplication();
        final List<GarsatixProgramDetailResponse> results = new ArrayList<>();
        ProgramDetailsProvider.ProgramDetailsListener listener = new ProgramDetailsProvider.ProgramDetailsListener() {
            @Override
            public void onRequestSuccess(GarsatixProgramDetailResponse response) {
                results.add(response);
            }

            @Override
            public void onRequestFailed() {
                results.add(null);
            }
        };

        // Nothing else is called: constructing the provider starts the requests.
        new ProgramDetailsProvider(context, listener, spiceManager, "12");
        Await.until(() -> results.size() == 1);
        GarsatixProgramDetailResponse detail = results.get(0);
        assertEquals("Deejay Chiama Italia", detail.title);
        // Built from the speakers array, which holds one name, so the result is just that name.
        assertEquals("Linus", detail.getSpeakersAsString());
        assertEquals("http://img/l.jpg", detail.imageUrlDetail);
        // The stored date is today's date in dd/MM/yyyy, not the yyyy-MM-dd key from the archive.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today), detail.date);
        assertEquals("http://audio/today.mp3", detail.reloaded.url);
        assertEquals("Pod", detail.podcasts.get(0).title);
        assertEquals("Today's song", detail.playlist.get(0).title);

        // From 16 March the archive offers 10 and 14 March. 14 March is the latest and is picked,
        // and its playlist is then fetched for 2016-03-14.
        new ProgramDetailsProvider(context, listener, spiceManager, "12", new GregorianCalendar(2016, Calendar.MARCH, 16).getTime(), null, true);
        Await.until(() -> results.size() == 2);
        assertEquals("14/03/2016", results.get(1).date);
        assertEquals("http://audio/14.mp3", results.get(1).reloaded.url);
        assertEquals("Song of the 14th", results.get(1).playlist.get(0).title);

        // Id 99 is not in the on-demand list, so the listener receives onRequestFailed, recorded
        // as null.
        new ProgramDetailsProvider(context, listener, spiceManager, "99");
        Await.until(() -> results.size() == 3);
        assertNull(results.get(2));
        spiceManager.shouldStop();
    }
}
