// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only what HdxFragmentMapHelper's calls need.
package com.google.android.gms.maps.model;

/**
 * A marker icon: the drawable resource it was made from.
 */
public class BitmapDescriptor {

    /**
     * The library's BitmapDescriptor is opaque and exposes no resource id.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
