/*
 * Checks that StartingProgramReceiver leads to a request for the radio schedule. The schedule path
 * is answered with an empty JSON array. After the broadcast, the test reads requests from the test
 * server until one with the schedule request line arrives, and a 10-second timeout fails it.
 */
package it.garsatix.radiodeejay.receivers;

import android.app.Application;
import android.content.Intent;

import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.OutsideHosts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartingProgramReceiverTest {

    /**
     * The trailing space ends the request target, so a URL with extra query parameters after
     * "section=radio" does not match.
     */
    private static final String SCHEDULE = "GET http://www.garsatix.it/api/pub/v1/schedule?section=radio ";

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/api/pub/v1/schedule", "[]");

    @Test
    public void startingProgrammeReloadsTheSchedule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the receiver class directly, so no action or filter is involved.
        app.sendBroadcast(new Intent(app, StartingProgramReceiver.class));
        shadowOf(getMainLooper()).idle();

        RecordedRequest request;
        // Other requests, such as the app's start-up calls, can reach the server first and are
        // skipped.
        do {
            request = hosts.server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the schedule was not requested", request);
        } while (!request.getRequestLine().startsWith(SCHEDULE));
    }
}
