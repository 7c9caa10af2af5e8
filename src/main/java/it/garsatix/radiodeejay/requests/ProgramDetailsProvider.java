/*
 * Loads a program's details through RoboSpice under the key context.hashCode(), joining a pending
 * request for that key before starting a new one. The short constructor asks for the current date
 * with no on-demand item and no backward search. The long constructor takes all three. Both start
 * at once only when a program id is given. The inner listener carries the searchBack value into
 * the ProgramDetailRequest it builds, and it passes results to the caller, reporting a null
 * response as a failure.
 */
package it.garsatix.radiodeejay.requests;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.spice.requests.ProgramDetailRequest;

import java.util.Date;

public class ProgramDetailsProvider {

    private ProgramDetailsListener listener;
    private SpiceManager spiceManager;
    private Context context;
    private String programId;
    private Date calendarDate;
    private GarsatixOnDemand garsatixOnDemand;
    private boolean isExecuting = false;
    private boolean searchBack = false;

    public ProgramDetailsProvider(Context context, ProgramDetailsListener listener, SpiceManager spiceManager, String id) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.context = context;
        programId = id;
        // The date is taken once, at construction, so a provider kept for a long time keeps asking
        // about that moment.
        calendarDate = new Date();
        garsatixOnDemand = null;

        if (id != null) {
            execute();
        }
    }

    public ProgramDetailsProvider(Context context, ProgramDetailsListener listener, SpiceManager spiceManager, String programId, Date calendarDate, GarsatixOnDemand garsatixOnDemand,
                                  boolean searchBack) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.context = context;
        this.programId = programId;
        this.calendarDate = calendarDate;
        this.garsatixOnDemand = garsatixOnDemand;
        this.searchBack = searchBack;

        if (programId != null) {
            execute();
        }
    }

    public boolean checkIfExecuting() {
        return isExecuting;
    }

    /**
     * Does not start a request by itself. After building with a null id, set the id and then call
     * execute().
     */
    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void execute() {
        // The key has no offset. Every ProgramDetailsProvider built on the same context therefore
        // shares it, and a second one attaches to the first one's pending request and receives its
        // result.
        spiceManager.addListenerIfPending(GarsatixProgramDetailResponse.class, context.hashCode(), new ProgramDetailListener(searchBack));
    }

    /**
     * cancelAllRequests() stops every request held by this SpiceManager, including those started
     * by other providers that share it.
     */
    public void cancel() {
        spiceManager.cancelAllRequests();
    }

    public interface ProgramDetailsListener {
        public void onRequestSuccess(GarsatixProgramDetailResponse response);

        public void onRequestFailed();
    }

    private class ProgramDetailListener implements PendingRequestListener<GarsatixProgramDetailResponse> {

        /**
         * Copied per listener and passed to the new listener in onRequestNotFound, so one
         * execute() keeps a single searchBack value throughout.
         */
        boolean searchBack;

        public ProgramDetailListener(boolean searchBack) {
            this.searchBack = searchBack;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures are only forwarded; nothing is retried here.
            listener.onRequestFailed();

        }

        @Override
        public void onRequestNotFound() {
            // programId, garsatixOnDemand and calendarDate are read now, so setProgramId() changes
            // apply to requests started later.
            ProgramDetailRequest request = new ProgramDetailRequest(programId, garsatixOnDemand, calendarDate, searchBack);
            spiceManager.execute(request, context.hashCode(), DurationInMillis.ALWAYS_EXPIRED,
                    new ProgramDetailListener(searchBack));
        }

        @Override
        public void onRequestSuccess(GarsatixProgramDetailResponse garsatixProgramDetailResponse) {
            // A null response is mapped to onRequestFailed, so the caller never receives null
            // through onRequestSuccess.
            if (garsatixProgramDetailResponse != null)
                listener.onRequestSuccess(garsatixProgramDetailResponse);
            else
                listener.onRequestFailed();
        }
    }
}
