/*
 * Reads the song chart and the podcast chart, checking where Google ad rows are inserted and how
 * artists missing from the chart are filled from iTunes lookups. The rule serves a config with
 * Google units for all three slots; the second test swaps in a config where only the rectangle has
 * an address.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.responses.Garsatix50PodcastResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixChartResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FiftySongsRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/app/android/config.json",
            "{\"advertisingUnits\":{\"masthead\":{\"googleMobileAds\":{}},\"rectangle\":{\"googleMobileAds\":{}},\"floor\":{\"googleMobileAds\":{}}}}");

    @Test
    public void readsTheChartsFillingMissingArtistsFromItunes() throws Exception {
        // twelve songs: the third and the twelfth come without artist
        StringBuilder tracks = new StringBuilder("{\"tracks\":[");
        for (int i = 0; i < 12; i++) {
            tracks.append(i > 0 ? "," : "").append("{\"position\":").append(i + 1).append(",\"name\":\"Song ").append(i + 1)
                    .append("\",\"trackItunesId\":\"").append(100 + i).append("\",\"personas\":")
                    .append(i == 2 || i == 11 ? "[]" : "[{\"name\":\"Artist " + (i + 1) + "\"}]").append("}");
        }
        // Only ids 102 and 111 are answered, the third and the twelfth songs (100 + index); any
        // other lookup would go unanswered.
        hosts.answer("/api/pub/v1/chart?limit=50&offset=0", tracks.append("]}").toString())
                .answer("/it/lookup?id=102", "{\"results\":[{\"artistName\":\"Vasco\"}]}")
                .answer("/it/lookup?id=111", "{\"results\":[{\"artistName\":\"Jovanotti\"},{\"artistName\":\"Other\"}]}")
                .answer("/api/pub/v1/podcast/chart", "[{\"position\":1,\"audio\":{\"id\":7,\"title\":\"20160314\"}},{\"position\":2},{\"position\":3},{\"position\":4}]");
        // Points iTunes lookups at the rule's server under /it.
        Environment.ITUNES_BASE_URL = hosts.url("/it");
        Await.remoteConfig();

        GarsatixChartResponse chart = new FiftySongsRequest().loadDataFromNetwork();
        // Twelve songs plus three ad rows: the masthead first, the rectangle at index 4 after the
        // third song, and the floor last at index 14. Song n therefore sits at index n before the
        // rectangle and at n + 1 after it.
        assertEquals(15, chart.tracks.size());
        assertEquals(LayoutType.GOOGLE_MASTHEAD, chart.tracks.get(0).layoutType);
        // The third song's missing artist is already filled by the first request from its lookup,
        // while the twelfth song, at index 13, is still left empty.
        assertEquals("Vasco", chart.tracks.get(3).getPersonasAsString());
        assertEquals(LayoutType.GOOGLE_BIGRECTANGLE, chart.tracks.get(4).layoutType);
        assertEquals("Artist 4", chart.tracks.get(5).getPersonasAsString());
        assertEquals("", chart.tracks.get(13).getPersonasAsString());
        assertEquals(LayoutType.GOOGLE_FLOOR, chart.tracks.get(14).layoutType);

        // only the songs still without artist are looked up (any other lookup is not served)
        assertEquals(chart, new FiftySongsMissingArtistRequest(chart).loadDataFromNetwork());
        assertEquals("Jovanotti", chart.tracks.get(13).getPersonasAsString());

        Garsatix50PodcastResponse podcasts = new FiftyPodcastRequest().loadDataFromNetwork();
        // Four podcasts plus three ad rows: the masthead at 0, then positions 1 to 3, the
        // rectangle at 4, position 4 at 5 and the floor at 6. A podcast without audio is kept as a
        // row.
        assertEquals(7, podcasts.size());
        assertEquals(LayoutType.GOOGLE_MASTHEAD, podcasts.get(0).layoutType);
        assertEquals("20160314", podcasts.get(1).audio.title);
        assertEquals(LayoutType.GOOGLE_BIGRECTANGLE, podcasts.get(4).layoutType);
        assertEquals(4, podcasts.get(5).position);
        assertEquals(LayoutType.GOOGLE_FLOOR, podcasts.get(6).layoutType);
    }

    @Test
    public void readsAPodcastChartShorterThanTheBannerPosition() throws Exception {
        // Here the masthead and floor have neither an address nor a Google unit, and only the
        // rectangle has an address.
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{},\"rectangle\":{\"url\":\"http://ads.example/r\"},\"floor\":{}}}")
                .answer("/r", "<div>box</div>")
                .answer("/api/pub/v1/podcast/chart", "[{\"position\":1},{\"position\":2}]");
        Await.remoteConfig();

        // With only two podcasts, the list ends before the rectangle's slot after the third entry,
        // and the other units are empty, so no ad rows are added and only the two podcasts come
        // back.
        assertEquals(2, new FiftyPodcastRequest().loadDataFromNetwork().size());
    }
}
