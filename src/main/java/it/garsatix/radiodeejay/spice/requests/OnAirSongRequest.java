/*
 * Requests the EarOne "now" data with the application's user agent and returns the
 * EarOneNowResponse unchanged; it makes the same call with the same arguments as NowRequest.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;

public class OnAirSongRequest extends SpiceRequest<EarOneNowResponse> {

    public OnAirSongRequest() {
        super(EarOneNowResponse.class);
    }

    @Override
    public EarOneNowResponse loadDataFromNetwork() throws Exception {
        return GarsatixRetrofitFactory.getInstance().getEarOneApiInterface().getNow(Utilities.getUserAgent(GarsatixApplication.getInstance()), "now");
    }
}
