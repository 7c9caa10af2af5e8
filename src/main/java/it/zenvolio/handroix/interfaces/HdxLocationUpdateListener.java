package it.zenvolio.handroix.interfaces;

import android.location.Location;

/**
 * Interface to receive updates from location
 */
public interface HdxLocationUpdateListener {

    /**
     * Called when a new location is given from callback
     * @param pLocation the new location
     */
    void onNewLocation(Location pLocation);
}
