/*
 * Drives the media browser service the way a car head unit would. The rule answers the config,
 * on-air, streaming, web radio, on-demand and archive endpoints with fixed JSON. setUp reloads the
 * remote config, stores one favourite in the ORM database, binds the service and connects a
 * MediaBrowser to it. The helper children subscribes to a node, waits for its first load and
 * unsubscribes; titles reduces items to their display titles; startedStream consumes the next
 * started-service intent and checks that it is a play request. One test walks the browse tree, and
 * the other calls the session callback directly and checks which stream each request starts.
 */
package it.garsatix.radiodeejay.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.service.media.MediaBrowserService;

import com.squareup.okhttp.mockwebserver.MockResponse;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.models.player.PlayInfo;
import it.garsatix.radiodeejay.player.PlayerService;
import it.garsatix.radiodeejay.utils.Utilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GarsatixMediaBrowserServiceTest {

    /**
     * The archive lists the earlier day first, but the browse test expects the later episode's id
     * first, so episodes come back in the reverse of this order; the search test relies on the
     * same later episode being the latest.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            // a Google masthead only: the programmes list asks no HTML ad server
            .answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{\"googleMobileAds\":{}},\"rectangle\":{},\"floor\":{}}}")
            .answer("/api/pub/v1/onair", "{\"program\":{\"id\":\"7\",\"name\":\"Il Volo del Mattino\"},\"time_end\":\"23:59\"}")
            .answer("/api/pub/v1/streaming", "{\"m3u8\":\"http://stream.test/live.m3u8\"}")
            .answer("/api/pub/v1/webradios", "[{\"id\":\"w1\",\"title\":\"Garsatix Time\",\"description\":\"Dance\",\"streamingUrlHls\":\"http://stream.test/time.m3u8\"}]")
            .answer("/api/pub/v1/ondemand", "[{\"id\":\"p1\",\"title\":\"Chiama Italia\",\"podcastId\":\"11\",\"reloadedId\":\"12\",\"images\":[]}]")
            .answer("/api/pub/v1/archive", "[{\"2026-12-01\":{\"reloaded\":{\"id\":\"r1\",\"title\":\"20261201\",\"file\":\"http://podcast.test/r1.mp3\"}}},"
                    + "{\"2026-12-02\":{\"reloaded\":{\"id\":\"r2\",\"title\":\"20261202\",\"file\":\"http://podcast.test/r2.mp3\"}}}]");

    private Application app;
    private GarsatixMediaBrowserService service;
    private MediaBrowser browser;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric starts the app before the rule sets the proxy, so its start-up load of the
        // remote config missed this machine's server: load it again
        Method loadRemoteConfig = GarsatixApplication.class.getDeclaredMethod("loadRemoteConfig");
        loadRemoteConfig.setAccessible(true);
        loadRemoteConfig.invoke(app);
        // Blocks until the config served here has replaced the one loaded at start-up, which is
        // known by the masthead carrying a Google unit; without this wait the later calls could
        // still see the earlier config.
        Await.until(() -> GarsatixApplication.getInstance().getRemoteConfig().getAdvertisingUnits().getMasthead().googleMobileAds != null);

        // Favourite with id f1. Its file address is the one the play test creates locally, so both
        // tests share this single database row.
        FavAudio favAudio = new FavAudio();
        favAudio.id = "f1";
        favAudio.audioLayoutType = LayoutType.REAL_AUDIO_PODCAST;
        favAudio.title = "Il meglio";
        favAudio.programTitle = "Chiama Italia";
        favAudio.day = new Date();
        favAudio.file = "http://podcast.test/f1.mp3";
        favAudio.garsatixProgramDetailResponse = new GarsatixProgramDetailResponse();
        // createOrUpdate keys on the id, so each setUp replaces row f1 instead of adding a second
        // favourite and breaking the one-title assertion.
        GarsatixApplication.getOrmHelper().getRuntimeExceptionDao(FavAudio.class).createOrUpdate(favAudio);

        // the car connects to the service as a MediaBrowser
        ComponentName component = new ComponentName(app, GarsatixMediaBrowserService.class);
        // A created but unbound service; its binder is registered for the component on the next
        // line, so that the MediaBrowser's bind reaches this very instance and the tests can read
        // its mMediaSession.
        service = Robolectric.buildService(GarsatixMediaBrowserService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
        browser = new MediaBrowser(app, component, new MediaBrowser.ConnectionCallback(), null);
        browser.connect();
        // connect is asynchronous: getRoot and subscribe need a connected browser, hence the wait.
        Await.until(browser::isConnected);
        // Drops any intents started so far, so startedStream and the final assertNull in the play
        // test see only the starts caused by the test's own play requests.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Returns the first list delivered for parentId. The final list works as a holder, because the
     * anonymous callback cannot assign a local variable. Unsubscribing afterwards lets a later
     * call on the same id, as the play test makes after changing the streaming answer, receive a
     * fresh load rather than a stale subscription.
     */
    private List<MediaBrowser.MediaItem> children(String parentId) {
        List<List<MediaBrowser.MediaItem>> loaded = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowser.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowser.MediaItem> children) {
                loaded.add(children);
            }
        });
        Await.until(() -> !loaded.isEmpty());
        browser.unsubscribe(parentId);
        return loaded.get(0);
    }

    /**
     * String.valueOf turns a missing title into the text null rather than throwing, and the tests
     * compare the list through its toString, as in "[Chiama Italia]".
     */
    private static List<String> titles(List<MediaBrowser.MediaItem> items) {
        List<String> titles = new ArrayList<>();
        for (MediaBrowser.MediaItem item : items)
            titles.add(String.valueOf(item.getDescription().getTitle()));
        return titles;
    }

    /**
     * The PlayInfo of the stream PlayerController asked the PlayerService to play.
     */
    private PlayInfo startedStream() {
        // peek only waits; getNextStartedService then removes the intent, so consecutive calls
        // each check the next play request in order.
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        assertEquals("it.garsatix.radiodeejay.player.action.ACTION_PLAY_NEW_URL", intent.getAction());
        return (PlayInfo) intent.getSerializableExtra("KEY_INFO");
    }

    @Test
    public void browsesRadioProgrammesAndFavourites() {
        assertEquals("garsatix_root_id", browser.getRoot());
        List<MediaBrowser.MediaItem> root = children(browser.getRoot());
        // Three root nodes, used by index: radio at 0, programmes at 1, favourites at 2.
        assertEquals(3, root.size());
        assertTrue(root.get(0).isBrowsable());
        // a programme asked for before the programmes were listed has no children, and an answer
        assertTrue(children("programmi_detail_idp1").isEmpty());

        List<MediaBrowser.MediaItem> radio = children(root.get(0).getMediaId());
        // The radio node holds the playable on-air item at index 0 and, at index 1, a browsable
        // node whose children are the web radios, here the single one served.
        assertEquals(2, radio.size());
        assertTrue(radio.get(0).isPlayable());
        assertEquals("[Garsatix Time]", titles(children(radio.get(1).getMediaId())).toString());

        // the Google masthead row is no programme
        List<MediaBrowser.MediaItem> programmes = children(root.get(1).getMediaId());
        assertEquals("[Chiama Italia]", titles(programmes).toString());
        // The one programme's children are the two archive days served, in the order noted at the
        // rule.
        List<MediaBrowser.MediaItem> episodes = children(programmes.get(0).getMediaId());
        assertEquals(2, episodes.size());
        assertEquals("podcast_idr2", episodes.get(0).getMediaId());

        List<MediaBrowser.MediaItem> favourites = children(root.get(2).getMediaId());
        assertEquals("[Il meglio]", titles(favourites).toString());
    }

    @Test
    public void playsFromMediaIdAndFromSearch() throws Exception {
        // the callback the car's controls reach through the service's media session
        Field callbackHandler = MediaSession.class.getDeclaredField("mCallback");
        callbackHandler.setAccessible(true);
        Object handler = callbackHandler.get(service.mMediaSession);
        Field callbackField = handler.getClass().getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        MediaSession.Callback controls = (MediaSession.Callback) callbackField.get(handler);
        List<MediaBrowser.MediaItem> root = children(browser.getRoot());

        MediaBrowser.MediaItem onAir = children(root.get(0).getMediaId()).get(0);
        // a controller may send no extras: nothing to play
        controls.onPlayFromMediaId(onAir.getMediaId(), null);
        // With the item's own extras the on-air item starts the live stream: a DIRETTA PlayInfo
        // whose first address is the m3u8 served for streaming.
        controls.onPlayFromMediaId(onAir.getMediaId(), onAir.getDescription().getExtras());
        PlayInfo live = startedStream();
        assertEquals(PlayInfo.PlayInfoType.DIRETTA, live.type);
        assertEquals("http://stream.test/live.m3u8", live.urls[0]);

        // a favourite saved on the device plays from its file
        MediaBrowser.MediaItem favourite = children(root.get(2).getMediaId()).get(0);
        // Names the file as the app does, from the favourite's address, inside filesDir.
        // createNewFile returning true proves that no earlier copy existed, so the path asserted
        // next can only come from the local-file lookup.
        File saved = new File(app.getFilesDir(), Utilities.getLocalFileNameEncoded("http://podcast.test/f1.mp3"));
        assertTrue(saved.createNewFile());
        controls.onPlayFromMediaId(favourite.getMediaId(), favourite.getDescription().getExtras());
        assertEquals(saved.getAbsolutePath(), startedStream().urls[0]);

        // The lower-case query still finds the web radio titled Garsatix Time, so search matching
        // here ignores case.
        controls.onPlayFromSearch("garsatix time", null);
        assertEquals("http://stream.test/time.m3u8", startedStream().urls[0]);

        // a programme plays its latest episode
        controls.onPlayFromSearch("Chiama Italia", null);
        PlayInfo episode = startedStream();
        assertEquals(PlayInfo.PlayInfoType.RELOADED, episode.type);
        assertEquals("http://podcast.test/r2.mp3", episode.urls[0]);

        // the live stream listed while its address could not be loaded plays nothing
        hosts.answer("/api/pub/v1/streaming", new MockResponse().setResponseCode(500));
        onAir = children(root.get(0).getMediaId()).get(0);
        controls.onPlayFromMediaId(onAir.getMediaId(), onAir.getDescription().getExtras());
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
