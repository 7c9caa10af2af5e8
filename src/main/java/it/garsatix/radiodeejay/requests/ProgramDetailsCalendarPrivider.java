package it.garsatix.radiodeejay.requests;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;
import it.garsatix.radiodeejay.spice.requests.ProgramCalendarRequest;

public class ProgramDetailsCalendarPrivider {

	/**
	 * Reads listener, isExecuting, spiceManager, programId and calendarDate from the enclosing
	 * class.
	 */
	class ProgramCalendarListener implements PendingRequestListener<GarsatixProgramCalendarResponse> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			listener.onRequestFailed();
			// Cleared on both outcomes so checkIfExecuting() turns false once a reply arrives.
			isExecuting = false;
		}

		@Override
		public void onRequestNotFound() {
			ProgramCalendarRequest request = new ProgramCalendarRequest(programId, calendarDate.getTime());
			// Keyed by this listener's own hashCode, so each listener instance starts its own
			// request.
			spiceManager.execute(request, this.hashCode(), -1L,
                    new ProgramCalendarListener());
		}

		@Override
		public void onRequestSuccess(GarsatixProgramCalendarResponse calendarResponse) {
			listener.onRequestSuccess(calendarResponse);
			isExecuting = false;
		}
	}

}
