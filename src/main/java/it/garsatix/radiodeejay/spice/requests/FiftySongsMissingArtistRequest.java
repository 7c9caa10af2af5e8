/*
 * Fills in missing artist names on a chart that was already fetched, by querying iTunes for each
 * real-audio track whose persona string is empty. The response passed in is changed in place, and
 * the same object is returned.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixTrack;
import it.garsatix.radiodeejay.models.garsatix.Persona;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixChartResponse;
import it.garsatix.radiodeejay.models.itunes.ItunesResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

public class FiftySongsMissingArtistRequest extends BaseAdvSpiceRequest<GarsatixChartResponse> {

    private GarsatixChartResponse mGarsatixChartResponse;

    public FiftySongsMissingArtistRequest(GarsatixChartResponse obj) {
        super(GarsatixChartResponse.class);

        mGarsatixChartResponse = obj;
    }

    @Override
    public GarsatixChartResponse loadDataFromNetwork() throws Exception {
        // The REAL_AUDIO test skips ad rows. Each remaining track without personas costs one
        // blocking iTunes lookup, and the lookups run one after another.
        for (GarsatixTrack garsatixTrack : mGarsatixChartResponse.tracks) {
            if (garsatixTrack.layoutType.equals(LayoutType.REAL_AUDIO)
                    && TextUtils.isEmpty(garsatixTrack.getPersonasAsString())) {
                ItunesResponse itunesResponse = GarsatixRetrofitFactory
                        .getInstance().getItunesApiInterface()
                        .lookUp(garsatixTrack.trackItunesId);
                if (itunesResponse != null && itunesResponse.results != null
                        && itunesResponse.results.size() > 0) {
                    Persona persona = new Persona();
                    // Only the first iTunes result's artist name is used, added as a new Persona
                    // alongside any personas already on the track.
                    persona.name = itunesResponse.results.get(0).artistName;
                    garsatixTrack.personas.add(persona);
                }
            }
        }

        return mGarsatixChartResponse;
    }

}
