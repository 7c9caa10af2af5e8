/*
 * Retrofit declarations for the station API. Methods with a typed result are converted straight
 * into response models, while Response methods leave the parsing to the caller. Methods that
 * return a value block the calling thread until the answer arrives; the Callback variant runs in
 * the background.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.garsatix.responses.Garsatix50PodcastResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixChartResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixStreamingUrlsResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradiosListResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The station's web API. Calls answering a raw {@link Response} are read as text by the requests,
 * which fix the JSON before parsing it.
 */
public interface GarsatixApiInterface {

    /**
     * Limit and offset are declared as strings, so the caller formats the paging numbers.
     */
    @GET("/chart")
    GarsatixChartResponse get50Songs(@Query("limit") String limit, @Query("offset") String offset);

    @GET("/podcast/chart")
    Garsatix50PodcastResponse get50Podcast();

    @GET("/announcements")
    Response getAnnouncements(@Query("section") String section, @Query("post_id") String postId);

    /**
     * ProgramDetailRequest reads this body as text, replaces empty images arrays with objects and
     * wraps the array before parsing it.
     */
    @GET("/ondemand")
    Response getOnDemand(@Query("section") String section);

    /**
     * Either id may be null; Retrofit leaves a null query parameter out of the URL.
     */
    @GET("/archive")
    Response getArchiveOnDemand(@Query("podcast_id") String podcastId, @Query("reloaded_id") String reloadedId,
                                @Query("date_from") String dateFrom, @Query("date_till") String dateTill);

    @GET("/streaming")
    GarsatixStreamingUrlsResponse getStreamingUrls();

    @GET("/onair")
    GarsatixOnAirProgramResponse getOnAirProgram(@Query("section") String section);

    /**
     * Same request as the one above, but Retrofit runs it in the background and hands the result
     * to the callback.
     */
    @GET("/onair")
    void getOnAirProgram(@Query("section") String section, Callback<GarsatixOnAirProgramResponse> callback);

    @GET("/schedule")
    Response getPalinsesto(@Query("section") String section);

    @GET("/posts")
    Response getNews(@Query("category") String category, @Query("post_type") String postType,
                     @Query("limit") String limit, @Query("offset") String offset);

    @GET("/posts/{id}")
    Response getPost(@Path("id") int id);

    @GET("/lists/{id}")
    Response getList(@Path("id") int id);

    @GET("/virals")
    Response getViral(@Query("limit") String limit);

    @GET("/blogs")
    Response getBlogs();

    /**
     * Sort field and direction are passed as query parameters; the JSON array maps straight onto
     * GarsatixWebradiosListResponse.
     */
    @GET("/webradios")
    GarsatixWebradiosListResponse getWebradiosList(@Query("orderby") String orderBy, @Query("order") String order);
}
