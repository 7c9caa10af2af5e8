/*
 * Groups stateless helpers used across the app: choosing an image URL from a size-keyed map in a
 * per-screen order of sizes, parsing and tidying URL queries, building the user agent and the
 * push-login parameters, reading network state, naming offline audio files, joining speaker names,
 * and reading the user's settings. No method keeps state between calls except through the shared
 * Random and the default shared preferences.
 */
package it.garsatix.radiodeejay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.garsatix.GarsatixSpeaker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * App-wide helpers: image choice, ad and URL strings, user agent and the user's preferences.
 */
public class Utilities {

    /**
     * Values returned by getConnectivityStatus.
     */
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * Keys of the user's preferences, in the app's default shared preferences.
     */
    public static final String PREF_PUSH_NOTIFICATION = "pref_push_notification";
    public static final String PREF_SVEGLIA_TIME = "pref_sveglia_time";
    public static final String PREF_SVEGLIA_RIPETIZIONE = "pref_sveglia_ripetizione";

    private static final String DEFAULT_SVEGLIA_TIME = "07:00";

    /**
     * Image sizes as the server names them in an "images" map, largest first.
     */
    private static final String IMAGE_FULL = "full";
    private static final String IMAGE_LARGE = "large";
    private static final String IMAGE_MEDIUM = "medium";
    private static final String IMAGE_THUMBNAIL = "thumbnail";

    /**
     * Shared by every call to generateAdvRandomNumber. java.util.Random may be used from several
     * threads at once.
     */
    private static final Random RANDOM = new Random();

    /**
     * The first non-empty URL among the given sizes; otherwise any non-empty URL of the map;
     * null for a null or empty map.
     */
    private static String getImage(Map<String, String> images, String... sizes) {
        if (images == null || images.isEmpty())
            return null;
        // Sizes are tried in the caller's order. For example, with (medium, large, thumbnail) and
        // a map that holds only large and thumbnail, the large URL is returned.
        for (String size : sizes) {
            if (!TextUtils.isEmpty(images.get(size)))
                return images.get(size);
        }
        // The fallback follows the map's own iteration order, so for an unordered map it is not
        // fixed which leftover URL comes back.
        for (String url : images.values()) {
            if (!TextUtils.isEmpty(url))
                return url;
        }
        return null;
    }

    /**
     * The image methods below differ only in the order of sizes they try. A map that holds nothing
     * but, say, an "original" entry still yields that URL for every one of them, through the
     * fallback in getImage.
     */
    public static String getProgrammaImageForDetail(Map<String, String> images) {
        return getImage(images, IMAGE_LARGE, IMAGE_FULL, IMAGE_MEDIUM);
    }

    public static String getProgrammaImageForList(Map<String, String> images) {
        return getImage(images, IMAGE_MEDIUM, IMAGE_LARGE, IMAGE_THUMBNAIL);
    }

    public static String getProgrammaImageForOnAir(Map<String, String> images) {
        return getImage(images, IMAGE_FULL, IMAGE_LARGE, IMAGE_MEDIUM);
    }

    public static String getBlogImageForList(Map<String, String> images) {
        return getImage(images, IMAGE_MEDIUM, IMAGE_LARGE, IMAGE_THUMBNAIL);
    }

    public static String getNewsImageForListSmall(Map<String, String> images) {
        return getImage(images, IMAGE_THUMBNAIL, IMAGE_MEDIUM, IMAGE_LARGE);
    }

    /**
     * The number that replaces "[RANDOM-NUMBER]" in ad URLs, so that no cache answers twice.
     */
    public static String generateAdvRandomNumber() {
        // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, never a negative number, so the text
        // never has a minus sign.
        return String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
    }

