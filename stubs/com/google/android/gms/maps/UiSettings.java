// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper calls.
package com.google.android.gms.maps;

/**
 * The map's controls. The stand-in map draws no controls, so the settings are only kept.
 */
public class UiSettings {

    /**
     * The library has no such fields, only getters such as isZoomControlsEnabled.
     */
    public boolean zoomControlsEnabled;
    public boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
