/*
 * Turns a path lookup result into one tracking event, using the page type, premium flag, time and
 * fallback token captured at construction. A result with no source section is tracked in the
 * app-specific scope under the tracking token. Any other result is tracked in the web-compatible
 * scope under its raw section path. A null result, which KruxManager passes on failures and when
 * config is missing, sends nothing.
 */
package it.garsatix.radiodeejay.krux;

import android.content.Context;
import android.text.TextUtils;

import it.garsatix.radiodeejay.krux.model.KruxResponse;

import org.joda.time.DateTime;

final class TrackingKruxListener implements KruxManager.KruxListener {

    final Context context;
    final String pageType;
    final boolean isPremium;
    final String trackingToken;
    final DateTime dateTime;

    TrackingKruxListener(Context context, String pageType, boolean isPremium, DateTime dateTime, String trackingToken) {
        super();
        this.context = context;
        this.pageType = pageType;
        this.isPremium = isPremium;
        this.dateTime = dateTime;
        this.trackingToken = trackingToken;
    }

    /**
     * Called once the Krux Path is found for the current deepLink
     */
    @Override
    public void onPathReceived(KruxResponse kruxPath) {
        if (kruxPath != null) {
            // TextUtils.isEmpty treats a null section and an empty one alike, so both fall back to
            // the app-specific token.
            if (TextUtils.isEmpty(kruxPath.getSectionForSource())) {
                KruxUtils.trackEvent(context, KruxUtils.Scope.APPSPECIFIC, trackingToken, pageType, isPremium ,dateTime);
            } else {
                KruxUtils.trackEvent(context, KruxUtils.Scope.WEBCOMPATIBLE, kruxPath.getSectionRawPath(), pageType, isPremium ,dateTime);
            }
        }
    }
}
