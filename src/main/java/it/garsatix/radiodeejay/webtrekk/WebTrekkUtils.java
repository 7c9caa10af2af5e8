/*
 * Builds tracking actions as ordered string maps and hands them to trackAction, which writes them
 * to the debug log. Callers take the section, sub-section and audio labels from the enums'
 * getValue() and pass them as plain strings, so any string is accepted. All four play events share
 * one builder, and pause and stop add a progress entry. The ck7 value travels separately, as a
 * custom-parameter map for the three-argument trackAction.
 */
package it.garsatix.radiodeejay.webtrekk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebTrekk tracking. The get methods build an action's parameters (sections, sub-sections and
 * audio kinds are the values of the enums below), trackAction logs the action; nothing is sent.
 */
public class WebTrekkUtils {

    private static final String TAG = "WebTrekkUtils";

    /**
     * The labels passed as the audio argument of the play builders.
     */
    public enum Audio {
        DIRETTA("Diretta"),
        BRANO("Brano"),
        PUNTATA("Puntata"),
        PODCAST("Podcast"),
        RADIO("Radio");

        String value;

        Audio(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Top-level section labels. The label of RADIO is "On-Air", not its constant name.
     */
    public enum Section {

        RADIO("On-Air"),
        MUSICA("Musica"),
        WEB("Web"),
        SCRIVI("Scrivi"),
        PREFERITI("Preferiti"),
        PROGRAMMI("Programmi");

        String value;

        Section(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Service {
        SVEGLIA("Sveglia"),
        BLUETOOTH("Bluetooth"),
        AUTOPLAY("Autoplay"),
        NOTIFICHE("Notifiche"),
        ACCOUNT("Account"),
        OFFLINE("Ascolta_offline");

        String value;

        Service(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The case of these labels is not uniform ("Live" but "ascolta-dopo"), so a label must be sent
     * exactly as written.
     */
    public enum SubSection {

        LIVE("Live"),
        WEBRADIO("Radio_Musicali"),
        WEBRADIO_DETAIL("Radio_Player"),
        PALINSESTO("Palinsesto"),
        RIASCOLTI("Riascolti"),
        RECENTI("Recenti"),
        FIFTYSONG("50-Songs"),
        FIFTYPODCAST("50-Podcast"),
        HOT("Hot"),
        SPECIAL("Special"),
        VIRAL("Viral"),
        BLOGGERS("Bloggers"),
        ASCOLTA_DOPO("ascolta-dopo"),
        LEGGI_DOPO("leggi-dopo"),
        PROGRAMMI("programmi");

        String value;

        SubSection(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Content-type labels, each a fixed text.
     */
    public enum Type {

        PROGRAMMA("Programma"),
        BRANO("Brano"),
        BLOG("Blog"),
        ARTICOLO("Articolo");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Where the playback was started from, sent as the custom parameter ck7.
     */
    public enum Ck7 {
        CAR("Car");

        String value;

        Ck7(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The device's maker and model, e.g. "Google Pixel 7".
     */
    public static String getDeviceName() {
        // Maker and model are joined by one space, so a model that already begins with the maker's
        // name shows that name twice.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static Map<String, String> getAperturaSottoSezione(Context context, String section, String subSection) {
        // The LinkedHashMap keeps the keys in insertion order, so the logged text always begins
        // with the action. A null section is stored as a null value and printed as "section=null".
        Map<String, String> action = new LinkedHashMap<>();
        action.put("action", "apertura_sottosezione");
        action.put("section", section);
        action.put("subsection", subSection);
        return action;
    }

    public static Map<String, String> getPlayStart(Context context, String section, String subSection, String audio, String id) {
        return getPlayAction("play_start", section, subSection, audio, id);
    }

    public static Map<String, String> getPlayEnd(Context context, String section, String subSection, String audio, String id) {
        return getPlayAction("play_end", section, subSection, audio, id);
    }

    /**
     * progress: the position in percent of the duration, -1 when unknown.
     */
    public static Map<String, String> getPlayPause(Context context, String section, String subSection, String audio, String id, int progress) {
        // The progress is written in decimal exactly as given, -1 included: 42 gives "progress" =
        // "42", after the five shared keys.
        Map<String, String> action = getPlayAction("play_pause", section, subSection, audio, id);
        action.put("progress", String.valueOf(progress));
        return action;
    }

    /**
     * progress: the position in percent of the duration, -1 when unknown.
     */
    public static Map<String, String> getPlayStop(Context context, String section, String subSection, String audio, String id, int progress) {
        Map<String, String> action = getPlayAction("play_stop", section, subSection, audio, id);
        action.put("progress", String.valueOf(progress));
        return action;
    }

    /**
     * The four play events share this builder, so each carries the same five keys in the same
     * order: action, section, subsection, audio, id.
     */
    private static Map<String, String> getPlayAction(String name, String section, String subSection, String audio, String id) {
        Map<String, String> action = new LinkedHashMap<>();
        action.put("action", name);
        action.put("section", section);
        action.put("subsection", subSection);
        action.put("audio", audio);
        action.put("id", id);
        return action;
    }

    /**
     * The custom parameter ck7; none for a null value.
     */
    public static Map<String, String> setCk7(Ck7 ck7) {
        // A null ck7 gives an empty map rather than null, so the result can be passed straight to
        // trackAction.
        Map<String, String> params = new LinkedHashMap<>();
        if (ck7 != null)
            params.put("ck7", ck7.getValue());
        return params;
    }

    public static void trackAction(Context context, Map<String, String> action) {
        // Map.toString prints the entries as "{action=play_start, section=...}", and that line is
        // all the tracking records.
        Log.d(TAG, "track " + action);
    }

    public static void trackAction(Context context, Map<String, String> action, Map<String, String> customParams) {
        // The custom parameters are printed after the action, for example "{ck7=Car}", or "{}"
        // when setCk7 was given null.
        Log.d(TAG, "track " + action + " " + customParams);
    }
}
