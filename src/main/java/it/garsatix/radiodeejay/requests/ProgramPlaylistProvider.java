/*
 * Fetches one day's song playlist for a program on an AsyncTask. doInBackground calls the EarOne
 * interface from GarsatixRetrofitFactory synchronously, passing the user agent, the string
 * "program_playlist", the program id and the date formatted with dateFormat. onPostExecute passes
 * the list to the listener or reports a failure. The fields are read only when the task runs, so
 * the setters affect the next getPlaylist() call.
 */
package it.garsatix.radiodeejay.requests;

import android.os.AsyncTask;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.earone.EarOnePlaylistResponse;
import it.garsatix.radiodeejay.models.earone.EarOneSong;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.DateUtilities;
import it.garsatix.radiodeejay.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgramPlaylistProvider {

	public interface ProgramPlaylistProviderListener {
		public void requestSuccess(List<EarOneSong> playlist);

		public void requestFailed();
	}

	private ProgramPlaylistProviderListener listener;
	private String mProgramId;
	private Date mProgramDate;
	private boolean withAdv = false;

	private static String dateFormat = "yyyy-MM-dd";

	GarsatixRetrofitFactory garsatixRetrofitFactory;

	public ProgramPlaylistProvider(ProgramPlaylistProviderListener listener, String programId, Date programDate) {
		this.listener = listener;
		this.mProgramId = programId;
		this.mProgramDate = programDate;
	}

	public ProgramPlaylistProvider(ProgramPlaylistProviderListener listener, String programId, Date programDate, boolean withAdv) {
		this.listener = listener;
		this.mProgramId = programId;
		this.mProgramDate = programDate;
		this.withAdv = withAdv;
	}

	public void getPlaylist() {
		// A new task is needed for each call, because an AsyncTask instance can run only once.
		// Overlapping calls may finish and report in any order.
		new ConnectionTask().execute();
	}

	public void setProgramId(String mProgramId) {
		this.mProgramId = mProgramId;
	}

	public void setProgramDate(Date mProgramDate) {
		this.mProgramDate = mProgramDate;
	}

	private class ConnectionTask extends AsyncTask<String, Void, List<EarOneSong>> {

		@Override
		protected List<EarOneSong> doInBackground(String... params) {
			// The factory is fetched inside the background thread on each run and stored in the
			// shared field.
			garsatixRetrofitFactory = GarsatixRetrofitFactory.getInstance();

			List<EarOneSong> mSongs;

			// Any exception, including the one the ArrayList copy throws when response.result is
			// null, turns into a null result.
			try {
				EarOnePlaylistResponse response = garsatixRetrofitFactory.getEarOneApiInterface().getProgramPlaylist(Utilities.getUserAgent(GarsatixApplication.getInstance()), "program_playlist",
						mProgramId, DateUtilities.convertDateToString(mProgramDate, dateFormat));

				mSongs = new ArrayList<EarOneSong>(response.result);

				if (withAdv) {
				}

				return response.result;

			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<EarOneSong> result) {
			// The null from the exception path also lands here, so whatever this check rejects is
			// reported through requestFailed on the UI thread.
			if (Utilities.checkIfListIsNotEmpty(result)) {
				listener.requestSuccess(result);
			} else {
				listener.requestFailed();
			}
		}
	}

}
