// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper calls.
package com.google.android.gms.maps.model;

/**
 * Makes marker icons.
 */
public class BitmapDescriptorFactory {

    /**
     * Works without initialization, unlike the library, which fails until the maps library is
     * initialized.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
