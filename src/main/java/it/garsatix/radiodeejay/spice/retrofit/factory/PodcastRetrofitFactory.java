/*
 * Lazily builds a single Retrofit proxy for PodcastTrackerInterface, bound to one fixed host, and
 * returns that same proxy on every call. Nothing here changes its URL or settings after
 * construction.
 */
package it.garsatix.radiodeejay.spice.retrofit.factory;

import it.garsatix.radiodeejay.spice.retrofit.PodcastTrackerInterface;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class PodcastRetrofitFactory {

    private static PodcastRetrofitFactory instance = null;

    private static PodcastTrackerInterface mPodcastTrackerInterface;

    public static PodcastRetrofitFactory getInstance(){
        if(instance == null){
            instance = new PodcastRetrofitFactory();
        }
        return instance;
    }

    private PodcastRetrofitFactory(){
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        // Logging is off and the default converter is used with a new OkClient. The host is
        // hard-coded, so changing the tracker address means editing this builder.
        RestAdapter garsatixAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint("http://click.kataweb.it")
                .setClient(new OkClient())
                .build();

        this.mPodcastTrackerInterface = garsatixAdapter.create(PodcastTrackerInterface.class);

    }

    public PodcastTrackerInterface getPodcastTrackerInterface() {
        return mPodcastTrackerInterface;
    }

}
