// Stand-in for maps-utils (com.google.maps.android:android-maps-utils), which is not served to
// this build: only the members that HdxCustomMarker implements.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item that a ClusterManager groups.
 */
public interface ClusterItem {

    LatLng getPosition();
}
