/*
 * Fetches the on-air program for the "radio" section through the Garsatix API interface and
 * returns the typed response as received, with no body rewriting and no ad insertion.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

public class OnAirProgramRequest extends SpiceRequest<GarsatixOnAirProgramResponse> {

    public static final String SECTION = "radio";

    public OnAirProgramRequest() {
        super(GarsatixOnAirProgramResponse.class);
    }

    @Override
    public GarsatixOnAirProgramResponse loadDataFromNetwork() throws Exception {
        return GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getOnAirProgram(SECTION);
    }
}
