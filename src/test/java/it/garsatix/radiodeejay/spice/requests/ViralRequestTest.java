/*
 * Runs ViralRequest through a SpiceManager, with a cache key and an always-expired duration. It
 * waits for the listener to receive the response, then checks the Google slots placed among the
 * four virals. The recorded requests show the config fetch followed by the virals call with
 * limit=10.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixViralResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ViralRequestTest {

    private static final String CONFIG = "{\"advertisingUnits\":{\"advSectionParam\":\"\",\"masthead\":{\"googleMobileAds\":{}},"
            + "\"rectangle\":{\"googleMobileAds\":{}},\"floor\":{\"googleMobileAds\":{}}}}";

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer(ServedRemoteConfig.PATH, CONFIG)
            .answer("/api/pub/v1/virals", "[{\"id\":\"1\",\"title\":\"Uno\",\"images\":[]},{\"id\":\"2\",\"title\":\"Due\",\"images\": []},"
                    + "{\"id\":\"3\",\"title\":\"Tre\",\"images\":[]},{\"id\":\"4\",\"title\":\"Quattro\",\"images\":[]}]");

    @Test
    public void loadsTheViralsWithTheGoogleSlotsThroughTheSpiceService() throws Exception {
        ServedRemoteConfig.await();
        SpiceManager spiceManager = Await.spiceManager();

        // A one-element array lets the anonymous listener store the response where the test can
        // read it, since a captured local must be effectively final.
        final GarsatixViralResponse[] result = new GarsatixViralResponse[1];
        // As ViralFragment runs it: keyed, never answered from the cache.
        spiceManager.execute(new ViralRequest(), 1, DurationInMillis.ALWAYS_EXPIRED, new RequestListener<GarsatixViralResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Turns a failed request into an assertion error raised inside the callback.
                throw new AssertionError(spiceException);
            }

            @Override
            public void onRequestSuccess(GarsatixViralResponse response) {
                result[0] = response;
            }
        });
        // Blocks until the success callback has filled the slot.
        Await.until(() -> result[0] != null);
        // Stops the manager once the response is in hand.
        spiceManager.shouldStop();

        assertNotNull(result[0]);
        // Four virals plus masthead, rectangle and floor make 7.
        assertEquals(7, result[0].virals.size());
        assertEquals(LayoutType.GOOGLE_MASTHEAD, result[0].virals.get(0).layoutType);
        assertEquals("Uno", result[0].virals.get(1).title);
        assertTrue(result[0].virals.get(2).images.isEmpty());
        assertEquals(LayoutType.GOOGLE_BIGRECTANGLE, result[0].virals.get(4).layoutType);
        // For a Google rectangle, htmlAdv holds the section string "sezione=viral" instead of
        // HTML.
        assertEquals("sezione=viral", result[0].virals.get(4).htmlAdv);
        assertEquals(LayoutType.GOOGLE_FLOOR, result[0].virals.get(6).layoutType);
        assertTrue(hosts.server.takeRequest().getPath().endsWith(ServedRemoteConfig.PATH));
        // The virals call sends limit=10 with no offset parameter.
        assertTrue(hosts.server.takeRequest().getPath().endsWith("/api/pub/v1/virals?limit=10"));
    }
}
