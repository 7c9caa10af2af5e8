/*
 * Checks how RetrofitUrl splits a URL into base, file and query parameters and rebuilds it. It
 * also checks that an interface taken from the shared factory keeps the URL it was built with,
 * even when another thread asks the same factory for a different one.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RetrofitUrlTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/a", "{}");

    @Test
    public void splitsAUrlAndWritesItBack() {
        RetrofitUrl url = RetrofitUrl.parseFrom("http://www.garsatix.it/app/android/config.json?v=2&lang=it");
        // The base keeps everything before the last slash, without the slash, and the rebuilt URL
        // below must list v before lang, so the parameters keep their order.
        assertEquals("http://www.garsatix.it/app/android", url.baseUrl);
        assertEquals("config.json", url.filePath);
        assertEquals("it", url.params.get("lang"));
        assertEquals("http://www.garsatix.it/app/android/config.json?v=2&lang=it", RetrofitUrl.toUrl(url));

        RetrofitUrl plain = RetrofitUrl.parseFrom("http://feedback.example/radio/message/index.php");
        // With no query the map is empty and the rebuilt URL gets no question mark.
        assertTrue(plain.params.isEmpty());
        assertEquals("http://feedback.example/radio/message/index.php", RetrofitUrl.toUrl(plain));
    }

    @Test
    public void aCallGoesToTheUrlItsThreadSetWhateverAnotherThreadSets() throws Exception {
        JsonApiInterface api = GarsatixRetrofitFactory.getInstance().getJsonApiInterface(hosts.url("/a"));
        // The other thread is joined before the call, so its request for /b has surely happened
        // when the /a interface is used.
        Thread other = new Thread(() -> GarsatixRetrofitFactory.getInstance().getXmlApiInterface(hosts.url("/b")));
        other.start();
        other.join();

        // only /a answers: the other thread's URL would fail the call with a 404
        assertNotNull(api.getWebradioMetadata());
    }
}
