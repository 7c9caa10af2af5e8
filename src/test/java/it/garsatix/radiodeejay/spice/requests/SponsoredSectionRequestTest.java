/*
 * Checks that SponsoredSectionRequest reads the feed whose URL sponsoredSection.feedUrl names in
 * the remote config. The request appends paging to that URL and adds HTML ads, sending advSection
 * as the ad section. The recorded requests show the order: the config first, then the feed, then
 * an ad call.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixNewsResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SponsoredSectionRequestTest {

    /**
     * The feed URL already has a query (cat=film), so the paging parameters must be appended with
     * & rather than ?.
     */
    private static final String CONFIG = "{\"advertisingUnits\":{\"advSectionParam\":\"\","
            + "\"masthead\":{\"url\":\"http://ads.example/ads/masthead/1[RANDOM-NUMBER]@Top\"},"
            + "\"rectangle\":{\"url\":\"http://ads.example/ads/rectangle/1[RANDOM-NUMBER]@Top\"},\"floor\":{}},"
            + "\"sponsoredSection\":{\"status\":\"on\",\"feedUrl\":\"http://partner.example/feed/speciale.json?cat=film\","
            + "\"advSection\":\"sezione=speciale_film\"}}";

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer(ServedRemoteConfig.PATH, CONFIG)
            .answer("/ads/masthead/", "<div>top</div>")
            .answer("/ads/rectangle/", "<html></html>")
            .answer("/feed/speciale.json", "[{\"title\":\"Uno\",\"images\": []},{\"title\":\"Due\",\"images\":[]},{\"title\":\"Tre\",\"images\":[]}]");

    @Test
    public void readsTheFeedTheRemoteConfigNames() throws Exception {
        ServedRemoteConfig.await();

        GarsatixNewsResponse response = new SponsoredSectionRequest(0, true).loadDataFromNetwork();

        // Three feed items plus the masthead make 4; the rectangle, which would follow the third
        // item, is not in the list.
        assertEquals(4, response.news.size());
        assertEquals(LayoutType.MASTHEAD, response.news.get(0).layoutType);
        assertEquals("Uno", response.news.get(1).title);
        assertTrue(response.news.get(1).images.isEmpty());
        // Drops the config fetch so the next recorded request is the feed.
        hosts.server.takeRequest();
        RecordedRequest feed = hosts.server.takeRequest();
        // The path keeps the absolute partner URL, with limit=10 and offset=0 for page 0 added
        // after cat=film.
        assertEquals("http://partner.example/feed/speciale.json?cat=film&limit=10&offset=0", feed.getPath());
        // The third request is an ad call carrying the sponsored advSection as its query.
        assertTrue(hosts.server.takeRequest().getPath().contains("?sezione=speciale_film"));
    }
}
