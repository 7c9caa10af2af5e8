/*
 * Checks that LoginRequest takes its endpoint from apnGatewayConfig.loginUrl in the served remote
 * config. It POSTs the device id as a form body with the app's User-Agent and returns the raw
 * response body.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginRequestTest {

    private static final String CONFIG = "{\"advertisingUnits\":{\"advSectionParam\":\"\",\"masthead\":{},\"rectangle\":{},\"floor\":{}},"
            + "\"apnGatewayConfig\":{\"loginUrl\":\"http://push.example/apngateway/login\"}}";

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer(ServedRemoteConfig.PATH, CONFIG)
            .answer("/apngateway/login", "{\"status\":\"ok\"}");

    @Test
    public void postsTheLoginToTheUrlOfTheRemoteConfig() throws Exception {
        // The login URL exists only once the remote config has loaded, so the request cannot run
        // before this.
        ServedRemoteConfig.await();
        // Set directly because it becomes the uuid field of the form body checked below.
        GarsatixApplication.getInstance().deviceId = "device-1";

        assertEquals("{\"status\":\"ok\"}", new LoginRequest().loadDataFromNetwork());

        // The first recorded request is the config fetch; it is dropped so the next one is the
        // login.
        hosts.server.takeRequest();
        RecordedRequest login = hosts.server.takeRequest();
        // The request line carries the absolute URL of the configured host, as a request sent
        // through a proxy does, yet it reached the local server.
        assertEquals("POST http://push.example/apngateway/login HTTP/1.1", login.getRequestLine());
        assertEquals(GarsatixApplication.userAgent, login.getHeader("User-Agent"));
        assertTrue(GarsatixApplication.userAgent.startsWith("RadioGarsatix/"));
        assertEquals("uuid=device-1&platform=android&app=it.garsatix.radiodeejay", login.getBody().readUtf8());
    }
}
