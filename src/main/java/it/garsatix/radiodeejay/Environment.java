/*
 * Static settings read by the rest of the app: the fixed list index at which each section inserts
 * its big rectangle ad, and the addresses of the remote config, iTunes and Parse services.
 */
package it.garsatix.radiodeejay;

/**
 * The app's settings: where the ads go in each list and the addresses of the outside services
 * that are not written in the requests themselves. The URLs are not final, so a test or a run can
 * point them at another host before first use.
 */
public class Environment {

    /**
     * Index at which the big rectangle ad is inserted in each list.
     */
    public static final int API_ADV_BLOG_BR_POSITION = 3;
    /**
     * Each section has its own position constant, so moving one list's ad leaves the others alone;
     * all are 3 except the schedule's.
     */
    public static final int API_ADV_FIFTYPODCAST_BR_POSITION = 3;
    public static final int API_ADV_FIFTYSONGS_BR_POSITION = 3;
    /**
     * Boxed, unlike its neighbours; it unboxes to 3 wherever an int is needed.
     */
    public static final Integer API_ADV_MUSICA_RECENTI_BR_POSITION = 3;
    public static final int API_ADV_NEWS_BR_POSITION = 3;
    /**
     * The schedule list puts its ad at index 5, two rows later than the other lists.
     */
    public static final int API_ADV_PALINSESTO_BR_POSITION = 5;
    public static final int API_ADV_PROGRAMMI_ASCOLTA_DOPO_BR_POSITION = 3;
    public static final int API_ADV_PROGRAMMI_PREFERITI_BR_POSITION = 3;
    public static final int API_ADV_RIASCOLTA_BR_POSITION = 3;
    public static final int API_ADV_SPECIALE_BR_POSITION = 3;
    public static final int API_ADV_VIRAL_BR_POSITION = 3;

    /**
     * The remote config JSON file, read once when the app starts.
     */
    public static String REMOTE_CONFIG_URL = "http://www.garsatix.it/app/android/config.json";

    /**
     * Base URL of the iTunes search and lookup API.
     */
    public static String ITUNES_BASE_URL = "https://itunes.apple.com/it";

    /**
     * The Parse server the push installation registers with, and the app id it is known by.
     */
    public static String PARSE_SERVER_URL = "http://parse.garsatix.it/parse/";
    /**
     * Sent with every Parse call together with PARSE_SERVER_URL; GarsatixApplication reads both
     * when it initializes Parse.
     */
    public static String PARSE_APPLICATION_ID = "it.garsatix.radiodeejay";
}
