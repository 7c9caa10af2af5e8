/*
 * Checks how ItunesStreamingUrlRequest finds a preview, against answers served by the local host.
 * An id lookup that returns a result wins outright. An empty lookup falls back to a title search,
 * where the result whose artist matches the requested one regardless of case is picked. When no
 * search result matches, streamingUrl stays null.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.OutsideHosts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItunesStreamingUrlRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void findsAPreviewByIdElseByTitleAndArtist() throws Exception {
        hosts.answer("/it/lookup?id=1", "{\"results\":[{\"artistName\":\"Queen\",\"previewUrl\":\"http://preview/1.m4a\"}]}")
                .answer("/it/lookup?id=2", "{\"results\":[]}")
                .answer("/it/search?country=IT&entity=musicTrack&limit=10&media=music&term=Under+Pressure",
                        "{\"results\":[{\"artistName\":\"My Chemical Romance\",\"previewUrl\":\"http://preview/mcr.m4a\"},"
                                + "{\"artistName\":\"Queen & David Bowie\",\"previewUrl\":\"http://preview/queen.m4a\"}]}");
        // Points the iTunes base at the local server under /it, so the lookup and search paths
        // above are the ones the requests hit; it is set before any request is built.
        Environment.ITUNES_BASE_URL = hosts.url("/it");
        // LazyApplication is on, so the application is forced to start here, before the requests
        // use it.
        RuntimeEnvironment.getApplication();

        assertEquals("http://preview/1.m4a", new ItunesStreamingUrlRequest("1", "Innuendo", "Queen").loadDataFromNetwork().streamingUrl);
        // Lookup id 2 answers no results, so the request falls back to the search: "My Chemical
        // Romance" is skipped and lower-case "queen" matches "Queen & David Bowie".
        assertEquals("http://preview/queen.m4a", new ItunesStreamingUrlRequest("2", "Under Pressure", "queen").loadDataFromNetwork().streamingUrl);
        // The search answers the same two results, neither by Pink Floyd, so the expected
        // streamingUrl is null rather than the first result.
        assertNull(new ItunesStreamingUrlRequest(null, "Under Pressure", "Pink Floyd").loadDataFromNetwork().streamingUrl);
    }
}
