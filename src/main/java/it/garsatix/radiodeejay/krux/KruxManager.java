/*
 * Looks up a response for a path through a Retrofit interface built from the configured mapping
 * URL and hands the result to a listener. The lookup runs in an AsyncTask, and the result reaches
 * the listener in onPostExecute on the main thread. The parsed service URL is static, so the most
 * recent constructor given a non-null config sets it for every instance. A listener set after
 * getKruxUrl still receives the result if it is set before the task finishes.
 */
package it.garsatix.radiodeejay.krux;

import android.content.Context;
import android.os.AsyncTask;

import it.garsatix.radiodeejay.krux.model.KruxConfig;
import it.garsatix.radiodeejay.krux.model.KruxResponse;
import it.garsatix.radiodeejay.spice.retrofit.RetrofitUrl;
import it.garsatix.radiodeejay.spice.retrofit.factory.KruxRetrofitFactory;

public class KruxManager {

    private static RetrofitUrl kruxServiceUrl;
    private Context context;
    private KruxConfig kruxConfig;

    public KruxManager(Context context, KruxConfig kruxConfig) {

        // With a null config, context, config and the shared URL are all left as they were.
        if (kruxConfig != null) {
            this.context = context;
            this.kruxConfig = kruxConfig;
            kruxServiceUrl = RetrofitUrl.parseFrom(kruxConfig.getMappingUrl());
        }
    }

    public KruxManager(Context context, KruxConfig kruxConfig, KruxListener listener) {
        this(context, kruxConfig);
        setListener(listener);
    }


    private KruxListener mListener;

    public interface KruxListener {
        void onPathReceived(KruxResponse kruxResponse);
    }

    private void getKruxUrlTask(String path) {

        // With a listener and no config, null is reported at once without starting a task.
        if (mListener != null && kruxConfig == null) {
            mListener.onPathReceived(null);
        } else {
            new GetKruxUrlTask().execute(path);
        }

    }

    public void getKruxUrl(String path) {
        getKruxUrlTask(path);
    }

    public void setListener(KruxListener mListener) {
        this.mListener = mListener;
    }

    class GetKruxUrlTask extends AsyncTask<String,String,KruxResponse> {

        @Override
        protected KruxResponse doInBackground(String... params) {
            KruxResponse response = null;
            // Without a path argument the task returns null without a network call.
            if (params.length > 0) {
                String deepLink = params[0];
                try {
                    response = KruxRetrofitFactory.getInstance().getKruxRestInterface(kruxServiceUrl.baseUrl)
                            .getKruxUrl(kruxServiceUrl.filePath,deepLink);
                } catch (Exception e) {
                    // Any exception from building or calling the interface becomes a null
                    // response, so listeners cannot tell a failure from an empty result.
                    return null;
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(KruxResponse response) {
            super.onPostExecute(response);

            if (mListener != null) {
                mListener.onPathReceived(response);
            }

        }

    }

}
