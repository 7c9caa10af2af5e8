/*
 * Fills WhatsHotListFragment's three hooks: the request to run, the list taken from its answer and
 * each row's text. Loading, saved state and ad rows are all handled by the base class.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.GarsatixBlog;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixBlogResponse;
import it.garsatix.radiodeejay.spice.requests.BlogsRequest;

import java.util.List;

/**
 * The Blog page of What's Hot: the station's blogs, with their ads, by title.
 */
public class BlogFragment extends WhatsHotListFragment<GarsatixBlogResponse, GarsatixBlog> {

    public BlogFragment() {
        // The response class lets the base class cast the saved answer and look up a pending
        // request by type.
        super(GarsatixBlogResponse.class);
    }

    public static BlogFragment newInstance() {
        return new BlogFragment();
    }

    @Override
    protected SpiceRequest<GarsatixBlogResponse> newRequest() {
        return new BlogsRequest();
    }

    @Override
    protected List<GarsatixBlog> getItems(GarsatixBlogResponse response) {
        return response.blogs;
    }

    @Override
    protected CharSequence getText(GarsatixBlog blog) {
        // String.valueOf-style display is left to the adapter; a null title is passed on as null.
        return blog.title;
    }
}
