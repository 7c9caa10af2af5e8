/*
 * Exercises PlayerService through PlayerController calls, with ShadowMediaPlayer players whose
 * preparation takes PREPARE_MS of main-looper time. A controller call only records a started
 * service intent, and deliver() hands the queued intents to a single ServiceController with rising
 * start ids. So each call must be followed by deliver() before asserting. Created players are
 * collected in order, and the last one is the current player. Tests advance the looper with idle()
 * so that preparation, track ends and reconnect delays take place. PlayInfo events from the Otto
 * bus are collected to check the state the service reports.
 */
package it.garsatix.radiodeejay.player;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.otto.Subscribe;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.bus.GarsatixBusProvider;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnAirProgram;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPodcast;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.models.player.PlayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * The live URL is registered with a one-hour duration, so it never ends during a test.
     */
    private static final String LIVE = "http://stream.test/live.m3u8";
    /**
     * Every registered stream takes this long to prepare, so tests idle at least this long before
     * expecting STARTED.
     */
    private static final int PREPARE_MS = 100;

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    private Application app;
    private ServiceController<PlayerService> controller;
    /**
     * Rises with each delivered intent, as start ids do on a device.
     */
    private int startId;
    /**
     * Filled by the create listener; the last entry is the player the service is using now.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<PlayInfo> posted = new ArrayList<>();

    /**
     * The create listener and media info are static shadow settings, so they are set before any
     * service exists. The bus registration lets onPlayInfo collect the posted events.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(3600000, PREPARE_MS));
        GarsatixBusProvider.getBus().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters so this instance receives no bus events after its test.
        GarsatixBusProvider.getBus().unregister(this);
    }

    @Subscribe
    public void onPlayInfo(PlayInfo info) {
        posted.add(info);
    }

    /**
     * Hands every intent the app started to the PlayerService, as the system does.
     */
    private PlayerService deliver() {
        Intent intent;
        // Drains every queued intent. The service is created once, from the first intent, and then
        // every intent is started on that same controller.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
            if (controller == null)
                controller = Robolectric.buildService(PlayerService.class, intent).create();
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        return controller.get();
    }

    private void send(String action) {
        // The action name is turned into an explicit intent for the app's service and delivered at
        // once.
        app.startService(PlayerController.createExplicitFromImplicitIntent(app, new Intent("it.garsatix.radiodeejay.player.action." + action)));
        deliver();
    }

    private void idle(long millis) {
        // Runs every looper task that falls due within the given time, which is how delays in the
        // service pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ShadowMediaPlayer.State lastPlayerState() {
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    private void assertPlaying(String url) {
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayerState());
    }

    private MediaPlayerState postedState() {
        return posted.get(posted.size() - 1).mediaPlayerState;
    }

    /**
     * Builds a live item with one URL and on-air data; the programme name is what the notification
     * title shows.
     */
    private static PlayInfo live(String programName) {
        GarsatixOnAirProgramResponse onAir = new GarsatixOnAirProgramResponse();
        onAir.program = new GarsatixOnAirProgram();
        onAir.program.name = programName;
        onAir.time_end = "23:59";
        PlayInfo info = new PlayInfo();
        info.type = PlayInfo.PlayInfoType.DIRETTA;
        info.urls = new String[]{LIVE};
        info.data = onAir;
        return info;
    }

    /**
     * Starts the live stream and waits one preparation time, leaving its player STARTED.
     */
    private PlayerService playLive() {
        PlayerController.playNewStream(app, live("Il Volo del Mattino"));
        PlayerService service = deliver();
        idle(PREPARE_MS);
        assertPlaying(LIVE);
        return service;
    }

    @Test
    public void playsLiveStreamTogglesAndStops() throws Exception {
        PlayerService service = playLive();

        // Asks the service to post its info; the last posted PlayInfo must report PLAY with the
        // live URL.
        send("ACTION_GET_INFO");
        deliver();
        assertEquals(MediaPlayerState.PLAY, postedState());
        assertEquals(LIVE, posted.get(posted.size() - 1).urls[0]);

        PlayerController.togglePlay(app);
        deliver();
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayerState());
        assertEquals(MediaPlayerState.PAUSE, postedState());

        PlayerController.togglePlay(app);
        deliver();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayerState());
        assertEquals(MediaPlayerState.PLAY, postedState());

        // Stopping ends the player and makes the service stop itself.
        PlayerController.stop(app);
        deliver();
        assertEquals(ShadowMediaPlayer.State.END, lastPlayerState());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // the on-air programme is refreshed no more once the stream stopped
        idle(TimeUnit.HOURS.toMillis(25));
        RecordedRequest request;
        // Takes recorded requests, waiting up to two seconds for each, until none are left.
        while ((request = hosts.server.takeRequest(2, TimeUnit.SECONDS)) != null)
            assertFalse(request.getPath(), request.getPath().contains("/onair"));
    }

    @Test
    public void switchingAndSkippingWhilePreparingPlaysTheLastChoice() {
        // a call the player's state does not allow fails the test
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        String[] urls = {"http://stream.test/0.m3u8", "http://stream.test/1.m3u8", "http://stream.test/2.m3u8"};
        for (String url : urls)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, PREPARE_MS));
        // Two streams are queued and then skipped twice before any preparation finishes. After 200
        // ms plus one preparation time, the last player must be playing urls[2].
        PlayerController.playNewStream(app, live("Il Volo del Mattino"));
        deliver();
        PlayInfo other = live("Deejay Chiama Italia");
        other.urls = urls;
        PlayerController.playNewStream(app, other);
        deliver();
        PlayerController.next(app);
        PlayerController.next(app);
        deliver();
        idle(200 + PREPARE_MS);
        assertPlaying(urls[2]);
    }

    @Test
    public void podcastListMovesWithNextAndPrevAndStopsAtTheEnd() throws Exception {
        String[] urls = {"http://podcast.test/0.mp3", "http://podcast.test/1.mp3", "http://podcast.test/2.mp3"};
        GarsatixProgramDetailResponse detail = new GarsatixProgramDetailResponse();
        detail.podcasts = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            // Each podcast lasts 2000 ms, so it ends by itself during the idles below.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls[i]), new ShadowMediaPlayer.MediaInfo(2000, PREPARE_MS));
            GarsatixPodcast podcast = new GarsatixPodcast();
            // Ids p0 to p2 let the tracker request be matched to the podcast that is playing.
            podcast.id = "p" + i;
            detail.podcasts.add(podcast);
        }
        PlayInfo info = new PlayInfo();
        info.type = PlayInfo.PlayInfoType.PODCAST;
        info.urls = urls;
        info.data = detail;
        PlayerController.playNewStream(app, info);
        PlayerService service = deliver();
        idle(PREPARE_MS);
        assertPlaying(urls[0]);
        // the podcast tracker counts the play
        RecordedRequest tracked;
        // Skips the app's other requests until the podcast tracker's, and fails if none arrives
        // within five seconds.
        do {
            tracked = hosts.server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(tracked);
        } while (!tracked.getPath().contains("/podcast/"));
        assertTrue(tracked.getPath().contains("p0"));

        // Going back from the first item creates no new player.
        PlayerController.prev(app);
        deliver();
        assertEquals(1, players.size());

        PlayerController.next(app);
        deliver();
        idle(200 + PREPARE_MS);
        assertPlaying(urls[1]);
        PlayerController.prev(app);
        deliver();
        idle(200 + PREPARE_MS);
        assertPlaying(urls[0]);

        // the first one ends by itself: the next one plays
        idle(2000 + 200 + PREPARE_MS);
        assertPlaying(urls[1]);
        PlayerController.next(app);
        deliver();
        idle(200 + PREPARE_MS);
        assertPlaying(urls[2]);

        // Players so far are 0, 1, 0, 1 and 2, five in all. Next on the last item adds none and
        // leaves the service running, but once that item ends after 2000 ms the player ends and
        // the service stops itself.
        PlayerController.next(app);
        deliver();
        assertEquals(5, players.size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        idle(2000);
        assertEquals(ShadowMediaPlayer.State.END, lastPlayerState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backgroundShowsTheNotificationAndForegroundRemovesIt() {
        PlayerService service = playLive();

        // In the background the service runs in the foreground with its notification; back in the
        // foreground, the notification is removed and playback goes on.
        send("ACTION_APP_GOES_BKG");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(PlayerService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // Inflates the notification's RemoteViews to read the title it shows.
        TextView title = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.row_notification_player_title);
        assertEquals("Il Volo del Mattino", title.getText().toString());

        send("ACTION_APP_COME_FRG");
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayerState());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingPlays() {
        playLive();
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The service's focus listener is taken from its last focus request and called directly.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        // A transient loss pauses the player and a gain resumes it.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayerState());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayerState());

        // a pause the user made is not undone by the focus coming back
        PlayerController.pause(app);
        deliver();
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayerState());
    }

    @Test
    public void failingLiveStreamReconnectsUnlessStopped() {
        PlayerService service = playLive();

        // After an error no new player exists at 4900 ms, but one does after a further 100 ms plus
        // preparation, so the reconnect happens at about 5000 ms.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle(4900);
        assertEquals(1, players.size());
        idle(100 + PREPARE_MS);
        assertTrue(players.size() > 1);
        assertPlaying(LIVE);

        int created = players.size();
        // An error followed at once by stop must create no reconnect player, even after 10
        // seconds.
        shadowOf(players.get(created - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        PlayerController.stop(app);
        deliver();
        idle(10000);
        assertEquals(created, players.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
