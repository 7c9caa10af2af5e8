/*
 * Process-wide hub that Android creates before any other component. onCreate stores the singleton,
 * the user agent and the device id, starts the remote config fetch on its own thread and sets up
 * Parse once. Other code reaches the hub through getInstance. Push messages are kept in a list
 * that locks on itself, so receivers on other threads can add while the UI reads a copy. Each
 * get... loader wraps one blocking request in a LoadTask, which runs it off the main thread and
 * hands the result, or null on failure, to the listener on the main thread.
 */
package it.garsatix.radiodeejay;

import android.app.Application;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.parse.Parse;

import it.garsatix.radiodeejay.db.OrmHelper;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavAudiosResponse;
import it.garsatix.radiodeejay.models.garsatix.GarsatixArchiveOnDemandDay;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.GarsatixReloaded;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnDemandResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixPalinsestoResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixStreamingUrlsResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradiosListResponse;
import it.garsatix.radiodeejay.models.player.PlayInfo;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.requests.FavAudiosRequest;
import it.garsatix.radiodeejay.spice.requests.OnAirProgramRequest;
import it.garsatix.radiodeejay.spice.requests.OnDemandRequest;
import it.garsatix.radiodeejay.spice.requests.PalinsestoRequest;
import it.garsatix.radiodeejay.spice.requests.ProgramCalendarRequest;
import it.garsatix.radiodeejay.spice.requests.StreamingUrlsRequest;
import it.garsatix.radiodeejay.spice.requests.WebradioListRequest;
import it.garsatix.radiodeejay.spice.retrofit.RetrofitUrl;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import retrofit.RetrofitError;

/**
 * The app's Application: the remote config, the local database, the stack of push messages shown
 * in the notification, and the loads the media browser service asks for.
 */
public class GarsatixApplication extends Application {

    /**
     * Log tag for remote config and load failures.
     */
    private static final String TAG = "GarsatixApplication";

    /**
     * Until the remote config arrives: ad units with nothing configured in them.
     */
    private static final String DEFAULT_REMOTE_CONFIG = "{\"advertisingUnits\":{\"masthead\":{},\"rectangle\":{},\"floor\":{}}}";

    /**
     * Set in onCreate; getInstance and getOrmHelper read it, so neither is usable before the
     * Application has been created.
     */
    private static GarsatixApplication instance;

    /**
     * Created on the first getOrmHelper call, then shared by every caller for the life of the
     * process.
     */
    private static OrmHelper ormHelper;

    /**
     * Parse can be set up once per process.
     */
    private static boolean parseInitialized = false;

    /**
     * Static so code without the Application instance can read it; null until onCreate has run.
     */
    public static String userAgent;

    /**
     * The device's ANDROID_ID secure setting, read in onCreate.
     */
    public String deviceId;

    /**
     * Volatile because loadRemoteConfig's thread swaps in the fetched object while other threads
     * read this field; they must see the new reference, not a stale one.
     */
    private volatile RemoteConfigItem remoteConfig = new Gson().fromJson(DEFAULT_REMOTE_CONFIG, RemoteConfigItem.class);

    /**
     * The push messages received since the notification was last dismissed.
     */
    private final ArrayList<String> notificationMessages = new ArrayList<>();

    /**
     * The schedule last loaded by loadPalinsestoRequest.
     */
    private GarsatixPalinsestoResponse palinsestoResponse;

    /**
     * Null before onCreate; after it, the single Application object of the process.
     */
    public static GarsatixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so anything called below, and getOrmHelper later, can reach the instance.
        instance = this;
        userAgent = Utilities.getUserAgent(this);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Returns at once because the fetch runs on its own thread, so the config can still be the
        // default for a while after startup.
        loadRemoteConfig();