    /**
     * The query parameters of a URL in their order, values as written (not decoded). A parameter
     * without "=" gets an empty value. A URL without a query gives an empty map.
     */
    public static Map<String, String> getUrlParameters(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null)
            return params;
        // Only the first "?" starts the query; any later "?" stays inside a parameter's value.
        int questionMarkIndex = url.indexOf("?");
        if (questionMarkIndex < 0)
            return params;
        String query = url.substring(questionMarkIndex + 1);
        // A fragment ends the query: "p?a=1#top" gives a = "1", not "1#top".
        int hashIndex = query.indexOf("#");
        if (hashIndex >= 0)
            query = query.substring(0, hashIndex);
        // For a repeated name the last value wins, but the entry keeps its first position, because
        // LinkedHashMap keeps the insertion order on re-put. For example, "?a=1&b=2&a=3" gives
        // {a=3, b=2}.
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair))
                continue;
            // Only the first "=" splits the pair, so "x=a=b" gives x = "a=b".
            int equalsIndex = pair.indexOf("=");
            if (equalsIndex < 0)
                params.put(pair, "");
            else
                params.put(pair.substring(0, equalsIndex), pair.substring(equalsIndex + 1));
        }
        return params;
    }

    /**
     * Drops the empty elements of a URL's query ("u?&a=1&&b=2&" gives "u?a=1&b=2"), and the "?"
     * when nothing is left after it.
     */
    public static String clearQueryElementsUrl(String url) {
        if (url == null)
            return null;
        int questionMarkIndex = url.indexOf("?");
        if (questionMarkIndex < 0)
            return url;
        StringBuilder cleared = new StringBuilder(url.substring(0, questionMarkIndex));
        // The separator starts as "?" and becomes "&" after the first element is kept. When no
        // element is kept, no "?" is written, so "u?&&" gives "u".
        String separator = "?";
        // The fragment is not split off here, so any "#..." stays attached to the last element.
        for (String element : url.substring(questionMarkIndex + 1).split("&")) {
            if (!TextUtils.isEmpty(element)) {
                cleared.append(separator).append(element);
                separator = "&";
            }
        }
        return cleared.toString();
    }

    /**
     * The app's user agent: "RadioGarsatix/<version> (Android <release>; <model>)".
     */
    public static String getUserAgent(Context context) {
        String version = "";
        try {
            // getPackageInfo throws for a package it cannot find. Any failure leaves the version
            // empty, which gives "RadioGarsatix/ (Android ...".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null)
                version = packageInfo.versionName;
        } catch (Exception e) {
            // version stays empty
        }
        return "RadioGarsatix/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The parameters posted to the push gateway's login: the device id, the platform and the
     * app's package.
     */
    public static Map<String, String> getLoginMapParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        // deviceId is read from the application object at call time. Until it is set, uuid is sent
        // as "" rather than left out.
        String deviceId = GarsatixApplication.getInstance().deviceId;
        params.put("uuid", deviceId != null ? deviceId : "");
        params.put("platform", "android");
        params.put("app", context.getPackageName());
        return params;
    }

    /**
     * One of TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active. A network that exists but is
        // still connecting also counts as not connected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;
            // Every connected type other than Wi-Fi, Ethernet included, is reported as
            // TYPE_MOBILE.
            return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * The name under which an audio downloaded from this URL is kept in the app's files
     * directory; null for an empty URL.
     */
    public static String getLocalFileNameEncoded(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not expected to run.
            return null;
        }
    }

    /**
     * The speakers' names joined by ", " (a speaker without a name gives its title); "" for none.
     */
    public static String serializeListOfSpeakers(List<GarsatixSpeaker> speakers) {
        StringBuilder serialized = new StringBuilder();
        if (speakers != null) {
            for (GarsatixSpeaker speaker : speakers) {
                if (speaker == null)
                    continue;
                // A null or empty name falls back to the title, and a speaker with neither is
                // skipped, so no stray ", " appears. For example, ["A", unnamed, "B"] with an
                // empty title in the middle gives "A, B".
                String name = !TextUtils.isEmpty(speaker.name) ? speaker.name : speaker.title;
                if (TextUtils.isEmpty(name))
                    continue;
                if (serialized.length() > 0)
                    serialized.append(", ");
                serialized.append(name);
            }
        }
        return serialized.toString();
    }

    /**
     * Gives false for null as well as for an empty list, so callers need no separate null check.
     */
    public static boolean checkIfListIsNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Every preference getter below reads this one file, with the PREF_ constants as keys; a key
     * with no stored value gives the default written in each call.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Pushes are shown unless the user turned them off.
     */
    public static boolean getPreferencePushNotification(Context context) {
        return getPreferences(context).getBoolean(PREF_PUSH_NOTIFICATION, true);
    }

    /**
     * The alarm ("sveglia") time as "HH:mm", 07:00 until the user sets one.
     */
    public static String getSvegliaPreferenceTime(Context context) {
        return getPreferences(context).getString(PREF_SVEGLIA_TIME, DEFAULT_SVEGLIA_TIME);
    }

    /**
     * Whether the alarm repeats every day; off until the user turns it on.
     */
    public static boolean getSvegliaPreferenceRipetizione(Context context) {
        return getPreferences(context).getBoolean(PREF_SVEGLIA_RIPETIZIONE, false);
    }
}
