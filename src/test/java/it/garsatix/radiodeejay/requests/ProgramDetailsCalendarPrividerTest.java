/*
 * Checks that ProgramDetailsCalendarPrivider fetches a programme's month archive once and gives
 * the same response to a call made while that fetch is still running. The constructor starts the
 * month request on its own. The reply is delayed by a second, so the execute() call lands while
 * the request is pending. Both calls must then get one equal response with no second request.
 */
package it.garsatix.radiodeejay.requests;

import com.octo.android.robospice.SpiceManager;
import com.squareup.okhttp.mockwebserver.MockResponse;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProgramDetailsCalendarPrividerTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void loadsTheMonthOnceForCallsWhileItIsLoading() {
        // For 10 February 2016 the month runs from 2016-02-01 to 2016-02-29, a leap-year February.
        // The one-second body delay keeps the request open while execute() is called.
        hosts.answer("/api/pub/v1/archive?podcast_id=p4&reloaded_id=r4&date_from=2016-02-01&date_till=2016-02-29", new MockResponse()
                .setBody("[{\"2016-02-01\":{\"reloaded\":{\"url\":\"http://audio/1.mp3\"}}}]").setBodyDelay(1, TimeUnit.SECONDS));
        SpiceManager spiceManager = Await.spiceManager();
        Await.until(() -> hosts.server.getRequestCount() == 1); // the remote config
        final List<GarsatixProgramCalendarResponse> results = new ArrayList<>();
        GarsatixOnDemand program = new GarsatixOnDemand();
        program.podcastId = "p4";
        program.reloadedId = "r4";

        ProgramDetailsCalendarPrivider provider = new ProgramDetailsCalendarPrivider(new ProgramDetailsCalendarPrivider.ProgramDetailsCalendarListener() {
            @Override
            public void onRequestSuccess(GarsatixProgramCalendarResponse response) {
                results.add(response);
            }

            @Override
            public void onRequestFailed() {
                results.add(null);
            }
        }, spiceManager, program, new GregorianCalendar(2016, Calendar.FEBRUARY, 10));
        // This request is the provider's own, started by the constructor before execute() runs.
        Await.until(() -> hosts.server.getRequestCount() == 2); // the month, answered a second later
        provider.execute();
        Await.until(() -> results.size() == 2);

        assertEquals("http://audio/1.mp3", results.get(0).calendarHashMap.get("2016-02-01").reloaded.url);
        // Both listener calls get equal responses, which shows they come from the one month
        // request.
        assertEquals(results.get(0), results.get(1));
        // Still two requests, the remote config and one month, so execute() did not fetch again.
        assertEquals(2, hosts.server.getRequestCount());
        spiceManager.shouldStop();
    }
}
