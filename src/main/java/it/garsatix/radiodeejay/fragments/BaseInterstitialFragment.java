/*
 * Asks for the interstitial ad, then loads the content; the content loads whatever the outcome.
 * enqueAdvInterstitialRequest either calls loadContentFragment at once or runs
 * AdvInterstitialRequest on mUncachedSpiceManager. In the second case
 * AdvInterstitialRequestListener calls loadContentFragment on both failure and success. On success
 * it first adds the banner to the frame. A subclass must call setInterstitialFrameLayout before a
 * real answer can arrive, because onRequestSuccess adds the banner to that frame.
 */
package it.garsatix.radiodeejay.fragments;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.adv.AdvInterstitial;
import it.garsatix.radiodeejay.models.remoteConfig.AdvertisingItem;
import it.garsatix.radiodeejay.picasso.GarsatixPicassoProvider;
import it.garsatix.radiodeejay.spice.requests.AdvInterstitialRequest;

/**
 * A fragment that first asks for the interstitial ad that the remote config names and shows its
 * banner image in the frame given to setInterstitialFrameLayout, then loads its content through
 * loadContentFragment. With no ad URL, or when the request fails, the content loads without an
 * ad; a fake (1x1) banner is not shown.
 */
public class BaseInterstitialFragment extends BaseFragment {

    /**
     * The banner's container, supplied by the subclass; it stays null until
     * setInterstitialFrameLayout runs.
     */
    private FrameLayout mInterstitialFrameLayout;

    protected void setInterstitialFrameLayout(FrameLayout frameLayout) {
        mInterstitialFrameLayout = frameLayout;
    }

    protected void enqueAdvInterstitialRequest() {
        AdvertisingItem.AdvertisingUnit interstitial = GarsatixApplication.getInstance().getRemoteConfig().getAdvertisingUnits().getInterstitial();
        // A missing unit and an empty URL are treated alike: no request, straight to content.
        if (interstitial == null || TextUtils.isEmpty(interstitial.url)) {
            loadContentFragment();
            return;
        }
        // mUncachedSpiceManager and mContext come from BaseFragment; from here on,
        // loadContentFragment runs only through the listener.
        mUncachedSpiceManager.execute(new AdvInterstitialRequest(interstitial.url), new AdvInterstitialRequestListener());
    }

    /**
     * Loads the fragment's content once the interstitial is settled. Subclasses fill it.
     */
    protected void loadContentFragment() {
    }

    private class AdvInterstitialRequestListener implements RequestListener<AdvInterstitial> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            loadContentFragment();
        }

        @Override
        public void onRequestSuccess(AdvInterstitial result) {
            // A fake answer or one with no image skips the banner but still falls through to
            // loadContentFragment below.
            if (!result.isFake && !TextUtils.isEmpty(result.imageURL)) {
                ImageView banner = new ImageView(mContext);
                // The view is added before Picasso fills it, so the image appears in place once
                // loaded; every success adds another ImageView, so two answers stack two banners.
                mInterstitialFrameLayout.addView(banner);
                GarsatixPicassoProvider.getPicasso(mContext).load(result.imageURL).into(banner);
            }
            loadContentFragment();
        }
    }
}
