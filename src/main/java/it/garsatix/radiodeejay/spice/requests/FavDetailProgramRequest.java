/*
 * Reads one favourite program and, optionally, a reloaded audio entry from the local database
 * through OrmHelper, and packs both into a FavProgramDetail without any network call.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.db.OrmHelper;
import it.garsatix.radiodeejay.models.garsatix.FavProgramDetail;

public class FavDetailProgramRequest extends SpiceRequest<FavProgramDetail> {

    private String programId;
    private String reloadedId;

    public FavDetailProgramRequest(String programId, String reloadedId) {
        super(FavProgramDetail.class);
        this.programId = programId;
        this.reloadedId = reloadedId;
    }

    @Override
    public FavProgramDetail loadDataFromNetwork() throws Exception {

        FavProgramDetail favProgramDetail = new FavProgramDetail();

        OrmHelper ormHelper = GarsatixApplication.getInstance().getOrmHelper();
        favProgramDetail.favProgram = ormHelper.getFavProgramById(programId);

        // An empty or null reloadedId skips the second lookup, so reloadedProgram keeps whatever
        // FavProgramDetail's constructor gives it.
        if (!TextUtils.isEmpty(reloadedId)) {
            favProgramDetail.reloadedProgram = ormHelper.getFavAudioReloadedById(reloadedId);
        }

        return favProgramDetail;
    }
}
