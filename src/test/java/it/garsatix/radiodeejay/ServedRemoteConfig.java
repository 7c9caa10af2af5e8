/*
 * PATH, await and awaitRequest let a test serve the config, wait for the app to adopt it, and skip
 * past the config request in the server's queue.
 */
package it.garsatix.radiodeejay;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * The remote config a test serves: the app reads it when it starts, so a test answers it from its
 * OutsideHosts rule (at PATH) and waits here until the app has replaced its default config with it.
 * The served config names its advSectionParam, which the default lacks. A test class that serves it
 * is marked @LazyApplication(ON): the app then starts (and asks for its config) at the first
 * RuntimeEnvironment.getApplication(), after the rule has set the proxy.
 */
public class ServedRemoteConfig {

    /**
     * Only the path part of REMOTE_CONFIG_URL, since OutsideHosts matches by path and drops the
     * host.
     */
    public static final String PATH = URI.create(Environment.REMOTE_CONFIG_URL).getPath();

    public static void await() {
        // Calling getApplication here also starts an app that loads lazily.
        final GarsatixApplication application = (GarsatixApplication) RuntimeEnvironment.getApplication();
        Await.until(() -> application.getRemoteConfig().getAdvertisingUnits().getAdvSectionParam() != null);
    }

    /**
     * Waits for the app's request for its remote config, so that the requests a test takes next are
     * its own. Requests left from other tests may come first.
     */
    public static void awaitRequest(OutsideHosts hosts) throws InterruptedException {
        while (!hosts.server.takeRequest().getPath().endsWith(PATH)) ;
    }
}
