/*
 * Tests the map helper from a fragment that MapActivity adds, using map classes that expose
 * markers, listeners and lifecycle calls as public fields. The fragment builds the helper in
 * onCreateView around a FrameLayout. The test checks the map settings and that onMapReady fires
 * exactly once. It also checks that plain and clustered markers hand their item objects to
 * onHdxInfoWindowClick, that clustering needs setupClusterManager first, and that lifecycle calls
 * reach the MapView.
 */
package it.zenvolio.handroix.helpers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import it.garsatix.radiodeejay.OutsideHosts;
import it.zenvolio.handroix.R;
import it.zenvolio.handroix.activities.HdxBaseActivity;
import it.zenvolio.handroix.fragments.HdxBaseFragment;
import it.zenvolio.handroix.models.maps.HdxCustomMarker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HdxFragmentMapHelperTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    public static class MapFragment extends HdxBaseFragment implements HdxFragmentMapHelper.HdxMapInterface {
        HdxFragmentMapHelper helper;
        int ready;
        Object clicked;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout mapContainer = new FrameLayout(getActivity());
            helper = HdxFragmentMapHelper.newInstance(getActivity(), this);
            helper.setupMap(this, mapContainer, savedInstanceState);
            return mapContainer;
        }

        @Override
        public void onMapReady() {
            ready++;
        }

        @Override
        public void onHdxInfoWindowClick(Object pItemObject) {
            clicked = pItemObject;
        }
    }

    public static class MapActivity extends HdxBaseActivity {
        final MapFragment fragment = new MapFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Test
    public void mapReadyOnceMarkersReportTheirItemsAndLifecycleReachesMapView() {
        // Only create and start run here: the map already exists, but onMapReady must wait until
        // postCreate, resume and visible run below.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).create().start();
        MapFragment fragment = controller.get().fragment;
        GoogleMap map = fragment.helper.getHdxMap();
        assertNotNull(map);
        assertTrue(map.getUiSettings().zoomControlsEnabled && map.myLocationEnabled && map.getUiSettings().myLocationButtonEnabled);
        assertEquals(0, fragment.ready);
        controller.postCreate(null).resume().visible();
        // Idling runs the work posted to the main looper; by then onMapReady must have fired,
        // exactly once.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.ready);
        // A new layout pass and a second of looper time must not fire onMapReady again.
        fragment.getView().requestLayout();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, fragment.ready);

        fragment.helper.addHdxMarker(45.46, 9.19, "Sede", "Milano", R.drawable.ic_drawer, "sede");
        Marker marker = map.markers.get(0);
        assertEquals("Sede", marker.options.title);
        // Nothing is drawn, so the click is simulated by calling the listener the helper set on
        // the map.
        map.onInfoWindowClickListener.onInfoWindowClick(marker);
        assertEquals("sede", fragment.clicked);

        HdxCustomMarker studio = new HdxCustomMarker(45.47, 9.18, "Studio", "Via", R.drawable.ic_launcher, "studio");
        // Adding to the cluster before setupClusterManager must throw IllegalArgumentException;
        // fail catches a call that returns instead.
        try {
            fragment.helper.addHdxMarkerInCluster(studio);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        fragment.helper.setupClusterManager();
        fragment.helper.addHdxMarkerInCluster(studio);
        // The index is 1 because the map's list keeps adding order and the plain marker came
        // first.
        Marker clustered = map.markers.get(1);
        assertEquals("Studio", clustered.options.title);
        // The icon holds the item's drawable id, which a BitmapDescriptor only gets through
        // fromResource.
        assertEquals(R.drawable.ic_launcher, clustered.options.icon.resourceId);
        map.onInfoWindowClickListener.onInfoWindowClick(clustered);
        assertEquals("studio", fragment.clicked);

        MapView mapView = (MapView) ((FrameLayout) fragment.getView()).getChildAt(0);
        fragment.onLowMemory();
        controller.pause().stop().destroy();
        // The list holds the forwarded calls in order; onLowMemory lies between resume and pause
        // because it is called before pausing.
        assertEquals(Arrays.asList("onCreate", "onResume", "onLowMemory", "onPause", "onDestroy"), mapView.lifecycleCalls);
    }
}
