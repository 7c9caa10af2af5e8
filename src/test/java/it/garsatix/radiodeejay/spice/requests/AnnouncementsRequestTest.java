/*
 * Fetches the announcements linked to one post through AnnouncementsRequest and checks both the
 * decoded list and the exact query sent for the post id.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixAnnouncementsListResponse;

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
public class AnnouncementsRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer("/api/pub/v1/announcements", "[{\"id\":7,\"title\":\"Al cinema\",\"url\":\"http://film.example/7\",\"images\": []}]");

    @Test
    public void loadsTheAnnouncementsOfAPost() throws Exception {
        RuntimeEnvironment.getApplication();

        // Runs synchronously on the test thread; the id 42 becomes the post_id query parameter.
        GarsatixAnnouncementsListResponse response = new AnnouncementsRequest("42").loadDataFromNetwork();

        assertEquals(1, response.size());
        assertEquals(7, response.get(0).id);
        assertEquals("Al cinema", response.get(0).title);
        // An empty images array decodes to an empty collection, not null.
        assertTrue(response.get(0).images.isEmpty());
        // The lazily started application may fetch the remote config from the same server first;
        // that request is skipped, so the one checked is the announcements call. Its recorded path
        // is a full address, with the section fixed to film-dettaglio.
        RecordedRequest request = hosts.server.takeRequest();
        if (request.getPath().endsWith(ServedRemoteConfig.PATH))
            request = hosts.server.takeRequest();
        assertEquals("http://www.garsatix.it/api/pub/v1/announcements?section=film-dettaglio&post_id=42", request.getPath());
    }
}
