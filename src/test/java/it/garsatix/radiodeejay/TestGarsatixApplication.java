/*
 * Overrides only onCreate, granting two permissions before the app's own start runs.
 */
package it.garsatix.radiodeejay;

import android.Manifest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric starts it in tests (robolectric.properties): Android grants the manifest's
 * normal permissions at install, Robolectric grants none, and Parse, set up once per process by the
 * first app, keeps its network queue off for good without ACCESS_NETWORK_STATE.
 */
public class TestGarsatixApplication extends GarsatixApplication {

    @Override
    public void onCreate() {
        // Granted before super.onCreate, so the set-up it runs, Parse's included, already holds
        // them.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
