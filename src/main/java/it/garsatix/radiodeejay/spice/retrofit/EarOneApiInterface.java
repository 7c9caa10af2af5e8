/*
 * A Retrofit interface whose three calls share one path template. The method segment picks the
 * EarOne call, and every call sends the caller's User-Agent header.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.models.earone.EarOnePlaylistResponse;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The EarOne song data served by the station: the song on air, the recent playlist and the
 * playlist of one programme on one day. The second argument names the call.
 */
public interface EarOneApiInterface {

    @GET("/earone/{method}")
    EarOneNowResponse getNow(@Header("User-Agent") String userAgent, @Path("method") String method);

    @GET("/earone/{method}")
    EarOnePlaylistResponse getPlaylist(@Header("User-Agent") String userAgent, @Path("method") String method);

    /**
     * The program id and date go as query parameters; ProgramDetailRequest passes the date as
     * yyyy-MM-dd.
     */
    @GET("/earone/{method}")
    EarOnePlaylistResponse getProgramPlaylist(@Header("User-Agent") String userAgent, @Path("method") String method,
                                              @Query("program_id") String programId, @Query("date") String date);
}
