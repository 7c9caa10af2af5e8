/*
 * Retrofit calls answered in XML. The feed calls are converted into Rss, while the comment post
 * and the ad call return the raw response.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.models.rss.Rss;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * XML calls (blog feeds, comments and ads) to a host set at each use
 * (GarsatixRetrofitFactory.getXmlApiInterface).
 */
public interface XmlApiInterface {

    /**
     * Monthly archive feed; the overload below asks for a whole year instead.
     */
    @GET("/{year}/{month}/feed")
    Rss getBlogRss(@Path("year") String year, @Path("month") String month);

    @GET("/{year}/feed")
    Rss getBlogRss(@Path("year") String year);

    /**
     * The comments feed address comes entirely from the endpoint URL.
     */
    @GET("/")
    Rss getBlogComments();

    /**
     * Form fields of a blog comment; commentParent names the comment being answered.
     */
    @FormUrlEncoded
    @POST("/")
    Response sendBlogComment(@Field("author") String author, @Field("email") String email,
                             @Field("comment") String comment, @Field("comment_post_ID") String postId,
                             @Field("comment_parent") String commentParent);

    @GET("/{path}")
    Response getAdv(@Path(value = "path", encode = false) String path,
                    @QueryMap(encodeValues = false) Map<String, String> params);
}
