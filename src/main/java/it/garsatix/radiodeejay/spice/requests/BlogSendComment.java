/*
 * Posts a blog comment, built from the query parameters of a Uri, to the blog's comment endpoint
 * as a RoboSpice request whose result carries no data.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.net.Uri;
import android.util.Log;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

import retrofit.client.Response;

public class BlogSendComment extends SpiceRequest<Response> {

    private String blogUrl, author, email, comment, commentParent, submit, postId;

    public BlogSendComment(String blogUrl, Uri uri) {
        super(Response.class);
        // Removes every /feed/ occurrence, so a feed address such as blog/feed/ becomes the blog
        // root blog, to which the endpoint path is appended.
        this.blogUrl = blogUrl.replace("/feed/", "");
        this.author = uri.getQueryParameter("author");
        // The email parameter must be present, since it is lowercased directly.
        this.email = uri.getQueryParameter("email").toLowerCase();
        this.comment = uri.getQueryParameter("comment");
        this.commentParent = uri.getQueryParameter("comment_parent");
        this.submit = uri.getQueryParameter("submit");
        this.postId = uri.getQueryParameter("comment_post_ID");

    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        String url = this.blogUrl + "/wp-comments-post.php";
        try {
            GarsatixRetrofitFactory.getInstance().getXmlApiInterface(url).sendBlogComment(this.author,this.email, this.comment, this.postId, this.commentParent);
        } catch (Exception err ) {
            Log.d("serverResponse:", String.valueOf(err.getMessage()));
            throw err;
        } catch (Throwable err) {
            Log.d("serverResponse:", "");
            throw err;
        }
        Log.d("serverResponse:", "");

        // Always returns null: failures are logged and rethrown, so success shows only as the
        // absence of an exception.
        return null;
    }
}