        // Checked and set only here, on the main thread where Application.onCreate runs, so no
        // lock is needed around the flag.
        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(Environment.PARSE_APPLICATION_ID)
                    .server(Environment.PARSE_SERVER_URL)
                    .build());
            parseInitialized = true;
        }
    }

    /**
     * Reads the remote config in the background. On success it replaces the current one; on
     * failure the current one stays. The factory's JSON endpoint is shared, so the call is made
     * right after the endpoint is set, on the same thread.
     */
    private void loadRemoteConfig() {
        // parseFrom splits the configured URL into the base URL and the file path that the
        // Retrofit interface needs; a null result means nothing is fetched and the default config
        // stays in use.
        final RetrofitUrl remoteConfigUrl = RetrofitUrl.parseFrom(Environment.REMOTE_CONFIG_URL);
        if (remoteConfigUrl == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking Retrofit call, which is why it runs on this thread; it returns
                    // the parsed RemoteConfigItem.
                    RemoteConfigItem remoteConfigItem = GarsatixRetrofitFactory.getInstance()
                            .getRemoteConfigInterface(remoteConfigUrl.baseUrl).getRemoteConfig(remoteConfigUrl.filePath);
                    // A null body is ignored, so remoteConfig never becomes null.
                    if (remoteConfigItem != null)
                        remoteConfig = remoteConfigItem;
                } catch (RetrofitError error) {
                    // The message is logged and the current config is kept.
                    Log.w(TAG, "Remote config not loaded: " + error.getMessage());
                }
            }
        }).start();
    }

    /**
     * Never null: the default config until the remote one has been read.
     */
    public RemoteConfigItem getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a helper; the first call
     * builds it on the Application stored in instance.
     */
    public static synchronized OrmHelper getOrmHelper() {
        if (ormHelper == null)
            ormHelper = new OrmHelper(instance);
        return ormHelper;
    }

    public void addNewMessage(String message) {
        // Every access to notificationMessages locks the list itself, so adds from push receivers
        // and reads from the UI never interleave.
        synchronized (notificationMessages) {
            notificationMessages.add(message);
        }
    }

    public int getNotificationsCount() {
        synchronized (notificationMessages) {
            return notificationMessages.size();
        }
    }

    /**
     * A copy of the stored messages, oldest first.
     */
    public ArrayList<String> getAllNotificationMessages() {
        synchronized (notificationMessages) {
            // Copied under the lock, so the caller can iterate over the copy while new messages
            // keep arriving.
            return new ArrayList<>(notificationMessages);
        }
    }

    public void resetNotifications() {
        synchronized (notificationMessages) {
            // Afterwards the count is zero and the next message added becomes the oldest.
            notificationMessages.clear();
        }
    }

    /**
     * Whether a preroll ad has to play before this new stream (the preroll would then start the
     * stream itself). No preroll is configured, so never.
     */
    public boolean checkIfPrerollHasToShowBeforeNewPlay(PlayInfo info) {
        return false;
    }

    /**
     * Whether a preroll ad has to play before this stream restarts. No preroll is configured, so
     * never.
     */
    public boolean checkIfPrerollHasToShowBeforeRestart(PlayInfo info) {
        return false;
    }

    /**
     * Whether the audio file of this favourite was downloaded into the app's files directory.
     */
    public boolean checkIfSavedLocally(FavAudio favAudio) {
        // getLocalFileNameEncoded turns the audio's file into the name it is stored under locally;
        // a null name means no local copy can exist, so the method returns false without touching
        // the disk.
        String localFileName = Utilities.getLocalFileNameEncoded(favAudio.file);
        return localFileName != null && new File(getFilesDir(), localFileName).exists();
    }

    /**
     * Loads the schedule (palinsesto), with or without its ads, and keeps it. Blocking: call it off
     * the main thread.
     */
    public void loadPalinsestoRequest(boolean showAdv) throws Exception {
        // The request throws before the assignment when it fails, so the previously kept schedule
        // stays.
        palinsestoResponse = new PalinsestoRequest(showAdv).loadDataFromNetwork();
    }

    public void getOnAirProgramme(final OnAirProgramListener listener) {
        // Each call makes a new task, because an AsyncTask can be executed only once;
        // onPostExecute runs on the main thread.
        new LoadTask<GarsatixOnAirProgramResponse>() {
            @Override
            protected GarsatixOnAirProgramResponse load() throws Exception {
                return new OnAirProgramRequest().loadDataFromNetwork();
            }

            @Override
            protected void onPostExecute(GarsatixOnAirProgramResponse result) {
                // The listener gets null when the request threw, so it has to check for it.
                listener.onOnAirProgramReceived(result);
            }
        }.execute();
    }

    public void getOnAirStreamingUrl(final OnAirProgramStreamListener listener) {
        new LoadTask<GarsatixStreamingUrlsResponse>() {
            @Override
            protected GarsatixStreamingUrlsResponse load() throws Exception {
                // loadDataFromNetwork blocks, which is why it sits in load() and runs in the
                // background.
                return new StreamingUrlsRequest().loadDataFromNetwork();
            }

            @Override
            protected void onPostExecute(GarsatixStreamingUrlsResponse result) {
                listener.onOnAirStreamingUrlReceived(result);
            }
        }.execute();
    }

    public void getWebradios(final WebradiosListener listener) {
        new LoadTask<GarsatixWebradiosListResponse>() {
            @Override
            protected GarsatixWebradiosListResponse load() throws Exception {
                return new WebradioListRequest().loadDataFromNetwork();
            }

            @Override
            protected void onPostExecute(GarsatixWebradiosListResponse result) {
                listener.onWebradiosReceived(result);
            }
        }.execute();
    }

    public void getProgramsList(final ProgramsListListener listener) {
        new LoadTask<GarsatixOnDemandResponse>() {
            @Override
            protected GarsatixOnDemandResponse load() throws Exception {
                return new OnDemandRequest().loadDataFromNetwork();
            }

            @Override
            protected void onPostExecute(GarsatixOnDemandResponse result) {
                listener.onProgramsListReceived(result);
            }
        }.execute();
    }

    /**
     * The reloaded episodes of the program's archive for the current month, oldest first.
     */
    public void getProgramDetail(final GarsatixOnDemand garsatixOnDemand, final ProgramDetailListener listener) {
        new LoadTask<List<GarsatixReloaded>>() {
            @Override
            protected List<GarsatixReloaded> load() throws Exception {
                // new Date() is taken when the task runs in the background, not when
                // getProgramDetail was called.
                GarsatixProgramCalendarResponse calendar = new ProgramCalendarRequest(garsatixOnDemand, new Date()).loadDataFromNetwork();
                List<GarsatixReloaded> reloadedList = new ArrayList<>();
                // The days are keyed by date, so the sorted keys give the days in order.
                for (GarsatixArchiveOnDemandDay day : new TreeMap<>(calendar.calendarHashMap).values()) {
                    // Days with no entry or no reloaded episode are skipped, so the list can be
                    // shorter than the month, or empty.
                    if (day != null && day.reloaded != null)
                        reloadedList.add(day.reloaded);
                }
                return reloadedList;
            }

            @Override
            protected void onPostExecute(List<GarsatixReloaded> result) {
                listener.onProgramDetailReceived(result);
            }
        }.execute();
    }

    /**
     * The favourite audios, without ad rows.
     */
    public void getFavorites(final FavoriteListener listener) {
        new LoadTask<FavAudiosResponse>() {
            @Override
            protected FavAudiosResponse load() {
                // false asks for the list without ad rows; load declares no checked exception
                // here, but a runtime failure is still caught in doInBackground and gives null.
                return new FavAudiosRequest(false).loadDataFromNetwork();
            }

            @Override
            protected void onPostExecute(FavAudiosResponse result) {
                listener.onFavoriteReceived(result);
            }
        }.execute();
    }

    /**
     * Runs a load in the background and hands its result to onPostExecute on the main thread; a
     * load that fails hands null.
     */
    private static abstract class LoadTask<T> extends AsyncTask<Void, Void, T> {

        /**
         * Runs on the background thread; any exception it throws is caught by doInBackground.
         */
        protected abstract T load() throws Exception;

        @Override
        protected T doInBackground(Void... params) {
            // Catching Exception turns every exception into a null result, so onPostExecute still
            // runs and the listener sees null instead of the task crashing.
            try {
                return load();
            } catch (Exception e) {
                Log.w(TAG, "Load failed", e);
                return null;
            }
        }
    }

    /**
     * The listener methods are called on the main thread from onPostExecute, and each receives
     * null when its load failed.
     */
    public interface OnAirProgramListener {
        void onOnAirProgramReceived(GarsatixOnAirProgramResponse onAirProgramResponse);
    }

    public interface OnAirProgramStreamListener {
        void onOnAirStreamingUrlReceived(GarsatixStreamingUrlsResponse streamingUrlsResponse);
    }

    public interface WebradiosListener {
        void onWebradiosReceived(GarsatixWebradiosListResponse webradiosListResponse);
    }

    public interface ProgramsListListener {
        void onProgramsListReceived(GarsatixOnDemandResponse garsatixOnDemandResponse);
    }

    public interface ProgramDetailListener {
        /**
         * In date order and possibly empty; null when the load failed.
         */
        void onProgramDetailReceived(List<GarsatixReloaded> childrenList);
    }

    public interface FavoriteListener {
        void onFavoriteReceived(FavAudiosResponse favAudiosResponse);
    }
}
