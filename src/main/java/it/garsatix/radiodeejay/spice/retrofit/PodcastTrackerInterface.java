/*
 * One background call that reports a podcast play by id; the raw response goes to the callback
 * unparsed.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The podcast play counter.
 */
public interface PodcastTrackerInterface {

    @GET("/podcast/play")
    void trackPodcastPlay(@Query("id") String podcastId, Callback<Response> callback);
}
