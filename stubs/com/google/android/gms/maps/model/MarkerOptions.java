// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper calls. The values are kept in
// plain fields so the helper's work can be seen.
package com.google.android.gms.maps.model;

/**
 * What a marker is made from: position, title, snippet and icon.
 */
public class MarkerOptions {

    /**
     * These are public fields here; the library reads values back through getters such as getTitle
     * and getPosition.
     */
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
