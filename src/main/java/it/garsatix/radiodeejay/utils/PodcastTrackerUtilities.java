/*
 * Reports each podcast play to a remote tracker through a Retrofit interface with an asynchronous
 * callback. The result reaches nothing but the debug log, so callers never learn whether the play
 * was counted.
 */
package it.garsatix.radiodeejay.utils;

import android.util.Log;

import it.garsatix.radiodeejay.spice.retrofit.factory.PodcastRetrofitFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Counts podcast plays on the podcast tracker.
 */
public class PodcastTrackerUtilities {

    private static final String TAG = "PodcastTracker";

    /**
     * Tells the tracker a podcast started playing. The call runs in the background; its outcome is
     * only logged.
     */
    public static void trackPodcastPlay(String podcastId) {
        // There is no retry, so a play whose request fails stays uncounted. The callback runs
        // later, after this method has returned.
        PodcastRetrofitFactory.getInstance().getPodcastTrackerInterface().trackPodcastPlay(podcastId, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                Log.d(TAG, "podcast play tracked: " + podcastId);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "podcast play not tracked: " + podcastId);
            }
        });
    }
}
