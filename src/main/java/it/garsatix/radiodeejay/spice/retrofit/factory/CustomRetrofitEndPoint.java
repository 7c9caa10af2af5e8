/*
 * Lets one shared adapter serve many hosts. The URL is kept per thread, so a caller sets it on the
 * same thread just before making its call.
 */
package it.garsatix.radiodeejay.spice.retrofit.factory;

import retrofit.Endpoint;

/**
 * A Retrofit endpoint whose URL can be changed: the next call that a thread makes through the
 * adapter that holds it goes to the URL that thread last set.
 */
public class CustomRetrofitEndPoint implements Endpoint {

    private final ThreadLocal<String> mUrl = new ThreadLocal<>();

    public void setUrl(String url) {
        mUrl.set(url);
    }

    @Override
    public String getUrl() {
        // Null for a thread that never called setUrl.
        return mUrl.get();
    }

    @Override
    public String getName() {
        return "custom";
    }
}
