/*
 * Asks the EarOne API for what is on air now, sending the application's user agent string and the
 * fixed argument "now", and returns the typed response unchanged; RoboSpice calls
 * loadDataFromNetwork off the main thread.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;

public class NowRequest extends SpiceRequest<EarOneNowResponse> {

    public NowRequest() {
        super(EarOneNowResponse.class);
    }

    @Override
    public EarOneNowResponse loadDataFromNetwork() throws Exception {
        return GarsatixRetrofitFactory.getInstance().getEarOneApiInterface().getNow(Utilities.getUserAgent(GarsatixApplication.getInstance()), "now");
    }
}
