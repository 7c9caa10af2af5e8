// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper and HdxCustomMarker call.
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude pair.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stores both values as given; the library clamps latitude to -90..90 and wraps longitude into
     * -180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
