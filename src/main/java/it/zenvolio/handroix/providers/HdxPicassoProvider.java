package it.zenvolio.handroix.providers;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * Helper to get a Picasso instance
 */
public class HdxPicassoProvider {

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
    public static Picasso getPicasso(Context pContext) {
        if (SINGLETON == null)
            SINGLETON = new Picasso.Builder(pContext).downloader(new OkHttpDownloader(pContext)).build();
        return SINGLETON;
    }
}
