/*
 * Loads the favourite audios from the local database and mixes advertising rows into that list.
 * Remote config is checked first: Google rectangle, floor and masthead units become placeholder
 * FavAudio items with empty content. If none of those placements sets the found flag, masthead and
 * big-rectangle HTML is fetched through getAdvHtml and inserted as content rows instead. Ads are
 * added only when addAdv is true and the stored list is non-empty.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.db.OrmHelper;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavAudiosResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;

import java.util.ArrayList;
import java.util.List;

public class FavAudiosRequest extends BaseAdvSpiceRequest<FavAudiosResponse> {

    /**
     * Defaults to true. The one-argument constructor can switch off all ad insertion, which leaves
     * the plain database list.
     */
    private boolean addAdv = true;

    public FavAudiosRequest() {
        super(FavAudiosResponse.class);
    }

    public FavAudiosRequest(boolean addAdv) {
        super(FavAudiosResponse.class);
        this.addAdv = addAdv;
    }

    @Override
    public FavAudiosResponse loadDataFromNetwork() {

        OrmHelper ormHelper = GarsatixApplication.getInstance().getOrmHelper();
        FavAudiosResponse response = new FavAudiosResponse();

        // Copying into an ArrayList gives the insertions below a list that accepts add at an
        // index.
        response.setFavouriteAudios(new ArrayList<FavAudio>(ormHelper.getFavAudios()));

        List<FavAudio> list = response.getFavouriteAudios();

        if (addAdv && list != null && list.size() > 0) {

            RemoteConfigItem rcItem = GarsatixApplication.getInstance().getRemoteConfig();

            Boolean advFound = false;
            if (rcItem != null) {
                /**
                 * Server side advertising è attivo
                 */

                if (isGoogleUnit(rcItem.getAdvertisingUnits().getRectangle())) {
                    // The rectangle goes in the middle only when there are more favourites than
                    // the position. With a position of 3 and 5 favourites, the rectangle lands at
                    // index 3 and the floor is appended at index 6. The later masthead at 0 then
                    // shifts the rectangle to index 4.
                    if (list.size() > Environment.API_ADV_PROGRAMMI_ASCOLTA_DOPO_BR_POSITION) {
                        list.add(Environment.API_ADV_PROGRAMMI_ASCOLTA_DOPO_BR_POSITION,
                                FavAudio.newInstance("", LayoutType.GOOGLE_BIGRECTANGLE));

                        if (isGoogleUnit(rcItem.getAdvertisingUnits().getFloor()))
                            list.add(FavAudio.newInstance(
                                    "",
                                    LayoutType.GOOGLE_FLOOR));
                        advFound = true;
                    } else {
                        // For a short list the rectangle is appended at the end and advFound stays
                        // false, so the HTML fallback below still runs.
                        list.add(FavAudio.newInstance("", LayoutType.GOOGLE_BIGRECTANGLE));
                    }
                }

                if (isGoogleUnit(rcItem.getAdvertisingUnits().getMasthead())) {
                    list.add(0, FavAudio.newInstance("", LayoutType.GOOGLE_MASTHEAD));
                    advFound = true;
                }
            }

            if (!advFound) {
                String mastheadHtml = "";
                String bigrectangleHtml = "";
                // A failure in either fetch is printed and swallowed. The strings keep their empty
                // default, or only the masthead keeps a value, so the list is returned without the
                // missing rows.
                try {
                    mastheadHtml = getAdvHtml("", AdvType.mastHead);
                    bigrectangleHtml = getAdvHtml("", AdvType.bigRectangle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(bigrectangleHtml)) {

                    if (list.size() > Environment.API_ADV_PROGRAMMI_ASCOLTA_DOPO_BR_POSITION) {
                        list.add(Environment.API_ADV_PROGRAMMI_ASCOLTA_DOPO_BR_POSITION,
                                FavAudio.newInstance(bigrectangleHtml, LayoutType.BIGRECTANGLE));
                    } else {
                        list.add(FavAudio.newInstance(bigrectangleHtml, LayoutType.BIGRECTANGLE));
                    }
                }

                if (!TextUtils.isEmpty(mastheadHtml)) {
                    list.add(0, FavAudio.newInstance(mastheadHtml, LayoutType.MASTHEAD));
                }
            }
        }

        response.setFavouriteAudios(list);

        return response;
    }
}
