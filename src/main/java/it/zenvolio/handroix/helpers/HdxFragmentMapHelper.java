package it.zenvolio.handroix.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import it.zenvolio.handroix.fragments.HdxBaseFragment;
import it.zenvolio.handroix.interfaces.HdxFragmentProxyInterface;
import it.zenvolio.handroix.models.maps.HdxCustomMarker;

import java.util.HashMap;

/**
 * Usage:
 * in onCreateView
 * '''
 * HdxFragmentMapHelper.newInstance(getActivity(), this).setupMap(this, (FrameLayout) mView.findViewById(R.id.fl_map_container), savedInstanceState);
 * '''
 * Implements HdxMapInterface (onMapReady and onHdxInfoWindowClick)
 */
public class HdxFragmentMapHelper implements HdxFragmentProxyInterface, ClusterManager.OnClusterItemInfoWindowClickListener<HdxCustomMarker>, GoogleMap.OnInfoWindowClickListener {

    /**
     * Lifecycle calls forwarded to this helper go to this view. It is created in setupMap.
     */
    private MapView mMapView;
    /**
     * Stays null until the MapView yields a map. Both the setup step and the onMapReady
     * notification wait on it.
     */
    private GoogleMap mMap;
    private HdxMapInterface mHdxMapInterface;
    private FrameLayout mView;
    private Context mContext;
    private HdxBaseFragment mFragment;
    /**
     * Links each plain marker from addHdxMarker to its item object, so an info window click can
     * report that item. Clustered items are not stored here.
     */
    private HashMap<Marker, Object> mMapMarkers = new HashMap<Marker, Object>();
    private ClusterManager<HdxCustomMarker> mClusterManager;

    /**
     * Holds only the most recent helper. Each newInstance call replaces it.
     */
    private static HdxFragmentMapHelper mInstance;

    private HdxFragmentMapHelper(Context pContext, HdxBaseFragment pFragment) {
        this.mContext = pContext;
        this.mFragment = pFragment;
    }

    /**
     * Create a new instance of HdxFragmentMapHelper, passing the current context and the fragment
     *
     * @param pContext  current context
     * @param pFragment current fragment extending HdxBaseFragment
     * @return a new instance of HdxFragmentMapHelper
     */
    public static HdxFragmentMapHelper newInstance(Context pContext, HdxBaseFragment pFragment) {
        mInstance = new HdxFragmentMapHelper(pContext, pFragment);
        // Hands the new helper to the fragment through addProxy, so the fragment's lifecycle calls
        // can reach it.
        mInstance.mFragment.addProxy(mInstance);
        return mInstance;
    }

