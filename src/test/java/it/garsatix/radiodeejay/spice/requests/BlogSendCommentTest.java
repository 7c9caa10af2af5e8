package it.garsatix.radiodeejay.spice.requests;

import android.net.Uri;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BlogSendCommentTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/wp-comments-post.php", "ok");

    @Test
    public void postsTheCommentToTheBlog() throws Exception {
        RuntimeEnvironment.getApplication();
        ServedRemoteConfig.awaitRequest(hosts);
        // submit appears in the query but is not sent, and the comment text holds an encoded
        // space.
        Uri uri = Uri.parse("comment://send?author=Ada&email=Ada@Example.it&comment=Che%20bello&comment_parent=7&submit=Invia&comment_post_ID=123");

        // A successful post returns null.
        assertNull(new BlogSendComment("http://linus.blog.example/feed/", uri).loadDataFromNetwork());

        RecordedRequest request = hosts.server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The handler address is the feed address with feed/ replaced by wp-comments-post.php/,
        // ending in a slash.
        assertEquals("http://linus.blog.example/wp-comments-post.php/", request.getPath());
        // The fields go in a fixed order, not the URI's order. The email is lower-cased and its @
        // form-encoded as %40, the space becomes +, and submit is dropped.
        assertEquals("author=Ada&email=ada%40example.it&comment=Che+bello&comment_post_ID=123&comment_parent=7", request.getBody().readUtf8());
    }

    @Test
    public void aFailedPostFailsTheRequest() {
        // A server error surfaces as a RetrofitError from loadDataFromNetwork, even when the URI
        // carries only an email.
        hosts.answer("/wp-comments-post.php", new MockResponse().setResponseCode(500));

        assertThrows(RetrofitError.class, () -> new BlogSendComment("http://linus.blog.example/feed/", Uri.parse("comment://send?email=a@b.it")).loadDataFromNetwork());
    }
}
