// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
// served to this build: only the members that HdxFragmentMapHelper calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The view that holds a map. It draws nothing; its map exists from onCreate on.
 */
public class MapView extends FrameLayout {

    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new GoogleMap();
    }

    /**
     * @return the map, or null before onCreate
     */
    public GoogleMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
