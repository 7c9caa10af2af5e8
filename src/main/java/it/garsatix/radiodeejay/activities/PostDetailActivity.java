/*
 * Detail page for one post. onCreate makes a WebView the whole content and hands DetailPostRequest
 * to a SpiceManager, which runs only between onStart and onStop. The listener fills the WebView
 * with the returned HTML.
 */
package it.garsatix.radiodeejay.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixDetailPostResponse;
import it.garsatix.radiodeejay.spice.requests.DetailPostRequest;
import it.garsatix.radiodeejay.spice.services.LocalSpiceService;
import it.zenvolio.handroix.activities.HdxBaseActivity;

/**
 * Shows a post's page. It runs DetailPostRequest on the post it is handed ("key_post"), or on the
 * post id ("key_post_id"), and shows the resulting HTML in a WebView.
 */
public class PostDetailActivity extends HdxBaseActivity {

    /**
     * Created with the activity; start in onStart and shouldStop in onStop tie its service to the
     * time the activity is visible.
     */
    private SpiceManager mSpiceManager = new SpiceManager(LocalSpiceService.class);
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        setContentView(mWebView);

        // Either extra may be absent; the request gets both, false as its third argument, and the
        // film flag, which defaults to false.
        DetailPostRequest request = new DetailPostRequest(this,
                getIntent().getStringExtra("key_post_id"),
                false,
                (GarsatixPost) getIntent().getSerializableExtra("key_post"),
                getIntent().getBooleanExtra("key_post_is_film", false));
        mSpiceManager.execute(request, new DetailPostRequestListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSpiceManager.start(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Shows the page's HTML; on failure the page stays empty.
     */
    private class DetailPostRequestListener implements RequestListener<GarsatixDetailPostResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(GarsatixDetailPostResponse result) {
            // With the asset base, relative paths in the HTML load files bundled under assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/", result.html, "text/html", "UTF-8", null);
        }
    }
}
