/*
 * trackSectionOpenTask builds a KruxManager from the remote config's Krux settings with a
 * TrackingKruxListener and starts the lookup. trackEvent turns one page view into an ordered map
 * and writes it to the debug log under TAG. The scope passed in supplies the src value through its
 * srcString.
 */
package it.garsatix.radiodeejay.krux;

import android.content.Context;
import android.util.Log;

import it.garsatix.radiodeejay.GarsatixApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Krux page tracking. An event is built with its source, section, page type, premium flag and
 * date, and logged; nothing is sent.
 */
public class KruxUtils {

    private static final String TAG = "KruxUtils";

    /**
     * Each scope carries a fixed source label in srcString.
     */
    enum Scope {
        /**
         * srcString is what trackEvent writes as src for this scope.
         */
        WEBCOMPATIBLE("digitale"),
        APPSPECIFIC("cartaceo");
        String srcString;
        Scope(String string) {
            srcString = string;
        }
    }

    /**
     * Looks up the Krux section of a page's URL in the background, then tracks the page: with the
     * section found, or with the URL itself as the app-specific token.
     */
    public static void trackSectionOpenTask(Context context, String url, String pageType) {
        // The date is taken now, when the lookup starts, not when it answers; the lookup's outcome
        // goes to TrackingKruxListener.
        new KruxManager(context, GarsatixApplication.getInstance().getRemoteConfig().getKruxConfig(),
                new TrackingKruxListener(context, pageType, false, DateTime.now(), url)).getKruxUrl(url);
    }

    /**
     * Builds the page event and logs it.
     */
    public static void trackEvent(Context context, Scope scope, String section, String pageType, boolean isPremium, DateTime dateTime) {
        // LinkedHashMap keeps insertion order, so the log reads src, section, page_type, premium,
        // date.
        Map<String, String> event = new LinkedHashMap<>();
        event.put("src", scope.srcString);
        event.put("section", section);
        event.put("page_type", pageType);
        // Written as text: true becomes "true".
        event.put("premium", String.valueOf(isPremium));
        // A null date is logged as an empty string rather than failing.
        event.put("date", dateTime != null ? dateTime.toString() : "");
        Log.d(TAG, "track " + event);
    }
}
