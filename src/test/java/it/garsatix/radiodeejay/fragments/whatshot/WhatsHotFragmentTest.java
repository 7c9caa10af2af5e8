package it.garsatix.radiodeejay.fragments.whatshot;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application starts after the rule, so the remote config it reads at start comes from here.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WhatsHotFragmentTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void showsTheSponsoredTabThePushedPageAndTheBanner() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{},\"rectangle\":{},\"floor\":{},"
                        + "\"interstitial\":{\"url\":\"http://ads.example/interstitial.plist\"}},"
                        + "\"sponsoredSection\":{\"status\":\"on\",\"tabLabel\":\"http://img.example/tab.png\"}}")
                .answer("/interstitial.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                        + "<key>Banners</key><array><dict><key>imageURL</key><string>http://ads.example/banner.png</string>"
                        + "<key>targetURL</key><string>http://ads.example/go</string></dict></array></dict></plist>")
                .answer("/banner.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        GarsatixApplication application = (GarsatixApplication) RuntimeEnvironment.getApplication();
        Await.until(() -> application.getRemoteConfig().getSponsoredSection() != null);
        LocalSpice.bind();
        new CustomParsePushBroadcastReceiver().convertNotificationToIntent(application, "50 Songs", "La classifica",
                "http://www.station.example/classifiche/", null, "", false);
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(CustomParsePushBroadcastReceiver.NOTIFICATION_ID).contentIntent).getSavedIntent();

        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class, tapped).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Await.until(() -> pager.getAdapter() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        String[] titles = {"News", "<img src=\"http://img.example/tab.png\"/>", "Viral", "Blog", "50 Songs"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        assertEquals(4, pager.getCurrentItem());
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(titles.length, strip.getChildCount());
        assertTrue(strip.getChildAt(4).isSelected());
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.banner_ad_container);
        assertEquals(1, frame.getChildCount());
        Await.until(() -> ((ImageView) frame.getChildAt(0)).getDrawable() != null);

        // Opened on Viral (2 with the sponsored tab), Viral's opening is tracked.
        Robolectric.buildActivity(FirstLevelActivity.class, new Intent(tapped).putExtra("selected_page", 2)).setup();
        Await.until(() -> ShadowLog.getLogsForTag("WebTrekkUtils").stream().anyMatch(log -> log.msg.contains("subsection=Viral")));
    }
}
