/*
 * Two Retrofit calls on the iTunes API, both answering ItunesResponse: lookUp by id, and a search
 * filtered by country, entity, media and limit, all passed as strings.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.itunes.ItunesResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The iTunes lookup and search API.
 */
public interface ItunesApiInterface {

    @GET("/lookup")
    ItunesResponse lookUp(@Query("id") String id);

    @GET("/search")
    ItunesResponse search(@Query("country") String country, @Query("entity") String entity, @Query("limit") String limit,
                          @Query("media") String media, @Query("term") String term);
}
