/*
 * Fetches the songs chart, completes missing artist names for its top tracks through iTunes
 * lookups, then inserts advertising rows into response.tracks. Google placeholders come first,
 * driven by the remote-config units. When none is placed, masthead and big-rectangle HTML from
 * getAdvHtml is used instead. Enrichment runs before any ad is inserted, so the loop indices refer
 * to chart tracks only.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixTrack;
import it.garsatix.radiodeejay.models.garsatix.Persona;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixChartResponse;
import it.garsatix.radiodeejay.models.itunes.ItunesResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

public class FiftySongsRequest extends BaseAdvSpiceRequest<GarsatixChartResponse> {

    /**
     * Fixed string arguments passed to get50Songs.
     */
    public final static String LIMIT = "50";
    public final static String OFFSET = "0";

    public FiftySongsRequest() {
        super(GarsatixChartResponse.class);
    }

    @Override
    public GarsatixChartResponse loadDataFromNetwork() throws Exception {
        GarsatixChartResponse response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface()
                .get50Songs(LIMIT, OFFSET);

        // Bounded to the first 10 tracks, or fewer if the chart is shorter, so at most 10
        // sequential iTunes calls are made. Later tracks keep their empty personas.
        for (int i = 0; i < 10 && i < response.tracks.size(); i++) {
            GarsatixTrack garsatixTrack = response.tracks.get(i);
            if (TextUtils.isEmpty(garsatixTrack.getPersonasAsString())) {
                ItunesResponse itunesResponse = GarsatixRetrofitFactory
                        .getInstance().getItunesApiInterface().lookUp(garsatixTrack.trackItunesId);
                if (itunesResponse != null && itunesResponse.results != null
                        && itunesResponse.results.size() > 0) {
                    Persona persona = new Persona();
                    // The first result's artist becomes a new Persona on the track.
                    persona.name = itunesResponse.results.get(0).artistName;
                    garsatixTrack.personas.add(persona);
                }
            }
        }

        Boolean advFound = false;

        RemoteConfigItem rcItem = GarsatixApplication.getInstance().getRemoteConfig();

        if (rcItem != null) {
            /**
             * Server side advertising è attivo
             */

            if (isGoogleUnit(rcItem.getAdvertisingUnits().getRectangle())) {
                // This requires more tracks than the position. Otherwise no Google rectangle is
                // added and advFound is unchanged.
                if (response.tracks.size() > Environment.API_ADV_FIFTYSONGS_BR_POSITION) {
                    response.tracks.add(Environment.API_ADV_FIFTYSONGS_BR_POSITION,
                            GarsatixTrack.newInstance("sezione=50songs",
                                    LayoutType.GOOGLE_BIGRECTANGLE));
                    advFound = true;
                }
            }

            if (isGoogleUnit(rcItem.getAdvertisingUnits().getFloor())) {
                // The floor placeholder is appended whatever happened with the rectangle, and it
                // sets advFound on its own.
                response.tracks.add(GarsatixTrack.newInstance("sezione=50songs", LayoutType.GOOGLE_FLOOR));
                advFound = true;
            }

            if (isGoogleUnit(rcItem.getAdvertisingUnits().getMasthead())) {
                // The masthead goes in last at index 0, shifting every earlier row, including the
                // rectangle, down by one.
                response.tracks.add(0, GarsatixTrack.newInstance("", LayoutType.GOOGLE_MASTHEAD));
                advFound = true;
            }
        }

        if (!advFound) {
            String mastheadHtml = getAdvHtml("", AdvType.mastHead);
            String bigrectangleHtml = getAdvHtml("sezione=50songs", AdvType.bigRectangle);

            if (response != null && response.tracks != null && response.tracks.size() > 0) {

                // Here >= is used. With position 10 and exactly 10 tracks, add(10, …) appends the
                // HTML rectangle at the end.
                if (!TextUtils.isEmpty(bigrectangleHtml) && response.tracks.size() >= Environment.API_ADV_FIFTYSONGS_BR_POSITION) {
                    response.tracks.add(Environment.API_ADV_FIFTYSONGS_BR_POSITION,
                            GarsatixTrack.newInstance(bigrectangleHtml, LayoutType.BIGRECTANGLE));
                }
                if (!TextUtils.isEmpty(mastheadHtml)) {
                    response.tracks.add(0, GarsatixTrack.newInstance(mastheadHtml, LayoutType.MASTHEAD));
                }
            }
        }

        return response;
    }
}
