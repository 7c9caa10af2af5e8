/*
 * Reads the duration metadata of a media file at a URL on an AsyncTask using
 * MediaMetadataRetriever. The raw string is handed to the listener on the UI thread, or a failure
 * is reported when it is empty or missing.
 */
package it.garsatix.radiodeejay.requests;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class RemoteMediaFileDurationProvider {

	public interface RemoteMediaFileDurationProviderListener {
		public void requestSuccess(String duration);

		public void requestFailed();
	}

	private RemoteMediaFileDurationProviderListener listener;
	private String url;

	public RemoteMediaFileDurationProvider(String url, RemoteMediaFileDurationProviderListener listener) {
		this.listener = listener;
		this.url = url;

	}

	public void getDuration() {
		new ConnectionTask().execute();
	}

	public void setFileUrl(String url) {
		this.url = url;
	}

	private class ConnectionTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

			try {
				// From API 14 the overload with a header map is used, given an empty map; older
				// releases fall back to the single-argument call.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
				else
					mediaMetadataRetriever.setDataSource(url);

				// The duration metadata is a string of milliseconds and is passed on unparsed.
				return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			} catch (Exception e) {
			} finally {
				// Releasing in finally frees the retriever whether or not the read worked; its own
				// exception is swallowed so it cannot replace the value being returned.
				try {
					mediaMetadataRetriever.release();
				} catch (Exception e) {
				}
			}

			// Reached only when setDataSource or extractMetadata threw; onPostExecute treats this
			// null as a failure.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				listener.requestSuccess(result);
			} else {
				listener.requestFailed();
			}
		}
	}

}
