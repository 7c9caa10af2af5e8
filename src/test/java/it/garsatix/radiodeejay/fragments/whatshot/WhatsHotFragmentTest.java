/*
 * Checks how remote config shapes the what's-hot pager. With a sponsored section, a second tab is
 * added, labelled with an image. A notification tap selects the pushed page, and the banner from
 * an interstitial plist is drawn. Each page's list shows its first item, with masthead and
 * rectangle ad rows where they are configured. Each test first answers the config and content
 * endpoints on the rule's server, then waits for the config and binds the local spice service, and
 * only then builds the activity and waits for the pager adapter.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.LocalSpice;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;
import it.garsatix.radiodeejay.receivers.CustomParsePushBroadcastReceiver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application starts after the rule, so the remote config it reads at start comes from here.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WhatsHotFragmentTest {

    /**
     * The rule is in place before the lazily started application, so the config it reads at start
     * is the one answered in each test.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void showsTheSponsoredTabThePushedPageAndTheBanner() throws Exception {
        // A real 6×4 PNG is served so the banner decodes and its ImageView gets a drawable.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // The interstitial plist lists one banner, whose image is served from "/banner.png". The
        // sponsored tab label is an image URL, which the pager turns into an img title.
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{},\"rectangle\":{},\"floor\":{},"
                        + "\"interstitial\":{\"url\":\"http://ads.example/interstitial.plist\"}},"
                        + "\"sponsoredSection\":{\"status\":\"on\",\"tabLabel\":\"http://img.example/tab.png\"}}")
                .answer("/interstitial.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                        + "<key>Banners</key><array><dict><key>imageURL</key><string>http://ads.example/banner.png</string>"
                        + "<key>targetURL</key><string>http://ads.example/go</string></dict></array></dict></plist>")
                .answer("/banner.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        GarsatixApplication application = (GarsatixApplication) RuntimeEnvironment.getApplication();
        // Waits for the sponsored section to be parsed; without it the pager would be built
        // without the extra tab.
        Await.until(() -> application.getRemoteConfig().getSponsoredSection() != null);
        LocalSpice.bind();
        // The push receiver builds the notification just as a real push would. Its content intent
        // is then taken from the shadow notification manager, so the activity starts exactly as a
        // tap would start it.
        new CustomParsePushBroadcastReceiver().convertNotificationToIntent(application, "50 Songs", "La classifica",
                "http://www.station.example/classifiche/", null, "", false);
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(CustomParsePushBroadcastReceiver.NOTIFICATION_ID).contentIntent).getSavedIntent();

        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class, tapped).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Await.until(() -> pager.getAdapter() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        // Five pages, with the sponsored tab at index 1. The pushed "50 Songs" page is last, at
        // index 4, so it must be both the current item and the selected tab.
        String[] titles = {"News", "<img src=\"http://img.example/tab.png\"/>", "Viral", "Blog", "50 Songs"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        assertEquals(4, pager.getCurrentItem());
        // The tab strip is the first child of the tabs view and holds one view per page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(titles.length, strip.getChildCount());
        assertTrue(strip.getChildAt(4).isSelected());
        // The banner container holds exactly one ImageView, whose drawable arrives only after the
        // PNG has downloaded.
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.banner_ad_container);
        assertEquals(1, frame.getChildCount());
        Await.until(() -> ((ImageView) frame.getChildAt(0)).getDrawable() != null);

        // Opened on Viral (2 with the sponsored tab), Viral's opening is tracked.
        Robolectric.buildActivity(FirstLevelActivity.class, new Intent(tapped).putExtra("selected_page", 2)).setup();
        // The second activity opens on index 2, which is Viral because the sponsored tab shifts
        // it, so the test waits for the tracking log line naming that subsection.
        Await.until(() -> ShadowLog.getLogsForTag("WebTrekkUtils").stream().anyMatch(log -> log.msg.contains("subsection=Viral")));
    }

    @Test
    public void listsEachPageWithItsAdRows() throws Exception {
        // Builds a chart of ten tracks named "Song 1" to "Song 10" at positions 1 to 10, each with
        // one artist.
        StringBuilder chart = new StringBuilder("{\"tracks\":[");
        for (int i = 1; i <= 10; i++)
            chart.append(i > 1 ? "," : "").append("{\"position\":").append(i).append(",\"name\":\"Song ").append(i)
                    .append("\",\"personas\":[{\"name\":\"Artist\"}]}");
        // The masthead and rectangle both point at "/ad/", which answers with bold markup. The
        // sponsored section uses a text label and its own feed, which is served from "/speciale".
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"floor\":{},\"masthead\":{\"url\":\"http://ads.example/ad/m@Top\"},"
                        + "\"rectangle\":{\"url\":\"http://ads.example/ad/r@Top\"}},\"sponsoredSection\":{\"status\":\"on\","
                        + "\"tabLabel\":\"Speciale\",\"feedUrl\":\"http://feed.example/speciale\",\"advSection\":\"sezione=speciale\"}}")
                .answer("/ad/", "<b>Pubblicità</b>")
                .answer("/api/pub/v1/posts", "[{\"title\":\"Notizia 1\"},{\"title\":\"Notizia 2\"},{\"title\":\"Notizia 3\"}]")
                .answer("/speciale", "[{\"title\":\"Speciale 1\",\"images\":[]}]")
                .answer("/api/pub/v1/virals", "[{\"title\":\"Il gatto\"}]")
                .answer("/api/pub/v1/blogs", "[{\"title\":\"Il blog di Linus\",\"images\":[]}]")
                .answer("/api/pub/v1/chart", chart.append("]}").toString());
        // The config must be loaded before the activity, or the pager and lists would lack the
        // sponsored page and ad rows.
        Await.remoteConfig();
        LocalSpice.bind();
        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Await.until(() -> pager.getAdapter() != null);

        // News, Speciale, Viral, Blog, 50 Songs: the first text row and the first row.
        String[] texts = {"Notizia 1", "Speciale 1", "Il gatto", "Il blog di Linus", "1. Song 1"};
        // Only News and the sponsored page start with a masthead row. For example, page 0 has
        // first = 1, so getView(1) is "Notizia 1" and row 0 is disabled, while page 2 has first =
        // 0, so row 0 is "Il gatto" and is enabled.
        boolean[] masthead = {true, true, false, false, false};
        for (int page = 0; page < texts.length; page++) {
            pager.setCurrentItem(page, false);
            Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
            // Waits for both the page's view and a non-empty list, because each page loads its own
            // endpoint asynchronously.
            Await.until(() -> fragment.getView() != null && ((ListView) fragment.getView().findViewById(R.id.listview)).getCount() > 0);
            ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
            int first = masthead[page] ? 1 : 0;
            assertEquals(texts[page], ((TextView) list.getAdapter().getView(first, null, list)).getText().toString());
            assertEquals(!masthead[page], list.getAdapter().isEnabled(0));
        }
        // The chart's rectangle ad row, between its third and fourth song.
        ListView songs = (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.listview);
        // Rows 0 to 2 are the first three songs and row 3 is the rectangle ad, so the ten songs
        // plus one ad make 11 rows; the ad row cannot be clicked.
        WebView ad = (WebView) songs.getAdapter().getView(3, null, songs);
        assertEquals("<b>Pubblicità</b>", shadowOf(ad).getLastLoadDataWithBaseURL().data);
        assertFalse(songs.getAdapter().isEnabled(3));
        assertEquals(11, songs.getCount());
    }
}
