/*
 * Drives CustomParsePushBroadcastReceiver with push broadcasts and checks the notification it
 * posts and the intent that notification opens. Every test calls start() before its first push,
 * because that call creates the lazy application and makes AsyncTask work run inline. Each push
 * goes through broadcast(), which counts it. After each test, parseEventsReachTheTestServer waits
 * for that many Parse app-open posts on the test server. Short links in a push's "u" field are
 * answered with 301 redirects, and the receiver picks the screen to open from the Location each
 * redirect gives.
 */
package it.garsatix.radiodeejay.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.activities.BlogDetailActivity;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;
import it.garsatix.radiodeejay.activities.PostDetailActivity;
import it.garsatix.radiodeejay.activities.ProgramDetailActivity;
import it.garsatix.radiodeejay.fragments.programmi.ProgrammiFragment;
import it.garsatix.radiodeejay.fragments.whatshot.WhatsHotFragment;
import it.garsatix.radiodeejay.utils.FragmentResolver;
import it.garsatix.radiodeejay.utils.Utilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes reach the receiver as Parse broadcasts them; the app is created after the rule has set
 * the proxy (lazily), so Parse's analytics and the short links go to the test server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomParsePushBroadcastReceiverTest {

    /**
     * Base of every redirect target, so the expanded links can be compared against it exactly.
     */
    private static final String SITE = "http://www.station.example";

    /**
     * "/parse/" answers Parse calls with an empty JSON object, and each "/s-..." path redirects to
     * one site page. "/s-gone" is left unanswered on purpose, for the unexpanded-link case.
     */
    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer("/parse/", "{}")
            .answer("/s-news", redirect(SITE + "/news/2016/05/post-123"))
            .answer("/s-blog", redirect(SITE + "/blog/a-post"))
            .answer("/s-onair", redirect(SITE + "/radio"))
            .answer("/s-webradio", redirect(SITE + "/webradio/deejay-time/"))
            .answer("/s-songs", redirect(SITE + "/classifiche/"))
            .answer("/s-podcast", redirect(SITE + "/50-podcast/"))
            .answer("/s-film", redirect(SITE + "/news/film-77"))
            .answer("/s-other", redirect(SITE + "/contatti"));

    private Application app;
    private NotificationManager notifications;
    private int broadcasts;

    /**
     * A 301 with only a Location header, which is all the receiver needs to learn where a short
     * link points.
     */
    private static MockResponse redirect(String location) {
        return new MockResponse().setResponseCode(301).setHeader("Location", location);
    }

    private void start() {
        // Makes AsyncTasks run on the calling thread, so the link expansion and notification are
        // done by the time the looper idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Under LazyApplication this first call creates the app, which happens after the rule is
        // in place, as the class comment requires.
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void broadcast(Intent intent) {
        broadcasts++;
        app.sendBroadcast(intent);
        // Runs the queued receiver call so that its effects can be checked right after.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the notification posted under NOTIFICATION_ID, or null if the receiver posted
     * nothing.
     */
    private Notification push(String data) {
        broadcast(new Intent(CustomParsePushBroadcastReceiver.ACTION_NOTIFICATION_RECEIVED).putExtra("com.parse.Data", data));
        return shadowOf(notifications).getNotification(CustomParsePushBroadcastReceiver.NOTIFICATION_ID);
    }

    private static Intent target(Notification notification) {
        // Reads the intent stored inside the notification's PendingIntent, which is the screen a
        // tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Every broadcast is tracked by ParseAnalytics (an app open sent to the Parse server): each must
     * reach the test server while the rule's proxy is set.
     */
    @After
    public void parseEventsReachTheTestServer() throws Exception {
        // Non-Parse requests, such as the short-link lookups, come in on the same server, so only
        // AppOpened posts count. A 10-second timeout returning null fails the check with how many
        // arrived.
        int appOpened = 0;
        while (appOpened < broadcasts) {
            RecordedRequest request = hosts.server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("Parse sent " + appOpened + " of " + broadcasts + " app opens", request);
            if (request.getRequestLine().startsWith("POST http://parse.garsatix.it/parse/events/AppOpened"))
                appOpened++;
        }
    }

    @Test
    public void pushNamingAProgrammeOpensItsDetail() {
        start();
        // A push with an "id" and no link opens the programme detail. The date and the from-push
        // flag are passed along as extras.
        Notification notification = push("{\"title\":\"Deejay Time\",\"alert\":\"In onda ora\",\"id\":\"42\",\"date\":\"2016-05-01\"}");

        assertEquals("Deejay Time", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("In onda ora", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent intent = target(notification);
        assertEquals(ProgramDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra(CustomParsePushBroadcastReceiver.ID_KEY));
        assertEquals("2016-05-01", intent.getStringExtra(CustomParsePushBroadcastReceiver.DATE_KEY));
        assertTrue(intent.getBooleanExtra(CustomParsePushBroadcastReceiver.FROM_PUSH, false));
    }

    @Test
    public void pushLinkIsExpandedAndOpensTheScreenItNames() {
        start();
        // "u" is a short-link path on the test server. "s-news" redirects to
        // /news/2016/05/post-123, and the post id is the final path segment, "post-123".
        Intent news = target(push("{\"alert\":\"n\",\"u\":\"s-news\"}"));
        assertEquals(PostDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("post-123", news.getStringExtra("key_post_id"));
        assertEquals(SITE + "/news/2016/05/post-123", news.getDataString());

        Intent blog = target(push("{\"alert\":\"b\",\"u\":\"s-blog\"}"));
        assertEquals(BlogDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals(SITE + "/blog/a-post", blog.getDataString());

        // Category "special" together with a news link marks the post as a film. Its id is again
        // taken from the last path segment, "film-77".
        Intent film = target(push("{\"alert\":\"f\",\"u\":\"s-film\",\"category\":\"special\"}"));
        assertEquals(PostDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("film-77", film.getStringExtra("key_post_id"));
        assertTrue(film.getBooleanExtra("key_post_is_film", false));

        Intent other = target(push("{\"alert\":\"x\",\"u\":\"s-other\"}"));
        assertEquals(FirstLevelActivity.class.getName(), other.getComponent().getClassName());
        // /contatti matches no known section, so the first-level screen opens with NOT_FOUND.
        assertEquals(FragmentResolver.Type.NOT_FOUND, FragmentResolver.Type.readFromIntent(other));

        Intent onAir = target(push("{\"alert\":\"o\",\"u\":\"s-onair\"}"));
        assertEquals(FirstLevelActivity.class.getName(), onAir.getComponent().getClassName());
        assertEquals(FragmentResolver.Type.ON_AIR, FragmentResolver.Type.readFromIntent(onAir));

        Intent webradio = target(push("{\"alert\":\"w\",\"u\":\"s-webradio\"}"));
        assertEquals(FirstLevelActivity.class.getName(), webradio.getComponent().getClassName());
        // A webradio page also opens ON_AIR, with its id "deejay-time" taken from the path even
        // though the path ends in a slash.
        assertEquals(FragmentResolver.Type.ON_AIR, FragmentResolver.Type.readFromIntent(webradio));
        assertEquals("deejay-time", webradio.getStringExtra("webradio_content_id"));

        Intent songs = target(push("{\"alert\":\"s\",\"u\":\"s-songs\"}"));
        assertEquals(FragmentResolver.Type.WHATS_HOT, FragmentResolver.Type.readFromIntent(songs));
        // Chart and podcast links select a page inside their section, passed as the page enum's
        // ordinal in "selected_page".
        assertEquals(WhatsHotFragment.SelectedPage.FIFTYSONGS.ordinal(), songs.getIntExtra("selected_page", -1));

        Intent podcast = target(push("{\"alert\":\"p\",\"u\":\"s-podcast\"}"));
        assertEquals(FragmentResolver.Type.PROGRAMMI, FragmentResolver.Type.readFromIntent(podcast));
        assertEquals(ProgrammiFragment.SelectedPage.FIFTYPODCAST.ordinal(), podcast.getIntExtra("selected_page", -1));

        // A link the shortener does not expand (404 here) counts as none: the programme id opens.
        Intent unexpanded = target(push("{\"alert\":\"u\",\"u\":\"s-gone\",\"id\":\"7\"}"));
        // "s-gone" gets no redirect, so the link is ignored and the push falls back to its "id" of
        // 7.
        assertEquals(ProgramDetailActivity.class.getName(), unexpanded.getComponent().getClassName());
        assertEquals("7", unexpanded.getStringExtra(CustomParsePushBroadcastReceiver.ID_KEY));
    }

    @Test
    public void pushesStackUntilTheNotificationIsDismissed() throws Exception {
        start();
        push("{\"title\":\"T\",\"alert\":\"Prima\"}");
        Notification stacked = push("{\"title\":\"T\",\"alert\":\"Seconda\"}");

        // The second push replaces the first under the same id, with a count of 2 and both texts
        // kept in order as inbox lines.
        assertEquals(2, stacked.number);
        assertArrayEquals(new CharSequence[]{"Prima", "Seconda"}, stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals("2 nuove notifiche", String.valueOf(stacked.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)));

        // Dismissing sends the delete action back to the receiver: the stack starts again.
        broadcasts++;
        // Sending the dismiss PendingIntent stands in for the user swiping the notification away.
        stacked.deleteIntent.send();
        shadowOf(getMainLooper()).idle();
        Notification single = push("{\"title\":\"T\",\"alert\":\"Terza\"}");
        // After the reset a single push carries no count and no inbox lines.
        assertEquals(0, single.number);
        assertNull(single.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void malformedPushNotifiesWithTheAppNameAndOpensTheApp() {
        start();
        // The data is not valid JSON, so no field can be read.
        Notification notification = push("{not json");

        // With no title available, the app name is used as the title.
        assertEquals("RADIO GARSATIX", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent intent = target(notification);
        assertEquals(FirstLevelActivity.class.getName(), intent.getComponent().getClassName());
        // The fallback intent carries FROM_PUSH as its only extra, with no id, date or link data.
        assertEquals(Arrays.asList(CustomParsePushBroadcastReceiver.FROM_PUSH), Arrays.asList(intent.getExtras().keySet().toArray()));
    }

    @Test
    public void pushesTurnedOffPostNothing() {
        start();
        // commit() writes the preference before returning, so the receiver reads false on the next
        // push.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Utilities.PREF_PUSH_NOTIFICATION, false).commit();

        // Nothing is posted, but the broadcast was still counted, so an app open is still expected
        // after the test.
        assertNull(push("{\"title\":\"T\",\"alert\":\"A\"}"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
