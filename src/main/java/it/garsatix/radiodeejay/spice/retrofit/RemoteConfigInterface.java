package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The remote config JSON file, read asynchronously.
 */
public interface RemoteConfigInterface {

    @GET("/{file}")
    void getRemoteConfig(@Path(value = "file", encode = false) String file, Callback<RemoteConfigItem> callback);
}
