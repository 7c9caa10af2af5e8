/*
 * Checks that ParseDetailBlogPostRequest turns an RSS item into a post page and a comments page.
 * Gallery images become links to numbered galleries, with full-size URLs kept in
 * photogalleriesMap. A YouTube link is replaced by the oEmbed iframe, and the comments come from
 * the item link's /feed/ with scripts stripped. The second test shows that a config without ad
 * units still yields masthead and rectangle ad paths.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixParsedDetailBlogPostResponse;
import it.garsatix.radiodeejay.models.rss.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ParseDetailBlogPostRequestTest {

    /**
     * Builds one comment as the feed carries it: the author in dc:creator and the text in a CDATA
     * description.
     */
    private static String comment(String author, String text) {
        return "<item><dc:creator><![CDATA[" + author + "]]></dc:creator><description><![CDATA[" + text + "]]></description></item>";
    }

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer("/oembed/?url=https%3A%2F%2Fwww.youtube.com", "{\"title\":\"Clip\",\"html\":\"<iframe src=\\\"http://yt.example/e/abc\\\"></iframe>\"}")
            .answer("/2016/03/07/post/feed/", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                    + comment("Ada", "Primo <script>x()</script><b>bello</b>") + comment("Bea", "Secondo") + comment("Cloe", "Terzo")
                    + "</channel></rss>");

    @Test
    public void buildsThePostPageAndItsCommentsPage() throws Exception {
        RuntimeEnvironment.getApplication();
        // No config answer is registered in this test; this waits on the config request to these
        // hosts before parsing starts.
        ServedRemoteConfig.awaitRequest(hosts);
        Item item = new Item();
        item.title = "Il post";
        item.link = "http://linus.blog.example/2016/03/07/post";
        item.guid = "http://linus.blog.example/?p=123";
        item.content = "<p>Ciao</p><div class=\"gallery\"><img data-full-image-src=\"http://img.example/g1.jpg\" src=\"t1.jpg\">"
                + "<img data-full-image-src=\"http://img.example/g2.jpg\" src=\"t2.jpg\"></div><p>https://www.youtube.com/watch?v=abc</p>";

        GarsatixParsedDetailBlogPostResponse response = new ParseDetailBlogPostRequest(item).loadDataFromNetwork();

        assertTrue(response.html.contains("<h1>Il post</h1>"));
        // The link uses data-full-image-src, not the t1.jpg thumbnail, and points at gallery 0.
        assertTrue(response.html.contains("<a href=\"#PHOTOGALLERY_0\"><img src=\"http://img.example/g1.jpg\"></a>"));
        assertEquals(Arrays.asList("http://img.example/g1.jpg", "http://img.example/g2.jpg"), response.photogalleriesMap.get("0"));
        assertTrue(response.html.contains("<div class=\"aspect-ratio-box\">"));
        assertTrue(response.html.contains("<iframe src=\"http://yt.example/e/abc\"></iframe>"));
        // The top ad iframe stays commented out, with its #adv-top-url# placeholder left unfilled.
        assertTrue(response.html.contains("<!--<iframe src=\"#adv-top-url#\"></iframe>--!>"));

        // The comment form's action is the post id taken from the guid's p=123 query.
        assertTrue(response.htmlCommments.contains("action=\"123\""));
        assertTrue(response.htmlCommments.contains("<h1>COMMENTI</h1>"));
        // The script element is removed from the comment text while <b> is kept.
        assertTrue(response.htmlCommments.contains("<li><a class=\"comment\"><p>Primo <b>bello</b></p><p class=\"commentAuthor\">Ada</p></a></li>"));
        // The additionalComments marker falls after the second comment and before the third, so
        // the first two are set apart from the rest.
        assertTrue(response.htmlCommments.indexOf("id=\"additionalComments\"") > response.htmlCommments.indexOf(">Bea<"));
        assertTrue(response.htmlCommments.indexOf("id=\"additionalComments\"") < response.htmlCommments.indexOf(">Cloe<"));
        assertFalse(response.htmlCommments.contains("script"));
    }

    @Test
    public void buildsThePostPageWithoutAdUnits() throws Exception {
        // The config has a section parameter but no masthead, rectangle or floor entries.
        hosts.answer(ServedRemoteConfig.PATH, "{\"advertisingUnits\":{\"advSectionParam\":\"\"}}");
        ServedRemoteConfig.await();
        Item item = new Item();
        item.title = "Il post";
        item.link = "http://linus.blog.example/2016/03/07/post";
        item.guid = "http://linus.blog.example/?p=123";
        item.content = "<p>Ciao</p>";

        GarsatixParsedDetailBlogPostResponse response = new ParseDetailBlogPostRequest(item).loadDataFromNetwork();

        // Even without configured units, the page carries masthead and rectangle ad paths under
        // /site.and/.
        assertTrue(response.html.contains("/site.and/masthead/1"));
        assertTrue(response.html.contains("/site.and/rectangle/1"));
    }
}
