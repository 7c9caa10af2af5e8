/*
 * Drives the app end to end inside one JVM: a local server answers every outside request, the run
 * waits first for the remote config and then for the network to go quiet, and only then reads the
 * screen. Both waits idle the main looper in short turns, so results that background threads post
 * are delivered while real time passes. The order matters: the proxy must be set before the
 * application is first asked for, because it loads lazily and fetches its config when it starts.
 * The service must be bound before the activity starts making requests.
 */
package it.garsatix.radiodeejay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import it.garsatix.radiodeejay.activities.FirstLevelActivity;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.stubs.StationServer;
import it.garsatix.radiodeejay.utils.FragmentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (mvn -B -Pstart test, not part of the tests): starts the station's
 * stand-in server (StationServer) and points every http and https request at it through the JVM's
 * proxy properties, lets Robolectric create GarsatixApplication, waits for its remote config, then
 * launches FirstLevelActivity, with no extras or, given -Dsection and -Dpage, with the extras a push
 * gives to open a section and page. When the first screen's requests are done it prints the texts
 * on the screen and writes a PNG of the window to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GarsatixApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        StationServer station = new StationServer();
        station.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            // The proxy port for each scheme is the server's and the proxy host is loopback, so a
            // request to any host name reaches this server.
            System.setProperty(scheme + ".proxyPort", String.valueOf(station.server.getPort()));
        }
        // Set to a URL under /itunes on the local server, so those requests go straight to it.
        Environment.ITUNES_BASE_URL = station.server.url("/itunes").toString();

        GarsatixApplication application = (GarsatixApplication) RuntimeEnvironment.getApplication();
        RemoteConfigItem defaultConfig = application.getRemoteConfig();
        long end = System.currentTimeMillis() + 10000;
        // Compares by reference: the loop ends as soon as the app holds a config object other than
        // the one it started with. After 10 s it goes on with the default config.
        while (application.getRemoteConfig() == defaultConfig && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Registers the service's binder before the activity exists, so the SpiceManagers it
        // starts can bind.
        LocalSpice.bind();

        Intent intent = new Intent(application, FirstLevelActivity.class);
        String section = System.getProperty("section", "");
        String page = System.getProperty("page", "");
        // The empty defaults, used when -Dsection or -Dpage is absent, leave the intent without
        // those extras.
        if (!section.isEmpty())
            FragmentResolver.Type.writeToIntent(intent, FragmentResolver.Type.findType(section));
        // parseInt throws NumberFormatException for a page that is not a decimal integer.
        if (!page.isEmpty())
            intent.putExtra("selected_page", Integer.parseInt(page));
        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class, intent).setup().get();

        // The first screen's requests are done when the server has had none for 2 s (at most 30 s).
        // The looper's clock moves with the real one, so delayed work (Picasso's deliveries) runs.
        int requests = -1;
        long quietSince = System.currentTimeMillis();
        end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 2000 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // requests starts at -1, which no count equals, so the first turn always records the
            // count and restarts the quiet window. For example, requests at 0.3 s and 0.9 s and
            // none after that end the loop near 2.9 s.
            if (station.server.getRequestCount() != requests) {
                requests = station.server.getRequestCount();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        // Runs whatever the last responses posted before the screen is read.
        shadowOf(getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        System.out.println("On the screen:");
        printTexts(window);

        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
        station.shutdown();
    }

    /** The texts of the TextViews shown inside the window, list rows included, and the HTML of its ads. */
    private static void printTexts(View view) {
        // A WebView has no height under Robolectric, so an ad's row is seen through its list.
        View shown = view instanceof WebView ? (View) view.getParent() : view;
        // A view that is not shown, or that has no part inside the window, is skipped together
        // with its whole subtree, so pages and rows off the screen print nothing.
        if (!view.isShown() || !shown.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null
                && !shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.isEmpty())
            System.out.println("  " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.trim());
        // Recurses depth first, children in index order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
