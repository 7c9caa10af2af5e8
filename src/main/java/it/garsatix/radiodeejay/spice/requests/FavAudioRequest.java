/*
 * Reads a saved favourite audio item by program id through the application's ORM helper instead of
 * the network.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;

public class FavAudioRequest extends SpiceRequest<FavAudio> {

    private String programId = "";

    public FavAudioRequest(String programId) {
        super(FavAudio.class);

        this.programId = programId;
    }

    @Override
    public FavAudio loadDataFromNetwork() throws Exception {

        // Runs as a RoboSpice request although nothing is downloaded.
        return GarsatixApplication.getInstance().getOrmHelper().getFavAudioById(programId);
    }
}
