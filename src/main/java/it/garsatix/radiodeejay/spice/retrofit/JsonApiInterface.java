/*
 * Retrofit calls with no fixed host. Each relative path is appended to whatever URL the adapter's
 * endpoint holds when the call runs.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.embed.GarsatixEmbed;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradioDetailResponse;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * JSON calls to a host set at each use (GarsatixRetrofitFactory.getJsonApiInterface). Path and
 * query values that come from a URL are sent as they were written in it.
 */
public interface JsonApiInterface {

    @GET("/")
    GarsatixEmbed getOembed(@Query("url") String url, @Query("source_id") String sourceId, @Query("visit_from") String visitFrom);

    /**
     * Overload for oEmbed lookups identified by app_id instead of source_id and visit_from.
     */
    @GET("/")
    GarsatixEmbed getOembed(@Query("url") String url, @Query("app_id") String appId);

    @GET("/")
    GarsatixWebradioDetailResponse getWebradioMetadata();

    /**
     * With encode = false the path may contain slashes and characters that are already escaped;
     * the map's values are also sent unescaped.
     */
    @GET("/{path}")
    Response getData(@Path(value = "path", encode = false) String path,
                     @QueryMap(encodeValues = false) Map<String, String> params);

    /**
     * The form body is built from the map and sent with the caller's user agent.
     */
    @FormUrlEncoded
    @POST("/{path}")
    Response getFeedPost(@Header("User-Agent") String userAgent, @Path(value = "path", encode = false) String path,
                         @FieldMap Map<String, String> params);

    /**
     * Posts the testata, uuid and text fields as a form to the given path.
     */
    @FormUrlEncoded
    @POST("/{path}")
    Response sendFeedbackMessage(@Field("testata") String testata, @Field("uuid") String uuid, @Field("text") String text,
                                 @Path(value = "path", encode = false) String path, @Header("User-Agent") String userAgent);
}
