/*
 * Loads a blog's RSS feed for a year and month, and requests the whole year when the month feed
 * has no items. It indexes the items by reformatted publication date and sets lastKey. For the day
 * constructor, lastKey is the last item dated that day; otherwise it is the first item. The
 * endpoint is the blog URL's scheme and host, and the year and month go to the API call.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.rss.Item;
import it.garsatix.radiodeejay.models.rss.Rss;
import it.garsatix.radiodeejay.models.rss.response.BlogRssResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class BlogRssRequest extends SpiceRequest<BlogRssResponse> {

    /**
     * sdfIn reads pubDate in English day and month names with a zone offset. sdfOut rewrites it as
     * yyyy.MM.dd,HH:mm:ss in the device's default time zone, and that string becomes the map key.
     */
    private static final SimpleDateFormat sdfIn = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    private static final SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy.MM.dd,HH:mm:ss");

    private String mUrl;
    private String mYear;
    private String mMonth;
    private String mDay;

    public BlogRssRequest(String blogUrl, String year, String month) {
        super(BlogRssResponse.class);

        mUrl = blogUrl;
        mYear = year;
        mMonth = month;
    }

    public BlogRssRequest(String blogUrl, String year, String month, String day) {
        super(BlogRssResponse.class);

        mUrl = blogUrl;
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    /**
     * Checks if a given calendar component (year, month, day) matches with the
     * related date string received from the server
     */
    private boolean matchKeyWithDayComponents(String key, String year, String month, String day) {
        if (month.length() == 1)
            month = "0" + month;

        if (day.length() == 1)
            day = "0" + day;

        return key.replace(".", "").startsWith(year + month + day);
    }

    @Override
    public BlogRssResponse loadDataFromNetwork() throws Exception {
        String endpoint = "";
        try {
            URI uri = null;
            // An unparsable URL is printed and leaves the endpoint empty.
            uri = new URI(mUrl);
            endpoint = uri.getScheme() + "://" + uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Rss blogPosts = GarsatixRetrofitFactory.getInstance().getXmlApiInterface(endpoint).getBlogRss(mYear, mMonth);
        if (blogPosts.channel.items == null) {
            blogPosts = GarsatixRetrofitFactory.getInstance().getXmlApiInterface(endpoint).getBlogRss(mYear);
        }

        BlogRssResponse blogRssResponse = new BlogRssResponse();
        blogRssResponse.calendarHashMap = new HashMap<>();

        for (int i = 0; i < blogPosts.channel.items.size(); i++) {
            Item item = blogPosts.channel.items.get(i);

            // An unexpected pubDate format throws ParseException and fails the whole request.
            String formattedDate = sdfOut.format(sdfIn.parse(item.pubDate));
            // Items published in the same second share a key, and the later one replaces the
            // earlier one.
            blogRssResponse.calendarHashMap.put(formattedDate, item);

            if (mDay != null) {
                // Each match overwrites lastKey, so the last matching item in feed order wins.
                // With no match, lastKey keeps whatever value the new response object started
                // with.
                if (matchKeyWithDayComponents(formattedDate, mYear, mMonth, mDay)) {
                    blogRssResponse.lastKey = formattedDate;
                }
            } else if (i == 0) {
                blogRssResponse.lastKey = formattedDate;
            }
        }

        blogRssResponse.rss = blogPosts;
        blogRssResponse.url = mUrl;

        return blogRssResponse;
    }
}
