/*
 * Retrofit turns getKruxUrl into a GET on the given path, left unencoded so slashes stay, with the
 * deep link as the url query parameter.
 */
package it.garsatix.radiodeejay.krux;

import it.garsatix.radiodeejay.krux.model.KruxResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The Krux mapping service: the section path of a deep link.
 */
public interface KruxRestInterface {

    @GET("/{path}")
    KruxResponse getKruxUrl(@Path(value = "path", encode = false) String path, @Query("url") String deepLink);
}
