/*
 * Fetches one webradio's metadata, using the URL given at construction as the Retrofit base URL,
 * and returns the parsed response.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradioDetailResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

public class WebradioDetailRequest extends SpiceRequest<GarsatixWebradioDetailResponse> {

	/**
	 * Passed as the base URL to getJsonApiInterface on each load.
	 */
	String url;
    public WebradioDetailRequest(String url) {

        super(GarsatixWebradioDetailResponse.class);
		this.url = url;

    }

    @Override
    public GarsatixWebradioDetailResponse loadDataFromNetwork() throws Exception {
        return GarsatixRetrofitFactory.getInstance().getJsonApiInterface(this.url).getWebradioMetadata();
    }
}
