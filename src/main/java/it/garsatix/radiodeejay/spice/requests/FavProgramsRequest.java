/*
 * Loads the favourite programs from the local database and inserts advertising rows into the
 * returned list. Google placeholders are added first, according to the remote-config units. When
 * none of the three tracking flags is set, masthead and big-rectangle HTML from getAdvHtml is
 * inserted instead. An empty database list gets no ads, and exceptions from getAdvHtml are not
 * caught here, so they fail the request.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.db.OrmHelper;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.FavProgram;
import it.garsatix.radiodeejay.models.garsatix.FavProgramsResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;

import java.util.ArrayList;

public class FavProgramsRequest extends BaseAdvSpiceRequest<FavProgramsResponse> {

    public FavProgramsRequest() {
        super(FavProgramsResponse.class);
    }

    @Override
    public FavProgramsResponse loadDataFromNetwork() throws Exception {

        OrmHelper ormHelper = GarsatixApplication.getInstance().getOrmHelper();
        FavProgramsResponse response = new FavProgramsResponse();

        // Copied into an ArrayList so rows can be inserted at any index.
        response.favouritePrograms = new ArrayList<FavProgram>(ormHelper.getFavPrograms());

        if (response.favouritePrograms != null && response.favouritePrograms.size() > 0) {

            RemoteConfigItem rcItem = GarsatixApplication.getInstance().getRemoteConfig();

            Boolean bigRectangleAdded = false;
            Boolean floorAdded = false;
            Boolean mastheadAdded = false;

            if (rcItem != null) {
                /**
                 * Server side advertising è attivo
                 */

                if (isGoogleUnit(rcItem.getAdvertisingUnits().getRectangle())) {
                    // The rectangle goes in the middle only when there are more programs than the
                    // position, and the floor is appended only in that case. For example, with
                    // position 2 and four programs the rectangle sits at index 2 and the floor at
                    // 5. The masthead at 0 then moves the rectangle to index 3.
                    if (response.favouritePrograms.size() > Environment.API_ADV_PROGRAMMI_PREFERITI_BR_POSITION) {
                        bigRectangleAdded = true;
                        response.favouritePrograms.add(Environment.API_ADV_PROGRAMMI_PREFERITI_BR_POSITION,
                                FavProgram.newInstance("", LayoutType.GOOGLE_BIGRECTANGLE));

                        if (isGoogleUnit(rcItem.getAdvertisingUnits().getFloor())) {
                            floorAdded = true;
                            response.favouritePrograms.add(FavProgram.newInstance(
                                            "",
                                            LayoutType.GOOGLE_FLOOR));
                        }
                    } else {
                        // This append to a short list leaves bigRectangleAdded false, so the HTML
                        // fallback can still add its own rows.
                        response.favouritePrograms.add(FavProgram.newInstance(
                                "",
                                LayoutType.GOOGLE_BIGRECTANGLE));
                    }
                }

                if (isGoogleUnit(rcItem.getAdvertisingUnits().getMasthead())) {
                    mastheadAdded = true;
                    response.favouritePrograms.add(0, FavProgram.newInstance("", LayoutType.GOOGLE_MASTHEAD));
                }
            }

            // floorAdded is only ever set together with bigRectangleAdded, so this effectively
            // tests that neither a middle rectangle nor a masthead was placed.
            if (!bigRectangleAdded && !floorAdded && !mastheadAdded) {
                String mastheadHtml = getAdvHtml("", AdvType.mastHead);
                String bigrectangleHtml = getAdvHtml("", AdvType.bigRectangle);

                if (!TextUtils.isEmpty(bigrectangleHtml)) {
                    if (response.favouritePrograms.size() > Environment.API_ADV_PROGRAMMI_PREFERITI_BR_POSITION) {
                        response.favouritePrograms.add(Environment.API_ADV_PROGRAMMI_PREFERITI_BR_POSITION,
                                FavProgram.newInstance(bigrectangleHtml, LayoutType.BIGRECTANGLE));
                    } else {
                        response.favouritePrograms.add(FavProgram.newInstance(bigrectangleHtml, LayoutType.BIGRECTANGLE));
                    }
                }
                if (!TextUtils.isEmpty(mastheadHtml)) {
                    // Inserted last at index 0, so the rectangle position above counts programs
                    // only, not the masthead.
                    response.favouritePrograms.add(0, FavProgram.newInstance(mastheadHtml, LayoutType.MASTHEAD));
                }
            }
        }

        return response;
    }
}
