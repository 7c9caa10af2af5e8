/*
 * Posts a user's feedback text to a fixed endpoint off the main thread and reports a success flag
 * to a listener on the main thread. sendMessage stores the context and starts a new RequestTask.
 * doInBackground builds the Retrofit call and sets the status field, and onPostExecute reads it
 * back. setListener should be called before sendMessage, because the listener field is only read
 * once the task finishes.
 */
package it.garsatix.radiodeejay.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.spice.retrofit.RetrofitUrl;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

import java.net.HttpURLConnection;

import retrofit.client.Response;

public class SendFeedbackTask {

    /**
     * Written by the background step and read in onPostExecute. It is true only for an HTTP 200
     * reply.
     */
    private boolean status;
    private SendLiveMessageListener mListener;
    /**
     * Stored so that the background step can build the user agent string from it.
     */
    private Context mContext;

    public void sendMessage(Context context, Feedback mMessage) {
        mContext = context;
        new RequestTask().execute(mMessage);
    }


    public void setListener(SendLiveMessageListener listener) {
        mListener = listener;
    }

    /**
     * Wraps the text that is sent. Only the feedback field is read by the request.
     */
    public static class Feedback {

        private final String TESTATA = "testata";
        private final String MESSAGGIO = "text";
        private final String UUID = "uuid";

        String feedback;

        public Feedback(String feedback) {
            this.feedback = feedback;
        }

    }

    class RequestTask extends AsyncTask<Feedback, Integer, Response> {
        @Override
        protected Response doInBackground(Feedback... params) {

            Feedback messageParams = params[0];
            try {
                String url = "http://feedback.example/radio/message/index.php";
                RetrofitUrl retrofitUrl = RetrofitUrl.parseFrom(url);
                GarsatixRetrofitFactory factory = GarsatixRetrofitFactory.getInstance();
                Response response =
                        factory.getJsonApiInterface(retrofitUrl.baseUrl).sendFeedbackMessage("giudiziodeejay", GarsatixApplication.getInstance().deviceId, messageParams.feedback, retrofitUrl.filePath, Utilities.getUserAgent(mContext));
                // Any status other than 200, including other 2xx codes, counts as a failure. The
                // response is still returned in that case.
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    status = true;
                    return response;
                } else
                    status = false;
                return response;
            } catch (Exception e) {
                status = false;
                Log.i("RESPONSE", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // The listener is called on every outcome, so callers always get exactly one answer
            // for each sendMessage.
            if (mListener != null)
                mListener.onMessageSent(status);
        }
    }


    public interface SendLiveMessageListener {
        void onMessageSent(boolean status);
    }
}
