/*
 * Fetches the named config file, with the name unescaped in the path, and converts its JSON
 * directly into RemoteConfigItem.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;

import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The remote config JSON file.
 */
public interface RemoteConfigInterface {

    @GET("/{file}")
    RemoteConfigItem getRemoteConfig(@Path(value = "file", encode = false) String file);
}
