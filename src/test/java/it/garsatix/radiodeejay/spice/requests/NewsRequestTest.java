/*
 * Checks how NewsRequest merges posts with HTML ads from the remote config. On the first page
 * (offset 0) a masthead entry goes first and a rectangle after the third post. A later page
 * returns the posts alone. The config must be served and awaited before the request, because the
 * ad URLs come from it.
 */
package it.garsatix.radiodeejay.spice.requests;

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
public class NewsRequestTest {

    /**
     * The ad URLs hold a [RANDOM-NUMBER] placeholder, so the answers below are registered by path
     * prefix and match whatever replaces it.
     */
    private static final String CONFIG = "{\"advertisingUnits\":{\"advSectionParam\":\"\","
            + "\"masthead\":{\"url\":\"http://ads.example/ads/masthead/1[RANDOM-NUMBER]@Top\"},"
            + "\"rectangle\":{\"url\":\"http://ads.example/ads/rectangle/1[RANDOM-NUMBER]@Top\"},\"floor\":{}}}";

    /**
     * "images" is an empty JSON array for some posts and an object for another; both are expected
     * to come out as a map.
     */
    private static final String NEWS = "[{\"title\":\"Uno\",\"images\": []},{\"title\":\"Due\",\"images\":[]},"
            + "{\"title\":\"Tre\",\"images\":{\"thumbnail\":\"http://img.example/3.jpg\"}},{\"title\":\"Quattro\",\"images\":[]}]";

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer(ServedRemoteConfig.PATH, CONFIG)
            .answer("/ads/masthead/", "<div>top</div>")
            .answer("/ads/rectangle/", "<div>box</div>")
            .answer("/api/pub/v1/posts", NEWS);

    @Test
    public void firstPageGetsTheAdsAndLaterPagesNone() throws Exception {
        ServedRemoteConfig.await();

        GarsatixNewsResponse first = new NewsRequest(0, true).loadDataFromNetwork();
        // Four posts plus two ads make 6: masthead, Uno, Due, Tre, rectangle, Quattro.
        assertEquals(6, first.news.size());
        assertEquals(LayoutType.MASTHEAD, first.news.get(0).layoutType);
        assertEquals("<div>top</div>", first.news.get(0).htmlAdv);
        assertEquals("Uno", first.news.get(1).title);
        assertTrue(first.news.get(1).images.isEmpty());
        assertTrue(first.news.get(2).images.isEmpty());
        assertEquals("http://img.example/3.jpg", first.news.get(3).images.get("thumbnail"));
        assertEquals(LayoutType.BIGRECTANGLE, first.news.get(4).layoutType);
        assertEquals("<div>box</div>", first.news.get(4).htmlAdv);

        // Offset 10 stands for a later page: no ads are fetched, so only the four posts come back,
        // typed REAL_EDITORIAL.
        GarsatixNewsResponse second = new NewsRequest(10, true).loadDataFromNetwork();
        assertEquals(4, second.news.size());
        assertEquals(LayoutType.REAL_EDITORIAL, second.news.get(0).layoutType);
    }
}