    /**
     * Set up map features and options
     */
    private void setUpMap() {

        mMap.getUiSettings().setZoomControlsEnabled(true);

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // setupClusterManager replaces this listener. Until then, a plain marker reports its
        // stored item, or null if the marker is not in mMapMarkers.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (mHdxMapInterface != null)
                    mHdxMapInterface.onHdxInfoWindowClick(mMapMarkers.get(marker));
            }
        });
    }

    /**
     * sets up the map if it is possible to do so (ie, the Google Play services APK is correctly
     * installed) and the map has not already been instantiated.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {

            // This is only valid after mMapView.onCreate, which setupMap calls first. If it
            // returns null, nothing else is set up here.
            mMap = mMapView.getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Initialized before setUpMap, so BitmapDescriptorFactory can be used for marker
                // icons.
                MapsInitializer.initialize(mContext);
                setUpMap();
            }
        }
    }

    /**
     * Add a new marker on the map
     *
     * @param pLat            marker latitude
     * @param pLng            marker longitude
     * @param pTitle          marker title
     * @param pSnippet        marker description
     * @param pIconResourceID marker icon resource ID
     * @param pItemObject     marker data associated
     */
    public void addHdxMarker(double pLat, double pLng, String pTitle, String pSnippet, int pIconResourceID, Object pItemObject) {
        // Needs the map that setupMap obtained.
        Marker mark = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(pLat, pLng))
                .title(pTitle)
                .snippet(pSnippet)
                .icon(BitmapDescriptorFactory.fromResource(pIconResourceID)));

        // The item may be null. The click callback then receives null, the same as for an unknown
        // marker.
        mMapMarkers.put(mark, pItemObject);
    }

    /**
     * Add a new marker in the maps clustered
     *
     * @param pCustomMarker marker to add in clusters array
     */
    public void addHdxMarkerInCluster(HdxCustomMarker pCustomMarker) {

        // Clustered items need the manager and its renderer, so setupClusterManager must be called
        // first.
        if (mClusterManager == null)
            throw new IllegalArgumentException("setupClusterManager not called");

        mClusterManager.addItem(pCustomMarker);
    }

    /**
     * Get the current instance of Google Map
     *
     * @return Google Map
     */
    public GoogleMap getHdxMap() {
        return mMap;
    }

    @Override
    public void onAttach(Activity pActivity) {
        // Keeps the constructor context when there is one. It is only refilled after onDetach has
        // cleared it.
        if (mContext == null)
            mContext = pActivity;
    }

    @Override
    public void onClusterItemInfoWindowClick(HdxCustomMarker pHdxMarker) {
        if (mHdxMapInterface != null)
            mHdxMapInterface.onHdxInfoWindowClick(pHdxMarker.getItemObject());
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so the helper does not hold the activity after detach. setupMap and
        // setupClusterManager need it set again through onAttach.
        mContext = null;
    }

    @Override
    public void onInfoWindowClick(Marker pMarker) {
        if (mHdxMapInterface != null)
            mHdxMapInterface.onHdxInfoWindowClick(mMapMarkers.get(pMarker));
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    /**
     * Initialize and get the Cluster Manager
     *
     * @return cluster manager if successfull
     */
    public ClusterManager setupClusterManager() {

        // Builds the manager only once, and later calls return the same one. Needs the map from
        // setupMap.
        if (mClusterManager == null) {
            // Assigned before the renderer is built, because the CustomRenderer constructor reads
            // mClusterManager.
            mClusterManager = new ClusterManager<>(mContext, getHdxMap());
            mClusterManager.setRenderer(new CustomRenderer());
            mMap.setOnCameraChangeListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            // Overrides the info window listener from setUpMap. From here on, clicks go through
            // the manager to onClusterItemInfoWindowClick.
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        }
        return mClusterManager;

    }

    /**
     * Set up the map
     *
     * @param pHdxMapInterface HdxMapInterface that listen for interface events
     * @param pMapView         Map container view (probably a FrameLayout)
     * @param pSavedInstance   Map saved instance
     */
    public void setupMap(HdxMapInterface pHdxMapInterface, FrameLayout pMapView, Bundle pSavedInstance) {

        this.mView = pMapView;
        this.mHdxMapInterface = pHdxMapInterface;

        mMapView = new MapView(mContext);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMapView.setLayoutParams(params);
        mView.addView(mMapView);

        // Must run before setUpMapIfNeeded, which reads the map from this view.
        mMapView.onCreate(pSavedInstance);

        setUpMapIfNeeded();

        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Waits until the view has a nonzero size and the map was obtained.
                        // onMapReady is not called while the map is null.
                        if (mMapView.getHeight() > 0 && mMapView.getWidth() > 0 && mMap != null) {
                            mHdxMapInterface.onMapReady();
                            // Notify only once
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // removeOnGlobalLayoutListener only exists from JELLY_BEAN on.
                                // Older versions have only the deprecated name.
                                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });
    }

    /**
     * Interface that listen for map events
     */
    public interface HdxMapInterface {

        /**
         * Called when the map is ready for operations
         */
        void onMapReady();

        /**
         * Called when user clic in info window of any hdx markers
         *
         * @param pItemObject object associated to the marker
         */
        void onHdxInfoWindowClick(Object pItemObject);
    }

    /**
     * Draws each clustered item with its own icon resource, title and snippet instead of the
     * default marker look.
     */
    private class CustomRenderer extends DefaultClusterRenderer<HdxCustomMarker> {

        public CustomRenderer() {
            // Uses the helper's current context, map and manager, so all three must already be
            // set.
            super(mContext, mMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(HdxCustomMarker item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getmResourceId()))
                    .title(item.getTitle())
                    .snippet(item.getSnippet());
        }
    }
}
