/*
 * Loads an interstitial ad description from a property-list document, together with its banner
 * image, through AdvInterstitialRequest. The banner is a 1×1 PNG generated on the spot, and the
 * test checks that the parsed fields and the fake flag come back as expected.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.graphics.Bitmap;

import com.squareup.okhttp.mockwebserver.MockResponse;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.AdvInterstitial;

import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdvInterstitialRequestTest {

    /**
     * Each field uses a different plist type: a real, a numeric string and an integer. The asserts
     * show all three are read as numbers, for example the string 2.5 as the double 2.5.
     */
    private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>Banners</key><array><dict>"
            + "<key>imageURL</key><string>http://ads.example/banner.png</string>"
            + "<key>targetURL</key><string>http://ads.example/go</string>"
            + "<key>duration</key><real>5</real>"
            + "<key>exposure_time</key><string>2.5</string>"
            + "<key>exposure_cap</key><integer>3</integer>"
            + "</dict></array></dict></plist>";

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/interstitial/", PLIST);

    @Test
    public void readsTheBannerAndMarksAOnePixelImageAsFake() throws Exception {
        RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A single-pixel PNG; the request is expected to mark an ad whose image is this small as
        // fake.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image is served with an image Content-Type so that the download is decoded as a
        // bitmap.
        hosts.answer("/banner.png", new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));

        // Picasso reads the image off the main thread, as the spice service runs the request.
        final AdvInterstitialRequest request = new AdvInterstitialRequest("http://ads.example/interstitial/1[RANDOM-NUMBER].plist");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The request runs on a worker thread. The bounded get turns a hang into a
        // TimeoutException instead of a stuck test run, and any exception thrown by the request
        // resurfaces wrapped in an ExecutionException.
        AdvInterstitial interstitial = executor.submit(new Callable<AdvInterstitial>() {
            @Override
            public AdvInterstitial call() throws Exception {
                return request.loadDataFromNetwork();
            }
        }).get(10, TimeUnit.SECONDS);
        executor.shutdown();

        assertEquals("http://ads.example/banner.png", interstitial.imageURL);
        assertEquals("http://ads.example/go", interstitial.targetURL);
        assertEquals(5.0, interstitial.duration, 0);
        assertEquals(2.5, interstitial.exposure_time, 0);
        assertEquals(3, interstitial.exposure_cap);
        assertTrue(interstitial.isFake);
    }
}
