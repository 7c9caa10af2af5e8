/*
 * Runs audio playback for the app as a started service. Intents carrying an action string arrive
 * in onStartCommand and are routed to process methods, which drive one MediaPlayer through the
 * MediaPlayerState values NONE, INIT, PLAY, PAUSE and STOP. The current item lives in
 * mCurrentInfo, a PlayInfo whose urls array and urlIndex pick the stream, and whose type and data
 * decide which titles and images are shown. After each change, updatePlayPause and updateMetadata
 * send the result to the lock-screen controls (RemoteControlClient before Lollipop, MediaSession
 * from Lollipop), to the foreground notification while the app is in the background, to the
 * registered listener and to the event bus. Live streams get a delayed reconnect after an error or
 * completion, and a refresh of on-air data when the current program ends. On-demand items get a
 * one-second progress ticker and move to the next url on completion, and play, pause, stop and end
 * events are reported through WebTrekkUtils.
 */
package it.garsatix.radiodeejay.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;
import it.garsatix.radiodeejay.bus.GarsatixBusProvider;
import it.garsatix.radiodeejay.models.garsatix.GarsatixWebradio;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavAudiosResponse;
import it.garsatix.radiodeejay.models.garsatix.SongDetail;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.models.player.PlayInfo;
import it.garsatix.radiodeejay.picasso.GarsatixPicassoProvider;
import it.garsatix.radiodeejay.player.remotecontrol.RemoteControlIntentReceiver;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.DateUtilities;
import it.garsatix.radiodeejay.utils.PodcastTrackerUtilities;
import it.garsatix.radiodeejay.utils.Utilities;
import it.garsatix.radiodeejay.webtrekk.WebTrekkUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The suppressed deprecation warnings cover the older media APIs used here, such as
 * RemoteControlClient and registerMediaButtonEventReceiver, which the pre-Lollipop path relies on.
 */
