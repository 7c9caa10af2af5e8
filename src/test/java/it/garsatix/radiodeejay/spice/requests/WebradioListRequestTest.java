/*
 * Checks that the webradio list request reads every webradio from the JSON list and fills each
 * one's rectangle and floor ad strings from the remote config. It also checks that the detail
 * request reads the current, next and past songs. The rule serves the config answer for every
 * test, and the test adds the list and metadata answers. It then waits for the config and calls
 * loadDataFromNetwork on both requests directly on the test thread.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.garsatix.GarsatixWebradio;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradioDetailResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradiosListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebradioListRequestTest {

    /**
     * The rectangle and floor units both name googleMobileAds and the masthead is empty; these
     * give the GOOGLE_BIGRECTANGLE and GOOGLE_FLOOR strings expected for each webradio below.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/app/android/config.json",
            "{\"advertisingUnits\":{\"masthead\":{},\"rectangle\":{\"googleMobileAds\":{}},\"floor\":{\"googleMobileAds\":{}}}}");

    @Test
    public void readsTheWebradiosWithTheirAdsAndAWebradiosSongs() throws Exception {
        // The second webradio has no streamingUrlHls, so only the first one's stream is checked,
        // while the ad strings are expected on both.
        hosts.answer("/api/pub/v1/webradios?orderby=date&order=desc", "[{\"id\":\"1\",\"title\":\"Deejay Rock\",\"streamingUrlHls\":\"http://live.example/rock.m3u8\"},"
                        + "{\"id\":\"2\",\"title\":\"Deejay Jazz\"}]")
                .answer("/webradio/rock/metadata", "{\"success\":\"true\",\"now\":{\"title\":\"Innuendo\",\"artist\":\"Queen\"},"
                        + "\"next\":[{\"title\":\"Jump\"}],\"playlist\":[{\"title\":\"Roxanne\"},{\"title\":\"Creep\"}]}");
        // The ad strings come from the config, so the config must be loaded before the list
        // request runs.
        Await.remoteConfig();

        GarsatixWebradiosListResponse webradios = new WebradioListRequest().loadDataFromNetwork();
        assertEquals(2, webradios.size());
        assertEquals("http://live.example/rock.m3u8", webradios.get(0).streamingUrlHls);
        for (GarsatixWebradio webradio : webradios) {
            assertEquals("google_adv_prefix|GOOGLE_BIGRECTANGLE|empty_section", webradio.htmlAdvBigrectangle);
            assertEquals("google_adv_prefix|GOOGLE_FLOOR|empty_section", webradio.htmlAdvFloor);
        }

        GarsatixWebradioDetailResponse detail = new WebradioDetailRequest("http://www.garsatix.it/webradio/rock/metadata").loadDataFromNetwork();
        assertEquals("Queen", detail.now.artist);
        assertEquals("Jump", detail.next.get(0).title);
        assertEquals("Creep", detail.playlist.get(1).title);
    }
}
