/*
 * Inherits NewsFragment's response class, item list and title text and replaces only the request.
 * So SponsoredSectionRequest must answer with a GarsatixNewsResponse.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixNewsResponse;
import it.garsatix.radiodeejay.spice.requests.SponsoredSectionRequest;

/**
 * The sponsored page of What's Hot: the first page of the sponsored section's feed, listed as
 * news.
 */
public class SponsoredSectionFragment extends NewsFragment {

    public static SponsoredSectionFragment newInstance() {
        return new SponsoredSectionFragment();
    }

    @Override
    protected SpiceRequest<GarsatixNewsResponse> newRequest() {
        // Page 0 with the flag set, as in NewsFragment.
        return new SponsoredSectionRequest(0, true);
    }
}
