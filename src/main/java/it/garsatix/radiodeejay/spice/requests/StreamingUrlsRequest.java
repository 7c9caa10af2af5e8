/*
 * Robospice request whose network step calls the streaming URL endpoint of the shared Garsatix API
 * interface and returns that parsed response unchanged, with no ad handling.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixStreamingUrlsResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

/**
 * Fetches the radio streaming URLs from the Garsatix API. The request takes no parameters.
 */
public class StreamingUrlsRequest extends SpiceRequest<GarsatixStreamingUrlsResponse> {
    public static final String SECTION = "radio";

    public StreamingUrlsRequest() {
        super(GarsatixStreamingUrlsResponse.class);
    }

    @Override
    public GarsatixStreamingUrlsResponse loadDataFromNetwork() throws Exception {
        // Any network or parse exception propagates to Robospice as the request's failure.
        return GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getStreamingUrls();
    }
}
