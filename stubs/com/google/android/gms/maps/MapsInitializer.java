// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper calls.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Readies the maps library. The stand-in has nothing to ready.
 */
public class MapsInitializer {

    /**
     * Does nothing, unlike the library, which readies classes such as BitmapDescriptorFactory.
     */
    public static void initialize(Context context) {
    }
}
