package it.garsatix.radiodeejay.spice.retrofit.factory;

import retrofit.Endpoint;

/**
 * A Retrofit endpoint whose URL can be changed: the next call made through the adapter that holds
 * it goes to the URL last set.
 */
public class CustomRetrofitEndPoint implements Endpoint {

    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getName() {
        return "custom";
    }
}
