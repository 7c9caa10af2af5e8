// Stand-in for maps-utils (com.google.maps.android:android-maps-utils), which is not served to
// this build: only the members that HdxFragmentMapHelper calls and overrides.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Says how each clustered item looks as a marker. Subclasses fill the options in
 * onBeforeClusterItemRendered.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    /**
     * Called before an item is drawn, with options already at the item's position.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * The options the item is drawn with: its position, then what onBeforeClusterItemRendered sets.
     */
    public MarkerOptions markerOptionsFor(T item) {
        // markerOptionsFor is not a library method; the library calls onBeforeClusterItemRendered
        // from its own rendering.
        MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
        onBeforeClusterItemRendered(item, markerOptions);
        return markerOptions;
    }
}
