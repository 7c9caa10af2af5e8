/*
 * execute() marks the provider busy and attaches to a pending calendar request keyed by this
 * instance's hashCode(). Because the key is per instance, two providers never share a request. The
 * inner listener starts the request when none is pending, passes success or failure to the caller,
 * and then clears isExecuting.
 */
package it.garsatix.radiodeejay.requests;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;
import it.garsatix.radiodeejay.spice.requests.ProgramCalendarRequest;

import java.util.Calendar;

/**
 * Loads a program's archive calendar (the month of calendarDate) through RoboSpice, joining a
 * pending request before starting a new one.
 */
public class ProgramDetailsCalendarPrivider {

	private ProgramDetailsCalendarListener listener;
	private SpiceManager spiceManager;
	private GarsatixOnDemand garsatixOnDemand;
	private Calendar calendarDate;
	private boolean isExecuting = false;

	public ProgramDetailsCalendarPrivider(ProgramDetailsCalendarListener listener, SpiceManager spiceManager, GarsatixOnDemand garsatixOnDemand, Calendar calendarDate) {
		this.listener = listener;
		this.spiceManager = spiceManager;
		this.garsatixOnDemand = garsatixOnDemand;
		this.calendarDate = calendarDate;

		// As in ProgramDetailsProvider, the request starts at construction only when a program is
		// given.
		if (garsatixOnDemand != null) {
			execute();
		}
	}

	public boolean checkIfExecuting() {
		return isExecuting;
	}

	public void execute() {
		isExecuting = true;
		// Here hashCode() is the provider's own, the same value onRequestNotFound passes, so the
		// join and the new request use one key.
		spiceManager.addListenerIfPending(GarsatixProgramCalendarResponse.class, hashCode(), new ProgramCalendarListener());
	}

	public interface ProgramDetailsCalendarListener {
		public void onRequestSuccess(GarsatixProgramCalendarResponse response);

		public void onRequestFailed();
	}

	/**
	 * Reads listener, isExecuting, spiceManager, garsatixOnDemand and calendarDate from the
	 * enclosing class.
	 */
	class ProgramCalendarListener implements PendingRequestListener<GarsatixProgramCalendarResponse> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The caller is notified before the flag is cleared, so checkIfExecuting() still
			// returns true inside onRequestFailed.
			listener.onRequestFailed();
			isExecuting = false;
		}

		@Override
		public void onRequestNotFound() {
			// calendarDate is a stored reference to the caller's mutable Calendar, read only now.
			// Changes the caller makes before this point change the requested month.
			ProgramCalendarRequest request = new ProgramCalendarRequest(garsatixOnDemand, calendarDate.getTime());
			// The qualified this is needed because a bare hashCode() inside the inner class would
			// be the listener's and would not match the key used in execute().
			spiceManager.execute(request, ProgramDetailsCalendarPrivider.this.hashCode(), DurationInMillis.ALWAYS_EXPIRED,
                    new ProgramCalendarListener());
		}

		@Override
		public void onRequestSuccess(GarsatixProgramCalendarResponse calendarResponse) {
			listener.onRequestSuccess(calendarResponse);
			// Cleared after the callback, as on failure, so a new execute() from inside
			// onRequestSuccess is immediately marked finished again.
			isExecuting = false;
		}
	}

}
