// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view that holds a map. It draws nothing; its map exists from onCreate on, and the lifecycle
 * calls it receives are kept, by name, in a plain list.
 */
public class MapView extends FrameLayout {

    /**
     * Not in the Maps library: this stub's record of the lifecycle methods called, in order.
     */
    public final List<String> lifecycleCalls = new ArrayList<>();
    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleCalls.add("onCreate");
        mMap = new GoogleMap();
    }

    /**
     * @return the map, or null before onCreate
     */
    public GoogleMap getMap() {
        return mMap;
    }

    public void onResume() {
        lifecycleCalls.add("onResume");
    }

    public void onPause() {
        lifecycleCalls.add("onPause");
    }

    public void onDestroy() {
        lifecycleCalls.add("onDestroy");
    }

    public void onLowMemory() {
        lifecycleCalls.add("onLowMemory");
    }
}
