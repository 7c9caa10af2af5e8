/*
 * Checks how BaseAdvSpiceRequest builds ad-server addresses from the remote config, and how it
 * encodes Google ad placeholders as strings and reads them back. The first test counts every
 * request the server receives; the second needs no network.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;
import it.garsatix.radiodeejay.spice.requests.BaseAdvSpiceRequest.AdvType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseAdvSpiceRequestTest {

    /**
     * A masthead URL with a query of its own, no rectangle (so the default one serves it), and the
     * section sent as the parameter "s".
     */
    private static final String CONFIG = "{\"advertisingUnits\":{\"advSectionParam\":\"s\","
            + "\"masthead\":{\"url\":\"http://ads.example/ads/masthead/1[RANDOM-NUMBER]@Top?site=radio\"}}}";

    /**
     * The default rectangle path is answered with an empty body, so the rectangle lookup yields no
     * ad.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer(ServedRemoteConfig.PATH, CONFIG)
            .answer("/ads/masthead/", "<div>top</div>")
            .answer("/RealMedia/ads/", "");

    @Test
    public void fetchesTheAdOfTheSectionAndNothingForAnEmptySectionOrAd() throws Exception {
        ServedRemoteConfig.await();

        // An empty section returns null before any request is made, which the final count of three
        // requests confirms.
        assertNull(BaseAdvSpiceRequest.getAdvHtml("", AdvType.mastHead));
        assertEquals("<div>top</div>", BaseAdvSpiceRequest.getAdvHtml("sezione=whatsnew", AdvType.mastHead));
        // The config has no rectangle, so the default ad server is asked; its empty answer gives
        // null rather than an empty string.
        assertNull(BaseAdvSpiceRequest.getAdvHtml("sezione=whatsnew", AdvType.bigRectangle));

        // The first request is the remote config fetch.
        hosts.server.takeRequest();
        // The masthead address keeps its own query: [RANDOM-NUMBER] becomes digits after the
        // leading 1, and the section is appended with & under the configured parameter name s,
        // URL-encoded as sezione%3dwhatsnew.
        assertTrue(hosts.server.takeRequest().getPath()
                .matches("http://ads\\.example/ads/masthead/1\\d+@Top\\?site=radio&s=sezione%3dwhatsnew"));
        // The default rectangle address has no query of its own, so the section follows a ?.
        assertTrue(hosts.server.takeRequest().getPath()
                .matches("http://oas\\.adserver\\.example/RealMedia/ads/adstream_sx\\.ads/station\\.and/rectangle/1\\d+@Top\\?s=sezione%3dwhatsnew"));
        assertEquals(3, hosts.server.getRequestCount());
    }

    @Test
    public void googlePlaceholdersAreReadBack() {
        // A round trip: serialize marks the string so checkIfIsGoogleAdvSerialized recognises it,
        // and deserialize restores the layout type and puts the section in htmlAdv. An empty
        // section survives as an empty string, an unmarked string is not recognised, and ordinary
        // HTML deserializes to null.
        String serialized = BaseAdvSpiceRequest.serializeGoogleAdv(LayoutType.GOOGLE_FLOOR, "sezione=viral");
        assertTrue(BaseAdvSpiceRequest.checkIfIsGoogleAdvSerialized(serialized));
        GarsatixAdvObj adv = BaseAdvSpiceRequest.deserializeGoogleAdv(serialized);
        assertEquals(LayoutType.GOOGLE_FLOOR, adv.layoutType);
        assertEquals("sezione=viral", adv.htmlAdv);

        assertEquals("", BaseAdvSpiceRequest.deserializeGoogleAdv(
                BaseAdvSpiceRequest.serializeGoogleAdv(LayoutType.GOOGLE_MASTHEAD, "")).htmlAdv);
        assertFalse(BaseAdvSpiceRequest.checkIfIsGoogleAdvSerialized("sezione=viral"));
        assertNull(BaseAdvSpiceRequest.deserializeGoogleAdv("<div>ad</div>"));
    }
}
