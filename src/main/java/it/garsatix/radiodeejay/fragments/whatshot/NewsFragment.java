/*
 * Gives WhatsHotListFragment the news request, the answer's news list and each item's title as row
 * text; SponsoredSectionFragment reuses all of this but the request.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.GarsatixNews;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixNewsResponse;
import it.garsatix.radiodeejay.spice.requests.NewsRequest;

import java.util.List;

/**
 * The News page of What's Hot: the first page of news, with its ads, by title.
 */
public class NewsFragment extends WhatsHotListFragment<GarsatixNewsResponse, GarsatixNews> {

    public NewsFragment() {
        // SponsoredSectionFragment has no constructor of its own, so it relies on this one to pass
        // the response class.
        super(GarsatixNewsResponse.class);
    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    protected SpiceRequest<GarsatixNewsResponse> newRequest() {
        // Always page 0 with the flag true; nothing here asks for later pages.
        return new NewsRequest(0, true);
    }

    @Override
    protected List<GarsatixNews> getItems(GarsatixNewsResponse response) {
        return response.news;
    }

    @Override
    protected CharSequence getText(GarsatixNews news) {
        return news.title;
    }
}
