/*
 * Checks that section-open tracking asks the configured mapping service for the page URL's section
 * and logs an event naming that section. When the mapping answer has no section, the event carries
 * the page URL under the other source value instead. It also checks how KruxResponse turns a
 * section path into the tracked form.
 */
package it.garsatix.radiodeejay.krux;

import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.krux.model.KruxResponse;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The application starts after the rule, so the remote config it reads at start (with the Krux
 * mapping service) comes from here.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KruxUtilsTest {

    /**
     * The rule starts before the lazily started application, so the mapping URL in the config
     * points at this server.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void tracksAPageUnderTheSectionTheMappingServerNames() throws Exception {
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{},\"rectangle\":{},\"floor\":{}},"
                        + "\"kruxConfig\":{\"mappingUrl\":\"http://krux.example/mapping/section\"}}")
                .answer("/mapping/section", "{\"section\":\"/news/top stories/\"}");
        GarsatixApplication application = (GarsatixApplication) RuntimeEnvironment.getApplication();
        // Waits until the Krux config is loaded, since the tracking task reads the mapping URL
        // from it.
        Await.until(() -> application.getRemoteConfig().getKruxConfig() != null);

        // The task runs asynchronously, so its result is observed through the log tag rather than
        // a return value.
        KruxUtils.trackSectionOpenTask(application, "http://www.garsatix.it/viral/", "dettaglio_altro");
        Await.until(() -> !ShadowLog.getLogsForTag("KruxUtils").isEmpty());
        String event = ShadowLog.getLogsForTag("KruxUtils").get(0).msg;
        assertTrue(event, event.contains("src=digitale, section=/news/top stories/, page_type=dettaglio_altro"));
        // The server also records the app's other requests, such as the config, so requests are
        // taken until the mapping one appears. The page URL goes as a percent-encoded url query
        // parameter.
        RecordedRequest lookup = hosts.server.takeRequest(1, TimeUnit.SECONDS);
        while (!lookup.getPath().contains("/mapping/"))
            lookup = hosts.server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(lookup.getPath().endsWith("/mapping/section?url=http%3A%2F%2Fwww.garsatix.it%2Fviral%2F"));

        // No section known: the page's own URL is tracked, under the app-specific scope.
        hosts.answer("/mapping/section", "{}");
        // Same page as before, but the mapping now answers with an empty object, and the new event
        // is the second log entry.
        KruxUtils.trackSectionOpenTask(application, "http://www.garsatix.it/viral/", "dettaglio_altro");
        Await.until(() -> ShadowLog.getLogsForTag("KruxUtils").size() == 2);
        event = ShadowLog.getLogsForTag("KruxUtils").get(1).msg;
        assertTrue(event, event.contains("src=cartaceo, section=http://www.garsatix.it/viral/"));

        // "/news/top stories/" becomes "news_top-stories": the outer slashes are dropped, the
        // inner slash becomes an underscore and the space becomes a hyphen. A response with no
        // section gives an empty string.
        KruxResponse path = new Gson().fromJson("{\"section\":\"/news/top stories/\"}", KruxResponse.class);
        assertEquals("news_top-stories", path.getSectionForSource());
        assertEquals("", new KruxResponse().getSectionForSource());
    }
}
