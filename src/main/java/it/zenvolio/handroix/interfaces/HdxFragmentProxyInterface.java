package it.zenvolio.handroix.interfaces;

import android.app.Activity;

/**
 * Interface for proxy class
 */
public interface HdxFragmentProxyInterface {

    /**
     * Called when an object is attached to an activity
     * @param pActivity activity
     */
    void onAttach(Activity pActivity);

    /**
     * Called when an object is detached from activity
     */
    void  onDetach();

    /**
     * Called when an object must destroy things
     */
    void onDestroy();

    /**
     * Called when an object must pause operations
     */
    void onPause();

    /**
     * Called when an object must resume operations
     */
    void onResume();

    /**
     * Called when an object has low memory
     */
    void onLowMemory();

}
