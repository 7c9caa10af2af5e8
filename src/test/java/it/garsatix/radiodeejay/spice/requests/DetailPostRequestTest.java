/*
 * Builds a post's HTML page through DetailPostRequest, either from a post fetched by id or from
 * one passed in. Links to photo galleries, articles and videos in the text are resolved through
 * oembed answers and rewritten. Galleries are collected in photogalleriesMap by index, and
 * configured ad iframes are inserted into the page. The last test checks the fallback ad addresses
 * used when the config has no units.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixDetailPostResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailPostRequestTest {

    /**
     * A masthead unit with its URL and a rectangle without one.
     */
    private static final String CONFIG = "{\"advertisingUnits\":{\"advSectionParam\":\"\","
            + "\"masthead\":{\"url\":\"http://ads.example/ads/masthead/1[RANDOM-NUMBER]@Top\"},\"rectangle\":{},\"floor\":{}}}";

    /**
     * The title carries markup to be stripped. The description holds two links: a photo-gallery
     * link and an article link.
     */
    private static final String POST = "{\"id\":\"123\",\"title\":\"Il <b>titolo</b>\",\"author\":\"Ada\",\"date\":\"2016-03-01 10:00:00\","
            + "\"description\":\"Guarda http://www.deejay.it/foto/festa e leggi https://www.deejay.it/news/altro qui\",\"images\":[]}";

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer(ServedRemoteConfig.PATH, CONFIG)
            .answer("/api/pub/v1/posts/123", POST)
            .answer("/oembed/?url=http%3A%2F%2Fwww.deejay.it%2Ffoto", "{\"title\":\"Festa\",\"html\":\"<div>"
                    + "<img data-full-image-src=\\\"http://img.example/1.jpg\\\" /><img data-full-image-src=\\\"http://img.example/2.jpg\\\" /></div>\"}")
            .answer("/oembed/?url=https%3A%2F%2Fwww.deejay.it%2Fnews", "{\"title\":\"Altro & oltre\",\"html\":\"<section id=\\\"article-77\\\">"
                    + "<figure><img src=\\\"http://img.example/77.jpg\\\"></figure></section>\"}")
            .answer("/oembed/?url=https%3A%2F%2Fwww.youtube.com", "{\"title\":\"Clip\",\"html\":\"<iframe src=\\\"http://yt.example/e/abc\\\"></iframe>\"}");

    @Test
    public void buildsThePageOfAPostReadById() throws Exception {
        ServedRemoteConfig.await();

        // The arguments are the context, the post id, false, no post object and false; with an id
        // and no post, the post is fetched from the posts endpoint.
        GarsatixDetailPostResponse response = new DetailPostRequest(RuntimeEnvironment.getApplication(), "123", false, null, false).loadDataFromNetwork();

        assertEquals("123", response.post.id);
        assertTrue(response.html.contains("<h1>Il titolo</h1>"));
        assertTrue(response.html.contains("di Ada / Pubblicato "));
        // The gallery link becomes a link to #PHOTOGALLERY_0 showing the first image, and key "0"
        // of the map lists every image in the order served.
        assertTrue(response.html.contains("Guarda <a href=\"#PHOTOGALLERY_0\"><img src=\"http://img.example/1.jpg\"></a>"));
        assertEquals(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg"), response.photogalleriesMap.get("0"));
        // The article link becomes a link to 77, taken from the section id article-77, with its
        // image and its title. The title's & is escaped as &amp;, and the rest of the sentence
        // follows after a newline.
        assertTrue(response.html.contains("<a href=\"77\"><img src=\"http://img.example/77.jpg\"><p>Altro &amp; oltre</p></a>\n qui"));
        // The masthead iframe gets digits in place of [RANDOM-NUMBER] and the article section
        // appended as the query.
        assertTrue(response.html.matches("(?s).*<iframe src=\"http://ads\\.example/ads/masthead/1\\d+@Top\\?sezione=whatshot_articolo\"></iframe>\n.*"));
        // The rectangle has no URL in this config, so its iframe stays inside an HTML comment with
        // an unfilled placeholder.
        assertTrue(response.html.contains("<!--<iframe src=\"#adv-bottom-url#\"></iframe>--!>"));

        // Other requests, such as the config and the post itself, come first. The first oembed
        // request carries the whole gallery link, encoded, plus fixed source_id and visit_from
        // parameters.
        RecordedRequest oembed = hosts.server.takeRequest();
        while (!oembed.getPath().contains("/oembed/"))
            oembed = hosts.server.takeRequest();
        assertTrue(oembed.getPath().startsWith("http://www.garsatix.it/oembed/?url=http%3A%2F%2Fwww.deejay.it%2Ffoto%2Ffesta&source_id=app-garsatix-android&visit_from=webapp.garsatix_it."));
    }

    @Test
    public void buildsThePageOfAGivenPostWithItsParagraphs() throws Exception {
        ServedRemoteConfig.await();
        GarsatixPost post = new Gson().fromJson("{\"title\":\"Dato\",\"author\":\"Bea\",\"date\":\"2016-03-01 10:00:00\",\"description\":\"Testo\","
                + "\"paragraphs\":[{\"title\":\"Foto\",\"description\":\"Prima\",\"media\":\"http://img.example/p.jpg\"},"
                + "{\"description\":\"Seconda\",\"media\":\"https://www.youtube.com/watch?v=abc\"}]}", GarsatixPost.class);

        // No id and a ready post: nothing is fetched for the post itself.
        GarsatixDetailPostResponse response = new DetailPostRequest(RuntimeEnvironment.getApplication(), null, false, post, false).loadDataFromNetwork();

        assertTrue(response.html.contains("<div>Testo</div>"));
        // Each paragraph becomes an h2 title, a p description and a div holding its media. An
        // image address becomes an img tag; a paragraph without a title still gets an empty h2.
        assertTrue(response.html.contains("<h2>Foto</h2>\n<p>Prima</p>\n<div><img src=\"http://img.example/p.jpg\"></img></div>"));
        // A video address is resolved through the oembed answer, and its iframe is wrapped in an
        // aspect-ratio-box div.
        assertTrue(response.html.contains("<h2></h2>\n<p>Seconda</p>\n<div> <div class=\"aspect-ratio-box\"><iframe src=\"http://yt.example/e/abc\"></iframe></div></div>"));
        // Paragraph media never create galleries, so with no gallery link in the text the map
        // stays empty.
        assertTrue(response.photogalleriesMap.isEmpty());
    }

    @Test
    public void buildsThePageWithoutAdUnitsAndWithAGalleryWithoutImages() throws Exception {
        // A config whose advertisingUnits lacks every unit, and a gallery answer without images.
        hosts.answer(ServedRemoteConfig.PATH, "{\"advertisingUnits\":{\"advSectionParam\":\"\"}}")
                .answer("/oembed/?url=http%3A%2F%2Fwww.deejay.it%2Ffoto", "{\"html\":\"<div></div>\"}");
        ServedRemoteConfig.await();
        GarsatixPost post = new Gson().fromJson("{\"title\":\"T\",\"author\":\"Bea\",\"date\":\"2016-03-01 10:00:00\",\"description\":\" http://www.deejay.it/foto/festa\"}", GarsatixPost.class);

        GarsatixDetailPostResponse response = new DetailPostRequest(RuntimeEnvironment.getApplication(), null, false, post, false).loadDataFromNetwork();

        // With no units configured, the page still carries masthead and rectangle ads from the
        // default capital.and addresses.
        assertTrue(response.html.contains("/capital.and/masthead/1"));
        assertTrue(response.html.contains("/capital.and/rectangle/1"));
        // The gallery is still registered under "0", with an empty list of images.
        assertTrue(response.photogalleriesMap.get("0").isEmpty());
    }
}
