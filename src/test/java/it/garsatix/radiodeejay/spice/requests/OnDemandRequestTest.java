/*
 * Checks where OnDemandRequest puts its ad entries among programmes, and how
 * ProgramCalendarRequest asks for a month of archive. The rule serves a config with HTML ad URLs.
 * Each test adds its own answers and waits for the remote config before requesting. The cases
 * cover a list long enough for the rectangle, a list too short for it, and a Google rectangle,
 * which is appended while the HTML ads are left out.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnDemandResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnDemandRequestTest {

    // no Google units: the ads are the HTML the ad server answers
    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/app/android/config.json", "{\"advertisingUnits\":{"
            + "\"masthead\":{\"url\":\"http://oas.adserver.example/RealMedia/ads/adstream_sx.ads/station.and/masthead/1[RANDOM-NUMBER]@Top\"},"
            + "\"rectangle\":{\"url\":\"http://oas.adserver.example/RealMedia/ads/adstream_sx.ads/station.and/rectangle/1[RANDOM-NUMBER]@Top\"},"
            + "\"floor\":{}}}");

    @Test
    public void readsTheProgramsWithTheirAdsAndAProgramsMonth() throws Exception {
        // The ondemand answer is added inside the test; the config answer already comes from the
        // rule.
        hosts.answer("/api/pub/v1/ondemand?section=radio", "[{\"id\":\"1\",\"title\":\"P1\",\"images\":[]},{\"id\":\"2\",\"title\":\"P2\"},"
                        + "{\"id\":\"3\",\"title\":\"P3\"},{\"id\":\"4\",\"title\":\"P4\",\"podcastId\":\"p4\",\"reloadedId\":\"r4\",\"speakers\":[{\"name\":\"Linus\"}]}]")
                .answer("/RealMedia/ads/adstream_sx.ads/station.and/masthead/", "<div>masthead</div>")
                .answer("/RealMedia/ads/adstream_sx.ads/station.and/rectangle/", "<div>rectangle</div>")
                .answer("/api/pub/v1/archive?podcast_id=p4&reloaded_id=r4&date_from=2016-02-01&date_till=2016-02-29",
                        "[{\"2016-02-01\":{\"reloaded\":{\"id\":\"9\",\"title\":\"20160201\"},\"podcasts\":[{\"id\":\"5\",\"title\":\"Pod\",\"images\":[]}]}},"
                                + "{\"2016-02-02\":{\"podcasts\":[]}}]");
        // The ad layout depends on the loaded config, so the request waits for it.
        Await.remoteConfig();

        GarsatixOnDemandResponse onDemand = new OnDemandRequest().loadDataFromNetwork();
        // Four programmes plus masthead at 0 and rectangle at 4 make 6, so P4 ends up at index 5.
        assertEquals(6, onDemand.programs.size());
        assertEquals(LayoutType.MASTHEAD, onDemand.programs.get(0).layoutType);
        assertEquals("<div>masthead</div>", onDemand.programs.get(0).htmlAdv);
        assertEquals("P1", onDemand.programs.get(1).title);
        assertEquals(LayoutType.BIGRECTANGLE, onDemand.programs.get(4).layoutType);
        assertEquals("<div>rectangle</div>", onDemand.programs.get(4).htmlAdv);
        GarsatixOnDemand program = onDemand.programs.get(5);
        assertEquals(LayoutType.REAL_PROGRAM, program.layoutType);
        assertEquals("Linus", program.getSpeakersAsString());

        // A date of 10 February 2016 gives date_from 2016-02-01 and date_till 2016-02-29 (a leap
        // year), with podcast_id and reloaded_id taken from P4.
        GarsatixProgramCalendarResponse month = new ProgramCalendarRequest(program, new GregorianCalendar(2016, Calendar.FEBRUARY, 10).getTime()).loadDataFromNetwork();
        // The archive answers a list of one-key objects, which is flattened into a map keyed by
        // date: two days, two keys.
        assertEquals(2, month.calendarHashMap.size());
        // The reloaded title "20160201" is rendered as an Italian date string.
        assertEquals("Puntata del 01 febbraio 2016", month.calendarHashMap.get("2016-02-01").reloaded.getFormattedTitle());
        assertEquals("Pod", month.calendarHashMap.get("2016-02-01").podcasts.get(0).title);
        // A day with no "reloaded" entry keeps it null.
        assertNull(month.calendarHashMap.get("2016-02-02").reloaded);
    }

    @Test
    public void readsProgramsFewerThanTheRectanglePosition() throws Exception {
        // One prefix answer covers both the masthead and the rectangle URLs.
        hosts.answer("/api/pub/v1/ondemand?section=radio", "[{\"id\":\"1\"},{\"id\":\"2\"}]")
                .answer("/RealMedia/ads/adstream_sx.ads/station.and/", "<div>ad</div>");
        Await.remoteConfig();

        GarsatixOnDemandResponse onDemand = new OnDemandRequest().loadDataFromNetwork();
        // Two programmes plus the masthead make 3; the rectangle at position 4 does not fit in so
        // short a list.
        assertEquals(3, onDemand.programs.size());
        assertEquals(LayoutType.MASTHEAD, onDemand.programs.get(0).layoutType);
    }

    @Test
    public void anAppendedGoogleRectangleLeavesOutTheHtmlAds() throws Exception {
        // Re-answers the config path for this test only; the assertion below relies on this
        // rectangle with googleMobileAds.
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{\"url\":\"http://ads.example/m\"},"
                        + "\"rectangle\":{\"googleMobileAds\":{},\"url\":\"http://ads.example/r\"},\"floor\":{}}}")
                .answer("/api/pub/v1/ondemand?section=radio", "[{\"id\":\"1\"},{\"id\":\"2\"}]")
                .answer("/m", "<div>m</div>")
                .answer("/r", "<div>r</div>");
        Await.remoteConfig();

        GarsatixOnDemandResponse onDemand = new OnDemandRequest().loadDataFromNetwork();
        assertEquals(3, onDemand.programs.size());
        // With the Google rectangle, the two programmes are followed by it at index 2 and no
        // masthead entry, so the list is 3 long.
        assertEquals(LayoutType.GOOGLE_BIGRECTANGLE, onDemand.programs.get(2).layoutType);
    }
}
