/*
 * Looks up a single favourite program by its id in the local database through OrmHelper and
 * returns it as the request result, with no network access.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.db.OrmHelper;
import it.garsatix.radiodeejay.models.garsatix.FavProgram;

public class FavProgramRequest extends SpiceRequest<FavProgram> {

    private String programId;

    public FavProgramRequest(String programId) {
        super(FavProgram.class);
        this.programId = programId;
    }

    @Override
    public FavProgram loadDataFromNetwork() throws Exception {
        OrmHelper ormHelper = GarsatixApplication.getInstance().getOrmHelper();
        return ormHelper.getFavProgramById(programId);
    }
}
