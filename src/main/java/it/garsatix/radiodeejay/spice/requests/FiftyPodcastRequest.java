/*
 * Fetches the podcast chart from the Garsatix API and inserts advertising rows directly into the
 * response, which is itself a list. Google placeholder items for the rectangle, floor and masthead
 * are added when remote config enables them. Only if none of them was added does the request fall
 * back to HTML ads from getAdvHtml.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.Garsatix50PodcastItem;
import it.garsatix.radiodeejay.models.garsatix.responses.Garsatix50PodcastResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixChartResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

/**
 * Fetches the podcast chart and adds ad rows. The override narrows the return type, so
 * Garsatix50PodcastResponse must be a GarsatixChartResponse.
 */
public class FiftyPodcastRequest extends BaseAdvSpiceRequest<GarsatixChartResponse> {

    public FiftyPodcastRequest() {
        super(GarsatixChartResponse.class);
    }

    @Override
    public Garsatix50PodcastResponse loadDataFromNetwork() throws Exception {
        Garsatix50PodcastResponse response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().get50Podcast();

        Boolean advFound = false;

        RemoteConfigItem rcItem = GarsatixApplication.getInstance().getRemoteConfig();
        if (rcItem != null) {
            /**
             * Server side advertising è attivo
             */

            if (isGoogleUnit(rcItem.getAdvertisingUnits().getRectangle())) {
                // There is no else branch. A chart no longer than the position gets no Google
                // rectangle, and advFound stays false unless the floor or masthead applies.
                if (response.size() > Environment.API_ADV_FIFTYPODCAST_BR_POSITION) {
                    response.add(Environment.API_ADV_FIFTYPODCAST_BR_POSITION,
                            Garsatix50PodcastItem.newInstance("sezione=generica",
                                    LayoutType.GOOGLE_BIGRECTANGLE));
                    advFound = true;
                }
            }

            // The floor is appended whether or not the rectangle was placed.
            if (isGoogleUnit(rcItem.getAdvertisingUnits().getFloor())) {
                response.add(Garsatix50PodcastItem.newInstance("sezione=generica",
                        LayoutType.GOOGLE_FLOOR));
                advFound = true;
            }

            if (isGoogleUnit(rcItem.getAdvertisingUnits().getMasthead())) {
                response.add(0, Garsatix50PodcastItem.newInstance("", LayoutType.GOOGLE_MASTHEAD));
                advFound = true;
            }
        }

        if (!advFound) {
            String mastheadHtml = getAdvHtml("", AdvType.mastHead);
            // The rectangle request carries the sezione=generica parameter, while the masthead
            // request gets an empty one.
            String bigrectangleHtml = getAdvHtml("sezione=generica", AdvType.bigRectangle);

            if (response != null && response.size() > 0) {

                // Using >= allows insertion when the size equals the position. With position 5 and
                // exactly 5 items, add(5, …) appends the rectangle at the end.
                if (!TextUtils.isEmpty(bigrectangleHtml) && response.size() >= Environment.API_ADV_FIFTYPODCAST_BR_POSITION) {
                    response.add(Environment.API_ADV_FIFTYPODCAST_BR_POSITION,
                            Garsatix50PodcastItem.newInstance(bigrectangleHtml, LayoutType.BIGRECTANGLE));
                }
                if (!TextUtils.isEmpty(mastheadHtml)) {
                    // Added after the rectangle so that the rectangle index counts chart items
                    // only.
                    response.add(0, Garsatix50PodcastItem.newInstance(mastheadHtml, LayoutType.MASTHEAD));
                }
            }
        }

        return response;
    }
}
