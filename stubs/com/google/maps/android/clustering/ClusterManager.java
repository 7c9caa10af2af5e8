// Stand-in for maps-utils (com.google.maps.android:android-maps-utils), which is not served to
// this build: only the members that HdxFragmentMapHelper calls. The items are kept in a plain list
// and each one is drawn as a marker on the map as it is added, so the helper's work can be seen.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the items to cluster and draws them through its renderer.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Not a library member: the items in the order they were added.
     */
    public final List<T> items = new ArrayList<>();
    private final HashMap<Marker, T> mItemMarkers = new HashMap<>();
    private final GoogleMap mMap;
    private final MarkerManager mMarkerManager = new MarkerManager();
    private DefaultClusterRenderer<T> mRenderer;
    private OnClusterItemInfoWindowClickListener<T> mOnClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public MarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mOnClusterItemInfoWindowClickListener = listener;
    }

    /**
     * Keeps the item and draws it on the map as the renderer says.
     */
    public void addItem(T item) {
        items.add(item);
        // Draws a marker at once and never groups, unlike the library, which renders only after
        // cluster() and groups nearby items.
        mItemMarkers.put(mMap.addMarker(mRenderer.markerOptionsFor(item)), item);
    }

    /**
     * Reports the item drawn as this marker to the item info window listener.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = mItemMarkers.get(marker);
        if (item != null && mOnClusterItemInfoWindowClickListener != null)
            mOnClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
    }

    /**
     * Told when the info window of a clustered item is clicked.
     */
    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }
}
