/*
 * Singleton factory for one Retrofit proxy of KruxRestInterface whose base URL is not fixed when
 * it is built. getKruxRestInterface writes the caller's URL into the shared CustomRetrofitEndPoint
 * before returning the proxy. That URL then applies to every request made through the proxy until
 * the next call changes it.
 */
package it.garsatix.radiodeejay.spice.retrofit.factory;

import it.garsatix.radiodeejay.krux.KruxRestInterface;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class KruxRetrofitFactory {

    private static KruxRetrofitFactory instance = null;
    private static KruxRestInterface mKruxRestInterface;
    private CustomRetrofitEndPoint mCustomEndPoint;

    public static KruxRetrofitFactory getInstance() {
        if(instance == null) {
            instance = new KruxRetrofitFactory();
        }
        return instance;
    }

    private KruxRetrofitFactory() {
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        this.mCustomEndPoint = new CustomRetrofitEndPoint();

        // The adapter is bound to the mutable endpoint object rather than a string, which is what
        // lets the URL change after construction.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(mCustomEndPoint)
                .setClient(new OkClient())
                .build();

        this.mKruxRestInterface = restAdapter.create(KruxRestInterface.class);
    }

    public KruxRestInterface getKruxRestInterface(String url){
        mCustomEndPoint.setUrl(url);
        return mKruxRestInterface;
    }

}
