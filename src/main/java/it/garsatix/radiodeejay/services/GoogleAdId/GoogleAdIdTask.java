/*
 * Fetches the device's advertising id on a background thread and hands it to a listener on the
 * main thread. getGoogleAdId stores the context and starts a RequestTask, which reads mContext in
 * the background and mListener only in onPostExecute. So a listener set after the call still works
 * if it is set before the task finishes. When Play services or I/O fail, the info stays null, the
 * null dereference is caught, and the listener is not called.
 */
package it.garsatix.radiodeejay.services.GoogleAdId;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GoogleAdIdTask {

    private Context mContext;

    private GoogleAdIdListener mListener;

    public void getGoogleAdId(Context context) {
        mContext = context;
        new RequestTask().execute();
    }

    public void setListener(GoogleAdIdListener listener) {
        mListener = listener;
    }

    /**
     * Non-static inner class, so it reads the outer mContext and mListener at run time rather than
     * copies taken at start.
     */
    class RequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Retrieve the advertising id
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                return adInfo.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // A null id means the lookup failed, and the listener is simply not notified, so
            // callers get no failure signal.
            if (mListener != null && s != null) {
                mListener.onReceive(s);
            }

        }
    }

    public interface GoogleAdIdListener {

        public void onReceive(String adId);

    }

}
