// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: HdxFragmentMapHelper only keeps markers as keys.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, with the options it was added with.
 */
public class Marker {

    /**
     * The library's Marker has no options field; it gives getters such as getTitle.
     */
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
