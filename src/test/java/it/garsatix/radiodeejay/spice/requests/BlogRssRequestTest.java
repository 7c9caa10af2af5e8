/*
 * Reads a blog's RSS feed through BlogRssRequest. With a day given it looks up that month's feed
 * first and, when that is empty, the year's feed; it then indexes the items by date keys and
 * points lastKey at an item of the requested day. The helpers feed and item assemble RSS 2.0
 * documents with a Dublin Core creator and encoded HTML content.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.rss.response.BlogRssResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BlogRssRequestTest {

    private static String feed(String items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel><title>Blog</title>" + items + "</channel></rss>";
    }

    private static String item(String title, String pubDate) {
        return "<item><title>" + title + "</title><link>http://linus.blog.example/" + title + "</link>"
                + "<pubDate>" + pubDate + "</pubDate><dc:creator><![CDATA[Linus]]></dc:creator>"
                + "<content:encoded><![CDATA[<p>" + title + "</p>]]></content:encoded></item>";
    }

    /**
     * The month feed asked for first is empty; the year feed holds four items, two of them on the
     * requested day at different hours; the following month's feed holds two items and is asked
     * for without a day.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer("/2016/3/feed", feed(""))
            .answer("/2016/feed", feed(item("a", "Tue, 08 Mar 2016 12:00:00 +0000") + item("b", "Mon, 07 Mar 2016 12:30:00 +0000")
                    + item("c", "Mon, 07 Mar 2016 11:00:00 +0000") + item("d", "Fri, 12 Feb 2016 12:00:00 +0000")))
            .answer("/2016/4/feed", feed(item("e", "Fri, 01 Apr 2016 12:00:00 +0000") + item("f", "Thu, 31 Mar 2016 12:00:00 +0000")));

    @Test
    public void readsTheMonthFeedOrTheYearsAndPicksTheDay() throws Exception {
        RuntimeEnvironment.getApplication();
        // Waits until the application has requested its remote config from this server before any
        // feed is loaded.
        ServedRemoteConfig.awaitRequest(hosts);

        BlogRssResponse march = new BlogRssRequest("http://linus.blog.example/blog/", "2016", "3", "7").loadDataFromNetwork();
        // All four items of the year feed are indexed, so the empty month feed really fell through
        // to the year.
        assertEquals(4, march.calendarHashMap.size());
        assertTrue(march.lastKey.startsWith("2016.03.07,"));
        // Of the two items on the requested day, the one at lastKey is c (11:00), not b (12:30).
        // Its creator comes from dc:creator and its content is the CDATA of content:encoded.
        assertEquals("c", march.calendarHashMap.get(march.lastKey).title);
        assertEquals("Linus", march.calendarHashMap.get(march.lastKey).creator);
        assertEquals("<p>c</p>", march.calendarHashMap.get(march.lastKey).content);
        assertEquals("http://linus.blog.example/blog/", march.url);

        // Without a day the month feed has items and is used directly, and lastKey points at e,
        // the first item in that feed.
        BlogRssResponse april = new BlogRssRequest("http://linus.blog.example/blog/", "2016", "4").loadDataFromNetwork();
        assertEquals(2, april.rss.channel.items.size());
        assertEquals("e", april.calendarHashMap.get(april.lastKey).title);
    }
}