@SuppressWarnings("deprecation")
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener {

    public static final String TAG = "PlayerService";
    /**
     * Tag passed to the MediaSession constructor in initMediaSession.
     */
    public static final String GARSATIX_MEDIA_SESSION_TAG = "garsatix_session";
    /**
     * Used both as the id of the foreground notification and as the request code of every
     * PendingIntent it carries. Those PendingIntents stay distinct because their intents carry
     * different actions.
     */
    public static final int NOTIFICATION_ID = 1983;

    /**
     * Returns the service stored by onCreate, which is null until the system has created the
     * service once, so callers must check before use.
     */
    public static PlayerService getInstance() {
        return instance;
    }

    /**
     * Null until the first play on Lollipop or later has run initMediaSession. After
     * releaseResources the field still refers to the released session until the next play replaces
     * it.
     */
    public MediaSession getMediaSession() {
        return mMediaSession;
    }

    /**
     * Single static reference written in onCreate. It lets other components reach the running
     * service without binding, since onBind returns null.
     */
    private static PlayerService instance;

    /**
     * Only one listener is held, and updatePlayPause calls it with started, paused or stopped
     * according to the state after each change.
     */
    private PlayerServiceStatusListener playerServiceStatusListener;

    /**
     * Variabili necessarie per il controllo dei player
     */
    private PlayInfo mCurrentInfo;
    /**
     * Recreated by initMediaPlayer for each new stream and set to null by releaseResources, so
     * code that reads it in NONE must check for null.
     */
    private MediaPlayer mMediaPlayer;
    private WifiManager.WifiLock mWifiLock;
    /**
     * Tracks the player life cycle by hand, because MediaPlayer has no call that returns its
     * state. NONE follows creation or release, INIT covers a new player that is preparing, and
     * STOP follows a stop or a failed setDataSource. Most methods branch on it before touching
     * mMediaPlayer.
     */
    private MediaPlayerState mMediaPLayerState;
    /**
     * ON while the foreground notification is shown. Methods that touch the RemoteViews check it
     * first, because those views exist only after initNotificationPlayer.
     */
    private NotificationPLayerState mNotificationPLayerState;
    private ComponentName mMediaButtonReceiverComponent;

    /**
     * Variabili necessarie per l'handling della Remote Control
     */
    private RemoteControlClient mRemoteControlClient;

    /**
     * Handler per il progressivo update della progress bar principale
     */
    private Handler mProgressHandler;
    /**
     * Created once by publishProgress and then reused. It reschedules itself only while the state
     * is PLAY, so a pause, stop or release ends the ticking without removing it.
     */
    private Runnable mProgressRunnable;

    /**
     * Handler per l'update automatico della diretta, su cui si rimane in handling fino all'arrivo
     * alla fine della puntata
     */
    private Runnable mOnAirProgramRunnable;
    /**
     * Replaced on every DIRETTA update. releaseResources and the non-live branches of
     * updateStreamingTypeRelatedInfo cancel the pending on-air refresh through it.
     */
    private Handler mOnAirProgramHandler;
    /**
     * Milliseconds from now to two minutes after the current program's time_end, as computed in
     * updateStreamingTypeRelatedInfo.
     */
    private long mOnAirProgramWaitDelay = 0;

    /**
     * Per lo switch del layout di dismiss notification dal basso
     */
    private Notification mNotificationPlayer;
    /**
     * Expanded and collapsed layouts of the notification. Both are rebuilt in
     * initNotificationPlayer and then edited in place, after which the notification has to be
     * posted again for a change to show.
     */
    private RemoteViews mExpandedContentView;
    private RemoteViews mContentView;

    private String mOldBitmapUrl = "";

    /**
     * Media session
     */
    private MediaSession mMediaSession;

    /**
     * The service is only ever started with intents, never bound. Callers reach it through the
     * actions in onStartCommand or through getInstance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this object for getInstance. The states start at NONE and OFF, so the first
        // ACTION_PLAY_NEW_URL takes the fresh-start branch of processPlayNewStream.
        instance = this;
        mMediaPLayerState = MediaPlayerState.NONE;
        mNotificationPLayerState = NotificationPLayerState.OFF;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The action string selects one process method. An unknown action does nothing but still
        // returns START_NOT_STICKY.
        String action = intent.getAction();

        // Action strings are compared exactly, and the notification buttons built in
        // initNotificationPlayer use these same strings.
        if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_PLAY_NEW_URL")) {
            PlayInfo playInfo = (PlayInfo) intent.getSerializableExtra("KEY_INFO");
            // The KEY_INFO extra must hold a PlayInfo. processPlayNewStream compares it with the
            // current item by the url at urlIndex, not by object identity.
            processPlayNewStream(playInfo);
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_TOGGLE_PLAY")) {
            processTogglePlay();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_PLAY")) {
            processPlay();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_PAUSE")) {
            processPause();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_STOP")) {
            // true makes processStop report the stop through WebTrekkUtils. onCompletion passes
            // false because it has already reported the end.
            processStop(true);
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_GET_INFO")) {
            processGetInfo();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_PREV")) {
            processPrev();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_NEXT")) {
            // true reports the stop of the current item before skipping. onCompletion passes false
            // after reporting the item's end.
            processNext(true);
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_APP_GOES_BKG")) {
            processAppGoesBkg();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_APP_COME_FRG")) {
            processAppComeFrg();
        } else if (action.equals("it.garsatix.radiodeejay.player.action.ACTION_SEEK")) {
            // KEY_PROGRESS is a percentage of the duration, 0 when the extra is missing, and
            // processSeek turns it into milliseconds.
            int value = intent.getIntExtra("KEY_PROGRESS", 0);
            processSeek(value);
        }

        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // until a new intent arrives, so playback does not restart by itself.
        return START_NOT_STICKY;
    }

    /**
     * Background handling
     */
    private void processAppGoesBkg() {
        // A notification is built only when an item is playing or paused and none is shown yet. In
        // NONE, INIT or STOP the app goes to the background with no notification.
        if (mMediaPLayerState.equals(MediaPlayerState.PLAY) || mMediaPLayerState.equals(MediaPlayerState.PAUSE)) {
            if (mNotificationPLayerState.equals(NotificationPLayerState.OFF)) initNotificationPlayer();
        }
    }

    /**
     * Foreground handling
     */
    private void processAppComeFrg() {
        // Removing the notification also takes the service out of the foreground, through
        // stopForeground.
        if ((mNotificationPLayerState.equals(NotificationPLayerState.ON))) closeNotificationPlayer();
    }

    /**
     * Init di tutte le funzionalità ogni qual volta il file va in play, chiamato appena prima dell'onPrepared
     */
    private void beforePlay() {
        // Lollipop and later get a new MediaSession on each play, while older releases register
        // the RemoteControlClient again. Both read mCurrentInfo, so it must be set before this
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initMediaSession();
        } else {
            setUpRemoteControlClient();
        }
        // Starts the progress ticker or the on-air refresh now. onPrepared calls it again once the
        // stream is ready.
        updateStreamingTypeRelatedInfo();
    }

    /**
     * Handling del seek
     *
     * @param progress
     */
    private void processSeek(int progress) {

        // Seeking needs a prepared player, so INIT (still preparing), STOP and NONE are ignored.
        if (mMediaPlayer != null && (mMediaPLayerState.equals(MediaPlayerState.PLAY) || mMediaPLayerState.equals(MediaPlayerState.PAUSE))) {
            // The duration in ms is split into 100 steps with integer division and then multiplied
            // by the percent. A 360000 ms item at 25 gives 3600 * 25 = 90000 ms, and a 12345 ms
            // item at 100 gives 123 * 100 = 12300 ms.
            int value = (mMediaPlayer.getDuration() / 100);
            mMediaPlayer.seekTo(value * progress);
        }

    }

    /**
     * Aggiornamento del progresso della progress bar del player freccia verso l'alto nella home
     */
    private void publishProgress() {

        // The Handler is bound to the looper of the calling thread, so the first call decides
        // where the ticks run.
        if (mProgressHandler == null) mProgressHandler = new Handler();

        if (mProgressRunnable == null) {
            mProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    int progress;
                    // Position and duration are read only in PLAY. In any other state the runnable
                    // returns without posting itself again, which ends the loop.
                    if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
                        // Percent played as an int: 30000 ms of 120000 gives 30000 * 100 / 120000
                        // = 25. A duration of 0 or less, as happens before the length is known,
                        // gives 0.
                        if (mMediaPlayer.getDuration() > 0)
                            progress = (mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration());
                        else progress = 0;
                        // The values are written into the shared PlayInfo that processGetInfo
                        // posts, so subscribers read progress, durationMillis and currentMillis
                        // from that object.
                        mCurrentInfo.progress = progress;
                        mCurrentInfo.durationMillis = mMediaPlayer.getDuration();
                        mCurrentInfo.currentMillis = mMediaPlayer.getCurrentPosition();
                        // Each tick also refreshes the lock-screen and notification data, and
                        // posts the PlayInfo on the bus when the data type matches a case in
                        // updateMetadata. Subscribers therefore get about one event per second
                        // while playing.
                        updateMetadata();
                        publishProgress();
                    }
                }
            };
        }

        // Removing the callback first keeps at most one tick pending, however many times
        // publishProgress is called.
        mProgressHandler.removeCallbacks(mProgressRunnable);
        mProgressHandler.postDelayed(mProgressRunnable, 1000);

    }

    /**
     * Processo di Play, PLayer separato dalla notifica
     *
     * @param info
     */
    private void processPlayNewStream(PlayInfo info) {
        // Requests from intents always go through the preroll check. Only the live reconnect in
        // getReadyToRestartWhenConnectionIsBack passes false.
        processPlayNewStream(info, true);
    }

    /**
     * Chooses among three cases by comparing the requested url with the current one, then by
     * state. The same url resumes or restarts through prepareNewStream, NONE starts a first
     * player, and anything else stops the current stream and replaces it. When checkPreroll is
     * true and the application reports a preroll to show, no new player is started here.
     */
    private void processPlayNewStream(PlayInfo info, boolean checkPreroll) {

        // CASO in cui siamo in play o pausa e clicchiamo sullo stesso tasto
        if (mCurrentInfo != null && info.urls[info.urlIndex].equals(mCurrentInfo.urls[mCurrentInfo.urlIndex])) {
            // beforePlay below runs even when a preroll is shown, so the session or remote control
            // is set up again for the same item.
            if (checkPreroll == true) {
                // A true result means the preroll takes over, and playback is not touched here.
                if (!GarsatixApplication.getInstance().checkIfPrerollHasToShowBeforeNewPlay(info)) {
                    prepareNewStream(info);
                }
            } else {
                prepareNewStream(info);
            }
            // SE NON SIAMO DECODER
            beforePlay();
        }
        // CASO in cui tutto è a riposo e clicchiamo su un tasto di play da zero
        else if (mMediaPLayerState.equals(MediaPlayerState.NONE)) {
            // The order matters: the start is tracked, a player is created in INIT, playNewStream
            // sets mCurrentInfo and starts preparing, and beforePlay then reads the new
            // mCurrentInfo.
            if (checkPreroll == true) {
                if (!GarsatixApplication.getInstance().checkIfPrerollHasToShowBeforeNewPlay(info)) {
                    wtTrackInit(info);
                    initMediaPlayer();
                    playNewStream(info);
                    // SE NON SIAMO DECODER, chiamiamo direttamente qui
                    beforePlay();
                }
            } else {
                wtTrackInit(info);
                initMediaPlayer();
                playNewStream(info);
                // SE NON SIAMO DECODER, chiamiamo direttamente qui
                beforePlay();
            }
        }
        // CASO in cui siamo in play ma clicchiamo su un altro tasto di diretta
        else {
            // The current stream is stopped before the preroll check, so when a preroll is shown
            // the old player is left stopped, and initMediaPlayer releases it on the next start.
            stop();
            if (checkPreroll == true) {
                if (!GarsatixApplication.getInstance().checkIfPrerollHasToShowBeforeNewPlay(info)) {
                    // The stop is reported for the old item while mCurrentInfo still points to it.
                    // playNewStream replaces mCurrentInfo afterwards.
                    wtTrackStop(mCurrentInfo);
                    wtTrackInit(info);
                    // releaseResources also resets the state to NONE and unregisters the controls.
                    // initMediaPlayer then makes a new player in INIT.
                    releaseResources();
                    initMediaPlayer();
                    playNewStream(info);
                    // SE NON SIAMO DECODER, chiamiamo direttamente qui
                    beforePlay();
                }
            } else {
                wtTrackStop(mCurrentInfo);
                wtTrackInit(info);
                releaseResources();
                initMediaPlayer();
                playNewStream(info);
                // SE NON SIAMO DECODER, chiamiamo direttamente qui
                beforePlay();
            }
        }

    }

    /**
     * Inizializzazione del player
     */
    private void initMediaPlayer() {
        // A player left stopped, as after a preroll took over, is released before it is replaced.
        if (mMediaPlayer != null) mMediaPlayer.release();
        // Every stream gets a new MediaPlayer rather than reusing one through reset, and the
        // completion listener is attached at once.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        // INIT marks a player that is idle or preparing. stop and wtTrackStop treat it separately,
        // because such a player cannot be stopped or asked for its duration.
        mMediaPLayerState = MediaPlayerState.INIT;
    }

    /**
     * Forzatura del tipo di AudioStream
     *
     * @param info
     */
    private void playNewStream(final PlayInfo info) {

        try {

            // Focus is requested before preparing, so a later loss can pause this stream through
            // onAudioFocusChange.
            requestAudioFocus();
            // From here on mCurrentInfo names the new item, even while it is still preparing.
            // onError, onCompletion and the reconnect all read it.
            mCurrentInfo = info;
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.d( "PLAYER_DEBUG", "playNewStream: " + info.urls[info.urlIndex]);
            // The url at urlIndex is the one played. processPrev and processNext move urlIndex and
            // then call this method again.
            mMediaPlayer.setDataSource(info.urls[info.urlIndex]);
            // prepareAsync returns at once. This listener runs when the stream is ready, and only
            // then starts audio, moves the state from INIT to PLAY, and refreshes the controls and
            // the progress.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    play();
                    mMediaPLayerState = MediaPlayerState.PLAY;
                    updatePlayPause();
                    updateStreamingTypeRelatedInfo();
                }
            });
            mMediaPlayer.setOnCompletionListener(this);

            // Errors during prepare or playback land here.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // For DIRETTA and WEBRADIO this schedules a new attempt in 5 seconds. For
                    // other types it does nothing.
                    getReadyToRestartWhenConnectionIsBack();

                    // A live stream's reconnect is scheduled above, so true keeps onCompletion from
                    // scheduling a second one. For other types false makes MediaPlayer also call
                    // the OnCompletionListener, which moves to the next item or stops.
                    return mCurrentInfo.type.equals(PlayInfo.PlayInfoType.DIRETTA) || mCurrentInfo.type.equals(PlayInfo.PlayInfoType.WEBRADIO);
                }
            });

            // The state stays INIT until onPrepared, so a stop, prev or next during this time goes
            // through the INIT branches.
            mMediaPlayer.prepareAsync();

        } catch (IOException e) {

            // QUI GESTIRE AL MEGLIO L'ERRORE DI DI CONNESSIONE INTERROTTA
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            // Nothing is preparing: STOP lets the next play build a new player and try again.
            mMediaPLayerState = MediaPlayerState.STOP;

        }

    }

    /**
     * Public, so other code can ask for the same delayed reconnect. Only live types are retried,
     * and the retry runs 5 seconds later on the looper of the calling thread.
     */
    public void getReadyToRestartWhenConnectionIsBack() {

        if (mCurrentInfo.type.equals(PlayInfo.PlayInfoType.DIRETTA) || mCurrentInfo.type.equals(PlayInfo.PlayInfoType.WEBRADIO)) {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A retry is dropped when the user has stopped or paused in the meantime, or
                    // when everything was released. In INIT or PLAY it goes ahead.
                    if (mMediaPLayerState != MediaPlayerState.STOP && mMediaPLayerState != MediaPlayerState.PAUSE && mMediaPLayerState != MediaPlayerState.NONE) {
                        // Forcing PLAY lets the call below reach the live branch of
                        // prepareNewStream. The url equals the current one, so
                        // processPlayNewStream takes its same-url case. prepareNewStream then sees
                        // PLAY with a DIRETTA or WEBRADIO item, releases the player and prepares
                        // the stream again. From INIT alone that branch would not match, and
                        // nothing would restart.
                        mMediaPLayerState = MediaPlayerState.PLAY;
                        // false skips the preroll check, so the reconnect never waits on an ad.
                        processPlayNewStream(mCurrentInfo, false);
                    }

                }
            }, 5 * 1000);

        }
    }

    /**
     * Starts a prepared or paused player. Focus is requested on each start, including a resume
     * from PAUSE.
     */
    private void play() {
        requestAudioFocus();
        mMediaPlayer.start();
        mMediaPLayerState = MediaPlayerState.PLAY;
    }

    /**
     * Unlike stop, pause keeps audio focus, so a transient loss followed by a gain can resume
     * playback through onAudioFocusChange.
     */
    private void pause() {
        mMediaPlayer.pause();
        mMediaPLayerState = MediaPlayerState.PAUSE;
    }

    private void stop() {
        // A player still preparing cannot be stopped: reset drops the prepare, and the state stays
        // INIT, since the player has nothing prepared.
        if (mMediaPLayerState.equals(MediaPlayerState.INIT)) {
            mMediaPlayer.reset();
        } else {
            mMediaPlayer.stop();
            mMediaPLayerState = MediaPlayerState.STOP;
        }
        // Focus is given up on each stop, so other apps can play while this one is stopped.
        abandonAudioFocus();
    }

    /**
     * Processo di playPause
     */
    private void processTogglePlay() {

        // Only PLAY counts as playing here. INIT, STOP, PAUSE and NONE all lead to processPlay.
        if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
            processPause();
        } else {
            processPlay();
        }

        // Runs after either branch to refresh the controls, the listener and the bus with the new
        // state.
        updatePlayPause();
    }

    /**
     * Resumes a paused player or rebuilds a stopped one from mCurrentInfo. In NONE, INIT or PLAY
     * it only refreshes the type-related timers and metadata.
     */
    private void processPlay() {

        GarsatixApplication garsatixApplication = GarsatixApplication.getInstance();
        // A true result means the application shows a preroll before resuming, and nothing else
        // happens here.
        boolean adIsShowing = garsatixApplication.checkIfPrerollHasToShowBeforeRestart(mCurrentInfo);

        if (adIsShowing != true) {

            // The notification icon is drawn from the state before the change below, so a resume
            // from PAUSE first shows the play icon. updatePlayPause after play() then sets the
            // pause icon.
            if (mNotificationPLayerState.equals(NotificationPLayerState.ON))
                playPauseNotificationPLayer();

            updateStreamingTypeRelatedInfo();

            if (mMediaPLayerState.equals(MediaPlayerState.PAUSE)) {
                play();
                updatePlayPause();
            } else if (mMediaPLayerState.equals(MediaPlayerState.STOP)) {
                if (mCurrentInfo != null) {
                    wtTrackInit(mCurrentInfo);
                    initMediaPlayer();
                    playNewStream(mCurrentInfo);
                }
            }
        }

    }

    /**
     * Pauses only a playing player. In other states it only redraws the notification icon.
     */
    private void processPause() {

        // As in processPlay, the icon is drawn from the old state here, and updatePlayPause
        // corrects it after pause().
        if (mNotificationPLayerState.equals(NotificationPLayerState.ON))
            playPauseNotificationPLayer();

        if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {

            // A DIRETTA pause is reported as a stop. Every other type is reported as a pause,
            // which carries the percent played.
            if (mCurrentInfo.type == PlayInfo.PlayInfoType.DIRETTA) {
                wtTrackStop(mCurrentInfo);
            } else {
                wtTrackPause(mCurrentInfo);
            }

            pause();
            updatePlayPause();

        }

    }

    /**
     * Riprendiamo la pause dalla notifica
     */
    private void prepareNewStream(PlayInfo info) {
        // Handles a play request for the url already loaded. PAUSE resumes, STOP builds a new
        // player, and a live item in PLAY is torn down and prepared again. A non-live item already
        // in PLAY, and any item in INIT, is left as it is.
        if (mMediaPLayerState.equals(MediaPlayerState.PAUSE)) {
            play();
            updatePlayPause();
        } else if (mMediaPLayerState.equals(MediaPlayerState.STOP)) {
            wtTrackInit(info);
            initMediaPlayer();
            playNewStream(info);
        } else if (mCurrentInfo != null && (mCurrentInfo.type.equals(PlayInfo.PlayInfoType.DIRETTA) || mCurrentInfo.type.equals(PlayInfo.PlayInfoType.WEBRADIO)) && mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
            // releaseResources sets the state to NONE and unregisters the controls. beforePlay,
            // called by processPlayNewStream after this, registers them again.
            releaseResources();
            initMediaPlayer();
            playNewStream(info);
        }
    }

    /**
     * Processo di stop
     */
    private void processStop(Boolean track) {

        // A paused player is not stopped here, but releaseResources below resets and releases it
        // anyway.
        if (mMediaPLayerState.equals(MediaPlayerState.PLAY) || mMediaPLayerState.equals(MediaPlayerState.STOP)) {
            stop();
        }

        if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) closeNotificationPlayer();

        if (track == true) wtTrackStop(mCurrentInfo);

        // updatePlayPause runs before releaseResources, so a player that was playing is reported
        // as STOP to the listener and the bus rather than as NONE. A paused player is reported as
        // PAUSE.
        updatePlayPause();
        releaseResources();
        // stopSelf ends this started service. Any later intent starts a new instance, which begins
        // in NONE.
        stopSelf();


    }

    /**
     * Processo di getInfo, risponde con tutto quello di cui necessita la UI per funzionare
     */
    private void processGetInfo() {

        // The UI's single query. It hands out the live PlayInfo, so the state written below is
        // also kept in mCurrentInfo. With nothing loaded, a blank PlayInfo carries only the state.
        PlayInfo info;
        if (mCurrentInfo != null) info = mCurrentInfo;
        else info = new PlayInfo();
        info.mediaPlayerState = mMediaPLayerState;
        // The info is posted on the app bus rather than returned, so every subscriber gets it.
        // updatePlayPause, updateMetadata and each progress tick post it too.
        GarsatixBusProvider.getBus().post(info);

    }

    /**
     * Processo di prev
     */
    private void processPrev() {

        // Allowed only when there are at least two urls and a previous one. With three urls and
        // urlIndex 0 nothing happens, and with urlIndex 2 it moves to 1.
        if (mCurrentInfo != null && mCurrentInfo.urls != null && mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex > 0) {
            wtTrackStop(mCurrentInfo);
            // urlIndex is changed on mCurrentInfo itself before stopping, so the tracking and
            // playback in the delayed start use the new item.
            mCurrentInfo.urlIndex--;
            // The old player is stopped, released and replaced at once by a new one in INIT. Only
            // the start of the new stream waits.
            stop();
            releaseResources();
            initMediaPlayer();
            // During the 200 ms the fresh player stays in INIT. A prev, next, new stream or stop in
            // that time replaces it, and then this start is dropped.
            final MediaPlayer player = mMediaPlayer;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != mMediaPlayer) return;
                    wtTrackInit(mCurrentInfo);
                    playNewStream(mCurrentInfo);
                    updateStreamingTypeRelatedInfo();
                }
            }, 200);
        }

    }

    /**
     * Processo di next, da fare in più senza stoppare la triade ma con lo skip direttamente
     */
    private void processNext(Boolean track) {

        // Mirrors processPrev. With three urls, urlIndex 1 moves to 2, while urlIndex 2 is the
        // last and does nothing; onCompletion checks the same bound and stops instead.
        if (mCurrentInfo != null && mCurrentInfo.urls != null && mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex < mCurrentInfo.urls.length - 1) {
            if (track == true) wtTrackStop(mCurrentInfo);
            mCurrentInfo.urlIndex++;
            stop();
            releaseResources();
            initMediaPlayer();
            // As in processPrev, a start whose player was replaced in the 200 ms is dropped.
            final MediaPlayer player = mMediaPlayer;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != mMediaPlayer) return;
                    wtTrackInit(mCurrentInfo);
                    playNewStream(mCurrentInfo);
                    updateStreamingTypeRelatedInfo();
                }
            }, 200);
        }

    }

    /**
     * Update di tutti gli elementi del player da renderizzare per il player normale
     *
     * @param title
     * @param subtitle
     * @param smallImage
     * @param prev
     * @param next
     */
    private void updateNotificationPlayer(String title, String subtitle, String smallImage, boolean prev, boolean next) {

        // An empty title or subtitle leaves the text already in the views, so a missing value
        // keeps the previous item's text.
        if (!TextUtils.isEmpty(title)) {
            mExpandedContentView.setTextViewText(R.id.row_notification_player_title, title);
            mContentView.setTextViewText(R.id.row_notification_player_title, title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            mExpandedContentView.setTextViewText(R.id.row_notification_player_subtitle, subtitle);
            mContentView.setTextViewText(R.id.row_notification_player_subtitle, subtitle);
        }

        // The prev and next arrows exist only in the expanded layout. Every caller passes false
        // except for ASCOLTA_DOPO, so for other types they appear off.
        if (prev == true)
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_prev, R.drawable.double_arrow_on);
        else
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_prev, R.drawable.double_arrow_off);

        if (next == true)
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_next, R.drawable.double_arrow_forward_on);
        else
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_next, R.drawable.double_arrow_forward_off);

        // Picasso loads the image asynchronously. With the notification id and object it sets the
        // image into the view and posts mNotificationPlayer again when the image arrives. Each
        // view gets its own request, and a thrown exception is ignored.
        if (!TextUtils.isEmpty(smallImage)) {
            try {

                GarsatixPicassoProvider.getPicasso(getApplicationContext()).load(smallImage).into(mExpandedContentView, R.id.row_notification_player_image, NOTIFICATION_ID, mNotificationPlayer);
                GarsatixPicassoProvider.getPicasso(getApplicationContext()).load(smallImage).into(mContentView, R.id.row_notification_player_image, NOTIFICATION_ID, mNotificationPlayer);

            } catch (Exception e) {
                // "Error loading image into Notification"
            }
        }

    }

    /**
     * Set when a focus loss paused playback here. A later AUDIOFOCUS_GAIN then resumes only what
     * the loss paused, not what the user paused.
     */
    private boolean lostAudioFocusOnPause = false;

    /**
     * Handling dell'Audio Focus
     *
     * @param focusChange
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            // Resumes only when the player is paused and the pause came from a focus loss. The
            // flag is cleared in every case.
            case AudioManager.AUDIOFOCUS_GAIN:

                // resume playback
                if (mMediaPLayerState.equals(MediaPlayerState.PAUSE) && lostAudioFocusOnPause == true && lostAudioFocusOnPause == true) {
                    processPlay();
                }
                lostAudioFocusOnPause = false;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                if (mMediaPLayerState.equals(MediaPlayerState.PLAY) || mMediaPLayerState.equals(MediaPlayerState.STOP)) {
                    // processPause acts only in PLAY, so in STOP this only sets the flag. GAIN
                    // resumes only from PAUSE.
                    processPause();
                    lostAudioFocusOnPause = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop of playback. We don't release the media player because playback
                // is likely to resume
                if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
                    // The result is the same as a full loss while playing. pause keeps focus, so
                    // the GAIN that follows arrives in this listener.
                    lostAudioFocusOnPause = true;
                    processPause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                break;
        }

    }

    /**
     * Handling della richiesta di AudioFocus, modificare questa chiamata per our playback setting
     */
    private void requestAudioFocus() {

        // Asks for permanent music focus each time audio starts. The return value is not read, so
        // play goes on whatever the system answers.
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // From Lollipop the media button receiver is registered on each focus request, alongside
        // the MediaSession. releaseResources unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUpEarCufsControls();
        }

    }

    /**
     * Release dell'AudioFocus
     */
    private void abandonAudioFocus() {

        // Releases the focus requested with this listener, so onAudioFocusChange stops receiving
        // changes until the next request.
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);

    }

    /**
     * Rilascio delle risorse
     */
    private void releaseResources() {

        if (mMediaPlayer != null) {
            // reset before release drops any prepare still running. mMediaPlayer becomes null,
            // which processSeek, playPauseRemoteControl, wtTrackPause and wtTrackStop check.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // NONE tells processPlayNewStream that the next play starts from scratch.
        mMediaPLayerState = MediaPlayerState.NONE;

        // The RemoteControlClient object is kept after unregistering, so setUpRemoteControlClient
        // can register the same one again.
        if (mRemoteControlClient != null) {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.unregisterRemoteControlClient(mRemoteControlClient);
        }
        // From Lollipop both the media button receiver and the session are dropped. The released
        // session stays in mMediaSession until initMediaSession replaces it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            ComponentName cnOld = new ComponentName(this, RemoteControlIntentReceiver.class);
            am.unregisterMediaButtonEventReceiver(cnOld);
            if (mMediaSession != null) {
                mMediaSession.release();
            }
        }

        // The progress runnable is not removed here. It stops on its next tick because the state
        // is no longer PLAY.
        if (mOnAirProgramHandler != null)
            mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);

        abandonAudioFocus();

    }

    /**
     * Comportamento al termine dello streaming online
     *
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // For live types a completion is handled like a dropped connection and retried after 5
        // seconds. On-demand items track the end, then move to the next url or stop the service.
        if (mCurrentInfo.type.equals(PlayInfo.PlayInfoType.DIRETTA) || mCurrentInfo.type.equals(PlayInfo.PlayInfoType.WEBRADIO)) {
            getReadyToRestartWhenConnectionIsBack();
        } else {

            // With three urls, urlIndex 0 or 1 goes to processNext and urlIndex 2 goes to
            // processStop. Both pass false because the end is already tracked.
            if (mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex < mCurrentInfo.urls.length - 1) {
                wtTrackEnd(mCurrentInfo);
                processNext(false);
            } else {
                wtTrackEnd(mCurrentInfo);
                processStop(false);
            }

        }

    }

    /**
     * Aggiorniamo il riquadro notifica se siamo in diretta, altrimenti nulla
     */
    private void updateStreamingTypeRelatedInfo() {
        // Starts the timers that fit the item's type and cancels the other one. On-demand types
        // get a one-second progress ticker, and DIRETTA gets a single refresh of the on-air
        // program. WEBRADIO and unlisted types reach default, which cancels both.
        if (mCurrentInfo != null) {
            switch (mCurrentInfo.type) {
                case DIRETTA:
                    // DIRETTA shows no progress, so the ticker is cancelled.
                    if (mProgressHandler != null) {
                        mProgressHandler.removeCallbacks(mProgressRunnable);
                    }

                    // Timer per aggiornare i dati quando finisce il programma
                    if (mCurrentInfo.data instanceof GarsatixOnAirProgramResponse) {
                        GarsatixOnAirProgramResponse garsatixOnAirProgramResponse = (GarsatixOnAirProgramResponse) mCurrentInfo.data;
                        String time_end = garsatixOnAirProgramResponse.time_end;
                        // time_end must start with HH:mm. Only the first two parts are read, so
                        // HH:mm:ss also parses and the seconds are ignored.
                        String[] chunks = time_end.split(":");
                        int hour = Integer.valueOf(chunks[0]);
                        int minutes = Integer.valueOf(chunks[1]);

                        Calendar calendarNow = new GregorianCalendar();
                        Calendar calendarTarget = new GregorianCalendar();

                        // Only hours are compared. Now 23:10 with time_end 00:30 moves the target
                        // to tomorrow, while now 15:40 with time_end 15:30 stays on today.
                        int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);

                        if (hourNow > hour) {
                            // se siamo alla fine del giorno senza aver fatto lo switch, il prossimo aggiornamento è per la fine del giorno dopo
                            calendarTarget.add(Calendar.DATE, 1);
                        }

                        // Only hour and minute are set, so the target keeps the seconds and
                        // milliseconds of now. For example, now 14:30:20 with time_end 15:00 gives
                        // 15:02:20, a target exactly 32 minutes ahead.
                        calendarTarget.set(Calendar.HOUR_OF_DAY, hour);
                        calendarTarget.set(Calendar.MINUTE, minutes);
                        // Aggiungiamo due minuti di buffer
                        calendarTarget.add(Calendar.MINUTE, 2);

                        mOnAirProgramWaitDelay = DateUtilities.getMillisecondsBetweenDates(calendarNow.getTime(), calendarTarget.getTime());

                        // A refresh still pending from an earlier call is replaced, so only one
                        // is ever scheduled and releaseResources can cancel it.
                        if (mOnAirProgramHandler != null)
                            mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);
                        // A new Handler and runnable are made on each call, bound to the looper of
                        // the calling thread.
                        mOnAirProgramHandler = new Handler();
                        mOnAirProgramRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Fetches the current on-air program for the radio, then reruns
                                // this method with it, so refreshes chain from one program's end
                                // to the next. A failure ends the chain until something else calls
                                // this method.
                                GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getOnAirProgram("radio", new Callback<GarsatixOnAirProgramResponse>() {
                                    @Override
                                    public void success(GarsatixOnAirProgramResponse garsatixOnAirProgramResponse, Response response) {
                                        // The new response replaces the item's data in place, so
                                        // the notification, the session, the bus and later
                                        // tracking all see the new program.
                                        mCurrentInfo.data = garsatixOnAirProgramResponse;
                                        updateMetadata();
                                        updateStreamingTypeRelatedInfo();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                    }
                                });
                            }
                        };
                        mOnAirProgramHandler.postDelayed(mOnAirProgramRunnable, mOnAirProgramWaitDelay);
                    }

                    break;
                // On-demand types cancel any pending on-air refresh and start the progress ticker,
                // which stops by itself when the state leaves PLAY.
                case PODCAST:
                    if (mOnAirProgramHandler != null) {
                        mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);
                    }
                    updateMetadata();
                    publishProgress();
                    break;
                case RELOADED:
                    if (mOnAirProgramHandler != null) {
                        mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);
                    }
                    updateMetadata();
                    publishProgress();
                    break;
                case MUSIC:
                    if (mOnAirProgramHandler != null) {
                        mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);
                    }
                    updateMetadata();
                    publishProgress();
                    break;
                case ASCOLTA_DOPO:
                    if (mOnAirProgramHandler != null) {
                        mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);
                    }
                    if (mProgressHandler != null) {
                        mProgressHandler.removeCallbacks(mProgressRunnable);
                    }
                    updateMetadata();
                    publishProgress();
                    break;
                default:
                    if (mOnAirProgramHandler != null) {
                        mOnAirProgramHandler.removeCallbacks(mOnAirProgramRunnable);
                    }
                    if (mProgressHandler != null) {
                        mProgressHandler.removeCallbacks(mProgressRunnable);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the current item's title, subtitle and image to the controls that exist: the
     * MediaSession from Lollipop or the RemoteControlClient before it, plus the notification when
     * ON. It then posts the state on the bus. WEBRADIO, which has no case, or data of an
     * unexpected class, updates nothing.
     */
    private void updateMetadata() {

        switch (mCurrentInfo.type) {
            case DIRETTA:
                if (mCurrentInfo.data instanceof GarsatixOnAirProgramResponse) {
                    GarsatixOnAirProgramResponse garsatixOnAirProgramResponse = (GarsatixOnAirProgramResponse) mCurrentInfo.data;
                    if (garsatixOnAirProgramResponse != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The session gets only the artwork. The title and speakers go to the
                            // RemoteControlClient and the notification.
                            updateMediaSession(Utilities.getProgrammaImageForOnAir(garsatixOnAirProgramResponse.program.images));
                        } else {
                            updateRemoteControlClientMetadata(garsatixOnAirProgramResponse.program.name, garsatixOnAirProgramResponse.getSpeakersAsString(), Utilities.getProgrammaImageForOnAir(garsatixOnAirProgramResponse.program.images));
                        }

                        if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) {
                            updateNotificationPlayer(garsatixOnAirProgramResponse.program.name, garsatixOnAirProgramResponse.getSpeakersAsString(), Utilities.getProgrammaImageForList(garsatixOnAirProgramResponse.program.images), false, false);
                        }
                        processGetInfo();
                    }
                }
                break;
            case PODCAST:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        updateMediaSession(garsatixProgramDetailResponse.imageUrlDetail);
                    } else {
                        // podcasts.get(urlIndex) ties each url to the podcast at the same
                        // position, so urls and podcasts must line up in length and order.
                        updateRemoteControlClientMetadata(garsatixProgramDetailResponse.podcasts.get(mCurrentInfo.urlIndex).title, garsatixProgramDetailResponse.title + " " + garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForOnAir(garsatixProgramDetailResponse.images));
                    }

                    if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) {
                        updateNotificationPlayer(garsatixProgramDetailResponse.podcasts.get(mCurrentInfo.urlIndex).title, garsatixProgramDetailResponse.title + " " + garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForList(garsatixProgramDetailResponse.images), false, false);
                    }
                    processGetInfo();
                }
                break;
            case RELOADED:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        updateMediaSession(garsatixProgramDetailResponse.imageUrlDetail);
                    } else {
                        updateRemoteControlClientMetadata(garsatixProgramDetailResponse.title, garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForOnAir(garsatixProgramDetailResponse.images));
                    }

                    if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) {
                        updateNotificationPlayer(garsatixProgramDetailResponse.title, garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForList(garsatixProgramDetailResponse.images), false, false);
                    }
                    processGetInfo();
                }
                break;
            case MUSIC:
                if (mCurrentInfo.data instanceof SongDetail) {
                    SongDetail songDetail = (SongDetail) mCurrentInfo.data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        updateMediaSession(songDetail.getCoverUrl());
                    } else {
                        updateRemoteControlClientMetadata(songDetail.title, songDetail.artist, songDetail.getCoverUrl());
                    }

                    if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) {
                        updateNotificationPlayer(songDetail.title, songDetail.artist, songDetail.getCoverUrl(), false, false);
                    }
                    processGetInfo();
                }
                break;
            case ASCOLTA_DOPO:
                // For ASCOLTA_DOPO each url matches the saved audio at the same index. Its layout
                // type picks the title and description, and other layout types leave both empty.
                if (mCurrentInfo.data instanceof FavAudiosResponse) {
                    FavAudiosResponse favAudiosResponse = (FavAudiosResponse) mCurrentInfo.data;
                    // get(urlIndex) needs urlIndex inside the saved list. This method does not
                    // clamp it, unlike initNotificationPlayer and wtTrackInit.
                    FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(mCurrentInfo.urlIndex);
                    String title = "";
                    String description = "";

                    switch (favAudio.audioLayoutType) {
                        case REAL_AUDIO_PODCAST:
                            title = favAudio.title;
                            description = favAudio.garsatixProgramDetailResponse.title + " " + favAudio.garsatixProgramDetailResponse.date;
                            break;
                        case REAL_AUDIO_RELOADED:
                            title = favAudio.programTitle;
                            description = favAudio.garsatixProgramDetailResponse.date;
                            break;
                    }
                    Log.d("PLAYER_DEBUG", "Step 1");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Log.d("PLAYER_DEBUG", "Step 2: " + favAudio.garsatixProgramDetailResponse.imageUrlDetail);
                        updateMediaSession(favAudio.garsatixProgramDetailResponse.imageUrlDetail);
                    } else {
                        Log.d("PLAYER_DEBUG", "Step 3");
                        updateRemoteControlClientMetadata(title, description, Utilities.getProgrammaImageForOnAir(favAudio.garsatixProgramDetailResponse.images));
                    }

                    if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) {
                        // Prev and next are enabled from urlIndex. With three urls, index 0 gives
                        // prev off and next on, index 1 both on, and index 2 prev on and next off.
                        updateNotificationPlayer(title, description, Utilities.getProgrammaImageForList(favAudio.garsatixProgramDetailResponse.images), mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex > 0, mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex < mCurrentInfo.urls.length - 1);
                    }
                    processGetInfo();
                }
                break;
        }
    }

    /**
     * Builds the foreground notification from mCurrentInfo and makes the service foreground. Only
     * processAppGoesBkg calls it, and only in PLAY or PAUSE.
     */
    private void initNotificationPlayer() {

        // SI PARTE EXPANDED DI DEFAULT, in modalità collassata gestire il cambio della UI
        Context context = getApplicationContext();
        // Both layouts are created anew each time, which drops any text or image set on earlier
        // views.
        mExpandedContentView = new RemoteViews(context.getPackageName(), R.layout.row_notification_player_expanded);
        mContentView = new RemoteViews(context.getPackageName(), R.layout.row_notification_player);

        // Di default la pressione iniziale è di play
        if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
            // Outside PLAY, the play/pause button keeps the layout's own icon.
            mContentView.setImageViewResource(R.id.row_notification_player_play_pause, R.drawable.ic_pause_black_36dp);
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_play_pause, R.drawable.ic_pause_black_36dp);

        }

        // Intent per interagire
        Intent playerIntent = PlayerController.createExplicitFromImplicitIntent(context, new Intent("it.garsatix.radiodeejay.player.action.ACTION_TOGGLE_PLAY"));
        // The buttons carry the ACTION_TOGGLE_PLAY, ACTION_STOP, ACTION_PREV and ACTION_NEXT
        // intents that onStartCommand handles. They share the request code NOTIFICATION_ID and
        // differ by action, which keeps them separate PendingIntents, and FLAG_UPDATE_CURRENT
        // refreshes their extras.
        PendingIntent playIntent = PendingIntent.getService(context, NOTIFICATION_ID, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mContentView.setOnClickPendingIntent(R.id.row_notification_player_play_pause_container, playIntent);
        mExpandedContentView.setOnClickPendingIntent(R.id.row_notification_player_play_pause_container, playIntent);

        Intent stopperIntent = PlayerController.createExplicitFromImplicitIntent(context, new Intent("it.garsatix.radiodeejay.player.action.ACTION_STOP"));
        PendingIntent stopIntent = PendingIntent.getService(context, NOTIFICATION_ID, stopperIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mContentView.setOnClickPendingIntent(R.id.row_notification_player_close, stopIntent);
        mExpandedContentView.setOnClickPendingIntent(R.id.row_notification_player_close, stopIntent);

        Intent prevIntent = PlayerController.createExplicitFromImplicitIntent(context, new Intent("it.garsatix.radiodeejay.player.action.ACTION_PREV"));
        PendingIntent pendingPrevIntent = PendingIntent.getService(context, NOTIFICATION_ID, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Prev and next are wired only in the expanded view, matching where
        // updateNotificationPlayer draws their arrows.
        mExpandedContentView.setOnClickPendingIntent(R.id.row_notification_player_prev_container, pendingPrevIntent);

        Intent nextIntent = PlayerController.createExplicitFromImplicitIntent(context, new Intent("it.garsatix.radiodeejay.player.action.ACTION_NEXT"));
        PendingIntent pendingNextIntent = PendingIntent.getService(context, NOTIFICATION_ID, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mExpandedContentView.setOnClickPendingIntent(R.id.row_notification_player_next_container, pendingNextIntent);

        // Quando clicchiamo la notifica, activity principale
        Intent toMainActivityIntent = new Intent(context, FirstLevelActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing FirstLevelActivity instead of stacking
        // a new one.
        toMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingToMainIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, toMainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        mNotificationPlayer = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingToMainIntent)
                .setContent(mContentView)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();

        // La vista espansa è disponibile solo da JELLYBEAN in poi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotificationPlayer.bigContentView = mExpandedContentView;
        }

        // Fills the views for the current type. WEBRADIO has a case here but none in
        // updateMetadata, so its text is set only when the notification is built.
        switch (mCurrentInfo.type) {
            case DIRETTA:
                if (mCurrentInfo.data instanceof GarsatixOnAirProgramResponse) {
                    GarsatixOnAirProgramResponse garsatixOnAirProgramResponse = (GarsatixOnAirProgramResponse) mCurrentInfo.data;
                    if (garsatixOnAirProgramResponse != null) {
                        updateNotificationPlayer(garsatixOnAirProgramResponse.program.name, garsatixOnAirProgramResponse.getSpeakersAsString(), Utilities.getProgrammaImageForList(garsatixOnAirProgramResponse.program.images), false, false);
                    }
                }
                break;
            case WEBRADIO:
                if (mCurrentInfo.data instanceof GarsatixWebradio) {
                    GarsatixWebradio garsatixWebradio = (GarsatixWebradio) mCurrentInfo.data;
                    updateNotificationPlayer(garsatixWebradio.title, garsatixWebradio.description, Utilities.getProgrammaImageForList(garsatixWebradio.images), false, false);
                }
                break;
            case PODCAST:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    // urlIndex is clamped to the last podcast before reading, and the clamp is
                    // kept in mCurrentInfo. With 2 podcasts, an index of 5 becomes 1.
                    if (mCurrentInfo.urlIndex >= garsatixProgramDetailResponse.podcasts.size()) {
                        mCurrentInfo.urlIndex = garsatixProgramDetailResponse.podcasts.size() - 1;
                    }
                    updateNotificationPlayer(garsatixProgramDetailResponse.podcasts.get(mCurrentInfo.urlIndex).title, garsatixProgramDetailResponse.title + " " + garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForList(garsatixProgramDetailResponse.images), false, false);
                }
                break;
            case RELOADED:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    updateNotificationPlayer(garsatixProgramDetailResponse.title, garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForList(garsatixProgramDetailResponse.images), false, false);
                }
                break;
            case MUSIC:
                if (mCurrentInfo.data instanceof SongDetail) {
                    SongDetail songDetail = (SongDetail) mCurrentInfo.data;
                    updateNotificationPlayer(songDetail.title, songDetail.artist, songDetail.getCoverUrl(), false, false);
                }
                break;
            case ASCOLTA_DOPO:
                if (mCurrentInfo.data instanceof FavAudiosResponse) {
                    FavAudiosResponse favAudiosResponse = (FavAudiosResponse) mCurrentInfo.data;
                    if (mCurrentInfo.urlIndex >= favAudiosResponse.getFavouriteAudios().size()) {
                        mCurrentInfo.urlIndex = favAudiosResponse.getFavouriteAudios().size() - 1;
                    }
                    FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(mCurrentInfo.urlIndex);
                    String title = "";
                    String description = "";

                    switch (favAudio.audioLayoutType) {
                        case REAL_AUDIO_PODCAST:
                            title = favAudio.title;
                            description = favAudio.garsatixProgramDetailResponse.title + " " + favAudio.garsatixProgramDetailResponse.date;
                            break;
                        case REAL_AUDIO_RELOADED:
                            title = favAudio.programTitle;
                            description = favAudio.garsatixProgramDetailResponse.date;
                            break;
                    }
                    updateNotificationPlayer(title, description, Utilities.getProgrammaImageForList(favAudio.garsatixProgramDetailResponse.images), mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex > 0, mCurrentInfo.urls.length > 1 && mCurrentInfo.urlIndex < mCurrentInfo.urls.length - 1);
                }
                break;
        }
        // startForeground posts the notification and marks the service as foreground, which keeps
        // it running while the app is in the background.
        startForeground(NOTIFICATION_ID, mNotificationPlayer);
        mNotificationPLayerState = NotificationPLayerState.ON;

    }

    private void closeNotificationPlayer() {
        // true removes the notification. The service keeps running but is no longer foreground.
        stopForeground(true);
        mNotificationPLayerState = NotificationPLayerState.OFF;
    }

    /**
     * Redraws the icon on both views from the current state, then posts the same notification
     * again with startForeground, which is how RemoteViews changes reach the screen. It needs the
     * views built by initNotificationPlayer, so callers check ON first.
     */
    private void playPauseNotificationPLayer() {
        if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_play_pause, R.drawable.ic_pause_black_36dp);
            mContentView.setImageViewResource(R.id.row_notification_player_play_pause, R.drawable.ic_pause_black_36dp);
        } else {
            mExpandedContentView.setImageViewResource(R.id.row_notification_player_play_pause, R.drawable.ic_play_arrow_black_36dp);
            mContentView.setImageViewResource(R.id.row_notification_player_play_pause, R.drawable.ic_play_arrow_black_36dp);
        }

        startForeground(NOTIFICATION_ID, mNotificationPlayer);
        mNotificationPLayerState = NotificationPLayerState.ON;
    }

    /**
     * Replaces the session on each play and announces the supported actions. Button presses and
     * transport commands come back through the callback, and then the artwork for the current item
     * is loaded.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {

        // A new session is created and activated on every play; the previous one is released.
        if (mMediaSession != null) mMediaSession.release();
        mMediaSession = new MediaSession(getApplicationContext(), GARSATIX_MEDIA_SESSION_TAG);
        mMediaSession.setActive(true);
        // With these flags the session receives media button and transport control events.
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        PlaybackState state = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS).build();
        mMediaSession.setPlaybackState(state);

        mMediaSession.setCallback(new MediaSession.Callback() {

            @Override
            public void onPlay() {
                super.onPlay();
                // Transport play, pause and stop are passed to PlayerController with the
                // application context rather than handled here.
                PlayerController.play(getApplicationContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                PlayerController.pause(getApplicationContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                PlayerController.stop(getApplicationContext());
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                super.onPlayFromSearch(query, extras);
            }

            @Override
            public void onCommand(String command, Bundle args, ResultReceiver cb) {
                super.onCommand(command, args, cb);
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                // Each media button intent is handed to
                // RemoteControlIntentReceiver.onReceiveFunction first, then to the default
                // handling of MediaSession.Callback.
                RemoteControlIntentReceiver.onReceiveFunction(getApplicationContext(), mediaButtonIntent);
                return super.onMediaButtonEvent(mediaButtonIntent);
            }


        });

        switch (mCurrentInfo.type) {
            case DIRETTA:
                // For DIRETTA, MUSIC and ASCOLTA_DOPO the data is cast without a type check, so
                // mCurrentInfo.data must hold the matching class; DIRETTA alone also accepts null.
                GarsatixOnAirProgramResponse garsatixOnAirProgramResponse = (GarsatixOnAirProgramResponse) mCurrentInfo.data;
                if (garsatixOnAirProgramResponse != null) {
                    updateMediaSession(Utilities.getProgrammaImageForOnAir(garsatixOnAirProgramResponse.program.images));
                }
                break;
            case PODCAST:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;

                    updateMediaSession(Utilities.getProgrammaImageForOnAir(garsatixProgramDetailResponse.images));

                    if (garsatixProgramDetailResponse.podcasts != null && garsatixProgramDetailResponse.podcasts.size() > 0) {
                        // A play is tracked for the first podcast in the list, index 0, and only
                        // when the list is not empty.
                        PodcastTrackerUtilities.trackPodcastPlay(garsatixProgramDetailResponse.podcasts.get(0).id);
                    }
                }
                break;
            case RELOADED:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    updateMediaSession(Utilities.getProgrammaImageForOnAir(garsatixProgramDetailResponse.images));
                }
                break;
            case MUSIC:
                SongDetail songDetail = (SongDetail) mCurrentInfo.data;
                updateMediaSession(songDetail.getCoverUrl());
                break;
            case ASCOLTA_DOPO:
                FavAudiosResponse favAudiosResponse = (FavAudiosResponse) mCurrentInfo.data;
                FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(mCurrentInfo.urlIndex);
                updateMediaSession(Utilities.getProgrammaImageForOnAir(favAudio.garsatixProgramDetailResponse.images));
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateMediaSession(final String bitmapUrl) {
        // Picasso's get() blocks until the image is loaded, so the load runs on a new thread. Any
        // failure is logged, and the session metadata is left unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaSession.setActive(true);
                    Bitmap bitmap = GarsatixPicassoProvider.getPicasso(GarsatixApplication.getInstance()).load(bitmapUrl).get();
                    MediaMetadata.Builder metadata = new MediaMetadata.Builder();
                    // The same bitmap is set as both artwork and album art. No title or artist is
                    // put in this metadata.
                    metadata.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
                    metadata.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, bitmap);
                    mMediaSession.setMetadata(metadata.build());
                    // Marks the session as playing at position 0 and speed 1 each time artwork is
                    // set, regardless of mMediaPLayerState.
                    mMediaSession.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
                } catch (Exception e) {
                    Log.d("PLAYER_DEBUG", "Exception: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Registrazione ascoltatore del servizio
     *
     * @param playerServiceStatusListener
     */
    public void setPlayerServiceStatusListener(PlayerServiceStatusListener playerServiceStatusListener) {
        // Replaces any earlier listener, and null removes it.
        this.playerServiceStatusListener = playerServiceStatusListener;
    }

    /**
     * Registers RemoteControlIntentReceiver as the media button receiver. requestAudioFocus calls
     * this on each start from Lollipop.
     */
    public void setUpEarCufsControls() {
        Context context = getApplicationContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ComponentName cnOld = new ComponentName(this, RemoteControlIntentReceiver.class);
        audio.registerMediaButtonEventReceiver(cnOld);
    }

    public void setUpRemoteControlClient() {
        Context context = getApplicationContext();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The receiver component is also the target of the PendingIntent given to the
        // RemoteControlClient, so lock-screen buttons reach RemoteControlIntentReceiver.
        mMediaButtonReceiverComponent = new ComponentName(this, RemoteControlIntentReceiver.class);
        am.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);

        // The client is created once and reused on later calls. It is registered again on each
        // call, since releaseResources unregisters it; its flags and metadata are refreshed.
        if (mRemoteControlClient == null) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);

            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context, 0,
                    mediaButtonIntent, 0);

            mRemoteControlClient = new RemoteControlClient(
                    mediaPendingIntent);
        }
        am.registerRemoteControlClient(mRemoteControlClient);

        // The flags select which lock-screen buttons are shown: next, previous, play, pause and
        // stop.
        mRemoteControlClient.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP);

        // Settiamo le informazioni del contenuto in riproduzione
        switch (mCurrentInfo.type) {
            // Each case mirrors the pre-Lollipop branch of updateMetadata, but uses the list image
            // instead of the on-air image for PODCAST, RELOADED and ASCOLTA_DOPO.
            case DIRETTA:
                GarsatixOnAirProgramResponse garsatixOnAirProgramResponse = (GarsatixOnAirProgramResponse) mCurrentInfo.data;
                if (garsatixOnAirProgramResponse != null) {
                    updateRemoteControlClientMetadata(garsatixOnAirProgramResponse.program.name, garsatixOnAirProgramResponse.getSpeakersAsString(), Utilities.getProgrammaImageForOnAir(garsatixOnAirProgramResponse.program.images));
                }
                break;
            case PODCAST:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    updateRemoteControlClientMetadata(garsatixProgramDetailResponse.podcasts.get(mCurrentInfo.urlIndex).title, garsatixProgramDetailResponse.title + " " + garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForList(garsatixProgramDetailResponse.images));
                }
                break;
            case RELOADED:
                if (mCurrentInfo.data instanceof GarsatixProgramDetailResponse) {
                    GarsatixProgramDetailResponse garsatixProgramDetailResponse = (GarsatixProgramDetailResponse) mCurrentInfo.data;
                    updateRemoteControlClientMetadata(garsatixProgramDetailResponse.title, garsatixProgramDetailResponse.date, Utilities.getProgrammaImageForList(garsatixProgramDetailResponse.images));
                }
                break;
            case MUSIC:
                SongDetail songDetail = (SongDetail) mCurrentInfo.data;
                updateRemoteControlClientMetadata(songDetail.title, songDetail.artist, songDetail.getCoverUrl());
                break;
            case ASCOLTA_DOPO:
                FavAudiosResponse favAudiosResponse = (FavAudiosResponse) mCurrentInfo.data;
                FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(mCurrentInfo.urlIndex);
                String title = "";
                String description = "";

                switch (favAudio.audioLayoutType) {
                    case REAL_AUDIO_PODCAST:
                        title = favAudio.title;
                        description = favAudio.garsatixProgramDetailResponse.title + " " + favAudio.garsatixProgramDetailResponse.date;
                        break;
                    case REAL_AUDIO_RELOADED:
                        title = favAudio.programTitle;
                        description = favAudio.garsatixProgramDetailResponse.date;
                        break;
                }
                updateRemoteControlClientMetadata(title, description, Utilities.getProgrammaImageForList(favAudio.garsatixProgramDetailResponse.images));
                break;
        }

    }

    /**
     * Update riquadro remote control (lockscreen), eseguiamo la chiamata asincrona con una picasso in scope dell'applicazione
     *
     * @param title
     * @param description
     * @param bitmapUrl
     */
    private void updateRemoteControlClientMetadata(final String title, final String description, final String bitmapUrl) {
        // Does nothing until setUpRemoteControlClient has created the client, which happens only
        // before Lollipop.
        if (mRemoteControlClient != null) {
            // editMetadata(true) starts from empty metadata, so any field not put below is cleared
            // when the editor is applied.
            final RemoteControlClient.MetadataEditor editor = mRemoteControlClient.editMetadata(true);

            if (!TextUtils.isEmpty(title)) {
                editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
            }
            if (!TextUtils.isEmpty(description)) {
                editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, description);
            }

            // With an image url, the text and artwork are applied together once the image has
            // loaded on a background thread. If loading throws, the editor is not applied, so the
            // new text is not shown and only the playing state is set.
            if (!TextUtils.isEmpty(bitmapUrl)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap originalBitmap = GarsatixPicassoProvider.getPicasso(GarsatixApplication.getInstance()).load(bitmapUrl).get();
                            // The RemoteControlClient gets its own copy of the bitmap rather than
                            // the instance Picasso returned.
                            Bitmap copyOfImage = originalBitmap.copy(originalBitmap.getConfig(), false);
                            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, copyOfImage);
                            editor.apply();
                            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        } catch (Exception e) {
                            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                    }
                }).start();

            } else {

                // Without an image, the text is applied at once.
                editor.apply();
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

            }

        }
    }

    /**
     * Update del remote control client in funzione dello stato di play o pause
     */
    private void playPauseRemoteControl() {
        if (mMediaPlayer != null && mRemoteControlClient != null) {
            // Any state other than PLAY shows as paused, including INIT while the stream is
            // preparing.
            if (!mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            } else {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
        }
    }

    /**
     * Update del playPause nel player
     */
    private void updatePlayPause() {

        // Before Lollipop the lock-screen state is updated here. From Lollipop the session state
        // is set only by updateMediaSession.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            playPauseRemoteControl();

        // SE ABBIAMO LA NOTIFICA RELATIVA APERTA
        if (mNotificationPLayerState.equals(NotificationPLayerState.ON)) {
            playPauseNotificationPLayer();
        }

        // The listener gets at most one call, chosen by the current state. INIT and NONE call none
        // of its methods.
        if (playerServiceStatusListener != null) {
            if (mMediaPLayerState.equals(MediaPlayerState.PLAY)) {
                playerServiceStatusListener.started();
            }
            if (mMediaPLayerState.equals(MediaPlayerState.PAUSE)) {
                playerServiceStatusListener.paused();
            }
            if (mMediaPLayerState.equals(MediaPlayerState.STOP)) {
                playerServiceStatusListener.stopped();
            }
        }

        // Every play/pause update ends with a bus post of the current PlayInfo and state.
        processGetInfo();
    }

    /**
     * Reports the natural end of an item. Any exception is caught and dropped, so a tracking
     * failure does not prevent the move to the next item or the stop in onCompletion.
     */
    private void wtTrackEnd(PlayInfo info) {
        try {
            if (info.playerWebTrekk == null) {
                return;
            }
            if (info.playerWebTrekk == null) {
                return;
            }
            // Without a type, the generic section, audio and id stored in playerWebTrekk are sent.
            if (info.type == null) {
                WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayEnd(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, info.playerWebTrekk.audio, info.playerWebTrekk.id), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));
                return;
            }
            // For ASCOLTA_DOPO the audio type and id come from the saved audio at urlIndex, not
            // from playerWebTrekk. A layout type without a case sends an empty type.
            if (info.type != null && info.type == PlayInfo.PlayInfoType.ASCOLTA_DOPO) {

                String type = "";
                FavAudiosResponse favAudiosResponse = (FavAudiosResponse) info.data;
                FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(info.urlIndex);

                switch (favAudio.audioLayoutType) {
                    case REAL_AUDIO_PODCAST:
                        type = WebTrekkUtils.Audio.PODCAST.getValue();
                        break;
                    case REAL_AUDIO_RELOADED:
                        type = WebTrekkUtils.Audio.PUNTATA.getValue();
                        break;
                }
                String id = favAudio.id;
                WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayEnd(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, type, id), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));

                return;
            }
            WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayEnd(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, info.playerWebTrekk.audio, info.playerWebTrekk.id), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));
        } catch (Exception e) {

        }

    }

    /**
     * Reports the start of the item at info.urlIndex. It is not wrapped in a try, so an exception
     * here reaches the caller on the play path.
     */
    private void wtTrackInit(PlayInfo info) {

        if (info.playerWebTrekk == null) {
            return;
        }
        // Controllare che le cose ci siano tutte e settare quasi tutto quello che riguarda a puntate e podcast
        if (info.playerWebTrekk == null) {
            return;
        }
        if (info.type != null && info.type == PlayInfo.PlayInfoType.ASCOLTA_DOPO) {
            String type = "";
            FavAudiosResponse favAudiosResponse = (FavAudiosResponse) info.data;
            // The clamp is written back to info. With 2 saved audios, urlIndex 4 becomes 1, and
            // playNewStream then plays urls[1] of the same info.
            if (info.urlIndex >= favAudiosResponse.getFavouriteAudios().size()) {
                info.urlIndex = favAudiosResponse.getFavouriteAudios().size() - 1;
            }
            FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(info.urlIndex);

            switch (favAudio.audioLayoutType) {
                case REAL_AUDIO_PODCAST:
                    type = WebTrekkUtils.Audio.PODCAST.getValue();
                    break;
                case REAL_AUDIO_RELOADED:
                    type = WebTrekkUtils.Audio.PUNTATA.getValue();
                    break;
            }
            String id = favAudio.id;
            WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayStart(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, type, id), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));
            return;
        }
        WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayStart(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, info.playerWebTrekk.audio, info.playerWebTrekk.id), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));


    }

    /**
     * Reports a pause with the percent played, or -1 when there is no player or its duration is 0.
     * For example, 45000 ms of 180000 gives 25.
     */
    private void wtTrackPause(PlayInfo info) {
        if (info.playerWebTrekk == null) {
            return;
        }
        int progress = -1;

        if (mMediaPlayer != null && mMediaPlayer.getDuration() != 0) {
            progress = ((mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration());
        }
        if (info.playerWebTrekk == null) {
            return;
        }

        if (info.type != null && info.type == PlayInfo.PlayInfoType.ASCOLTA_DOPO) {
            String type = "";
            FavAudiosResponse favAudiosResponse = (FavAudiosResponse) info.data;
            FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(info.urlIndex);

            switch (favAudio.audioLayoutType) {
                case REAL_AUDIO_PODCAST:
                    type = WebTrekkUtils.Audio.PODCAST.getValue();
                    break;
                case REAL_AUDIO_RELOADED:
                    type = WebTrekkUtils.Audio.PUNTATA.getValue();
                    break;
            }
            String id = favAudio.id;
            WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayPause(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, type, id, progress), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));
            return;
        }

        WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayPause(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, info.playerWebTrekk.audio, info.playerWebTrekk.id, progress), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));
    }

    /**
     * Reports a stop with the percent played. A null info, as when nothing was ever loaded, is
     * ignored.
     */
    private void wtTrackStop(PlayInfo info) {

        if (info == null) {
            return;
        }
        // Controllare che le cose ci siano tutte e settare quasi tutto quello che riguarda a puntate e podcast
        int progress = -1;

        // Only a positive duration is used, and a failure while reading keeps -1. A player still in
        // INIT has no duration to read.
        if (mMediaPlayer != null && !mMediaPLayerState.equals(MediaPlayerState.INIT) && mMediaPlayer.getDuration() > 0) {
            try {
                progress = ((mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration());
            } catch (Exception e) {
                progress = -1;
            }
        }
        if (info.playerWebTrekk == null) {
            return;
        }
        if (info.type != null && info.type == PlayInfo.PlayInfoType.ASCOLTA_DOPO) {

            // An ASCOLTA_DOPO item whose data is not a FavAudiosResponse falls through to the
            // generic report below.
            if (info.data instanceof FavAudiosResponse) {

                String type = "";
                FavAudiosResponse favAudiosResponse = (FavAudiosResponse) info.data;
                FavAudio favAudio = favAudiosResponse.getFavouriteAudios().get(info.urlIndex);

                switch (favAudio.audioLayoutType) {
                    case REAL_AUDIO_PODCAST:
                        type = WebTrekkUtils.Audio.PODCAST.getValue();
                        break;
                    case REAL_AUDIO_RELOADED:
                        type = WebTrekkUtils.Audio.PUNTATA.getValue();
                        break;
                }
                String id = favAudio.id;
                WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayStop(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, type, id, progress));
                return;
            }
        }
        WebTrekkUtils.trackAction(getApplicationContext(), WebTrekkUtils.getPlayStop(getApplicationContext(), info.playerWebTrekk.section, info.playerWebTrekk.subSection, info.playerWebTrekk.audio, info.playerWebTrekk.id, progress), WebTrekkUtils.setCk7(info.playerWebTrekk.ck7));
    }

    /**
     * Tells whether the foreground notification is shown. ON is set only by initNotificationPlayer
     * and playPauseNotificationPLayer.
     */
    public enum NotificationPLayerState {
        ON, OFF
    }

    /**
     * Receives play state changes from updatePlayPause. At most one listener is held, set with
     * setPlayerServiceStatusListener.
     */
    public interface PlayerServiceStatusListener {
        void started();

        void paused();

        void stopped();
    }

}
