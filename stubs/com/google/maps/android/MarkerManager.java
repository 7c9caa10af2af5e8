// Stand-in for maps-utils (com.google.maps.android:android-maps-utils), which is not served to
// this build: HdxFragmentMapHelper only hands it to GoogleMap.setInfoWindowAdapter.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;

/**
 * The cluster manager's info window adapter. The stand-in map shows no info windows, so it has
 * nothing to supply.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {
}
