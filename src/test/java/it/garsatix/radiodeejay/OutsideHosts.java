/*
 * before installs a dispatcher over the answers map, starts the server and points both proxy ports
 * at it. after destroys the spice services, moves the ports away and stops the server. Answers
 * must be registered before the requests they serve arrive; answer calls chain, as in new
 * OutsideHosts().answer(...).answer(...).
 */
package it.garsatix.radiodeejay;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands for every outside host in a test: the JVM's proxy settings (pom.xml points them at
 * 127.0.0.1) send each http:// request, whatever its host, to one MockWebServer on this machine,
 * which answers the bodies the test gives by path (the first path prefix that matches), takes the
 * Parse server's events (Parse sends them again until they are taken) and answers 404 to
 * everything else. https:// requests (the Facebook SDK's) are sent to it too, and fail there.
 */
public class OutsideHosts extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * Insertion order breaks ties: the first added prefix that matches wins, so "/api" added
     * before "/api/pub" answers both. Adding a prefix again replaces its response but keeps its
     * old place.
     */
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();

    public OutsideHosts answer(String pathPrefix, String body) {
        answers.put(pathPrefix, new MockResponse().setBody(body));
        return this;
    }

    public OutsideHosts answer(String pathPrefix, MockResponse response) {
        answers.put(pathPrefix, response);
        return this;
    }

    /** The http:// URL of a path on this machine's server, for the settings that take a URL. */
    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("http")) {
                    path = path.substring(path.indexOf('/', path.indexOf("//") + 2));
                }
                for (Map.Entry<String, MockResponse> entry : answers.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        return entry.getValue();
                    }
                }
                // Checked after the test's answers, so a test can override it.
                if (path.startsWith("/parse/events/")) {
                    return new MockResponse().setBody("{}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        // The services go first, so their pending requests and retries stop while the server is
        // still up.
        LocalSpice.destroyAll();
        // Port 1 replaces this server's port, so requests made after the test no longer reach it.
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            server.shutdown();
        } catch (Exception e) {
            // already stopped
        }
    }
}
