/*
 * Gives the whole app one Picasso instance, so every caller shares the same image cache and the
 * same OkHttp downloader.
 */
package it.garsatix.radiodeejay.picasso;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * The app's Picasso instance, downloading through OkHttp.
 */
public class GarsatixPicassoProvider {

    /**
     * Built lazily from the first context passed in. Later calls return this same instance and
     * ignore their own context.
     */
    private static Picasso SINGLETON;

    /**
     * Get a Picasso instance with OKHttpDownloader
     * @param pContext current context
     * @return the Picasso instance
     */
    public static synchronized Picasso getPicasso(Context pContext) {
        // The method is synchronized, so concurrent first calls cannot build two instances.
        if (SINGLETON == null)
            SINGLETON = new Picasso.Builder(pContext.getApplicationContext()).downloader(new OkHttpDownloader(pContext.getApplicationContext())).build();
        return SINGLETON;
    }
}
