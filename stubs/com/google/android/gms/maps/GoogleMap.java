// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper and the clustering stand-in
// call. Markers are kept in a plain list and the listeners in plain fields so the helper's work can
// be seen; the stand-in shows no map, so it never calls those listeners itself.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: its settings and the markers added to it.
 */
public class GoogleMap {

    public final List<Marker> markers = new ArrayList<>();
    public boolean myLocationEnabled;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public OnCameraChangeListener onCameraChangeListener;
    public OnMarkerClickListener onMarkerClickListener;
    public InfoWindowAdapter infoWindowAdapter;
    private final UiSettings mUiSettings = new UiSettings();

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Only stores the flag, unlike the Maps library, which throws SecurityException without
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Only lists the marker; the library draws it and has no public markers list.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Told when a marker's info window is clicked.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Told when the camera moves. No caller names its callback, so the stand-in has none.
     */
    public interface OnCameraChangeListener {
    }

    /**
     * Told when a marker is clicked. No caller names its callback, so the stand-in has none.
     */
    public interface OnMarkerClickListener {
    }

    /**
     * Supplies info windows. No caller names its methods, so the stand-in has none.
     */
    public interface InfoWindowAdapter {
    }
}
