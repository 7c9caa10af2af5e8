/*
 * Drives the Viral page of the first-level activity under Robolectric, with every outside host
 * answered by a mock server. It checks that the list fills from the virals endpoint and that a row
 * opens the post detail. It also checks that recreation, a server error and a page rebuilt
 * mid-load each end with the right list and loader state. Before each test the remote config is
 * served and awaited, then a spice service listener counts viral requests, so the tests can prove
 * that no second request was made. The helpers look up the live ViralFragment through the
 * what's-hot fragment's child manager after idling the main looper, so pending fragment
 * transactions are applied first.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceAdapter;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.LocalSpice;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;
import it.garsatix.radiodeejay.activities.PostDetailActivity;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixViralResponse;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application starts after the rule, so the remote config it reads at start comes from here:
 * the viral list's ad slot asks the ad server, which has no ad.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ViralFragmentTest {

    /**
     * Two posts in order. The first title is what the click test expects, both in the opened
     * intent and as the detail page's heading.
     */
    private static final String VIRALS = "[{\"id\":\"1\",\"title\":\"Il gatto\",\"date\":\"2024-05-01 10:00:00\",\"author\":\"Redazione\","
            + "\"description\":\"Un gatto suona il piano\",\"images\":[]},"
            + "{\"id\":\"2\",\"title\":\"Il cane\",\"date\":\"2024-05-02 10:00:00\",\"author\":\"Redazione\",\"description\":\"Un cane\",\"images\":[]}]";

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    /**
     * Viral requests this test's spice service starts (requests left running by other tests reach
     * the same server, so the server's count is not used).
     */
    private final AtomicInteger viralRequests = new AtomicInteger();

    /**
     * The order matters: answers are registered before getApplication() starts the app, and the
     * wait makes sure the rectangle URL from the config is in place before any activity is built.
     */
    @Before
    public void startApplication() throws Exception {
        // Only the rectangle unit has a URL, and the "/rect/" path answers with an empty page, so
        // the list's ad slot loads but has nothing to show.
        hosts.answer("/app/android/config.json", "{\"advertisingUnits\":{\"masthead\":{},\"floor\":{},"
                        + "\"rectangle\":{\"url\":\"http://ads.example/rect/1@Top\"}}}")
                .answer("/rect/", "<html></html>");
        GarsatixApplication application = (GarsatixApplication) RuntimeEnvironment.getApplication();
        Await.until(() -> application.getRemoteConfig().getAdvertisingUnits().getRectangle().url != null);
        // Only processable requests whose result type is GarsatixViralResponse are counted, so
        // requests made by the other pages leave the count unchanged.
        LocalSpice.bind().addSpiceServiceListener(new SpiceServiceAdapter() {
            @Override
            public void onRequestAdded(CachedSpiceRequest<?> request, RequestProcessingContext context) {
                if (request.isProcessable() && request.getResultType() == GarsatixViralResponse.class)
                    viralRequests.incrementAndGet();
            }
        });
    }

    @Test
    public void fillsOpensAPostAndKeepsTheListOnRecreation() throws Exception {
        // The answer is registered before the activity is built, so the first viral request
        // already gets both posts.
        hosts.answer("/api/pub/v1/virals", VIRALS);
        ActivityController<FirstLevelActivity> controller = Robolectric.buildActivity(FirstLevelActivity.class).setup();
        ListView list = viralList(controller.get());
        // The response arrives asynchronously, so the count is awaited; once the list holds two
        // rows the loader must already be hidden.
        Await.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, loader(controller.get()).getVisibility());

        // A click on position 0 opens the first post. The started intent is only recorded by the
        // shadow, so it is read back and checked rather than launched.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Il gatto", ((GarsatixPost) opened.getSerializableExtra("key_post")).title);
        // The detail activity is built from the captured intent, and its WebView receives its HTML
        // asynchronously, hence the wait.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, opened).setup().get();
        Await.until(() -> shadowOf(webView(detail)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView(detail)).getLastLoadDataWithBaseURL().data.contains("<h1>Il gatto</h1>"));

        // After recreation the two rows are present without any wait, and the request count is
        // still 1, so rebuilding did not start a new viral request.
        controller.recreate();
        ListView restored = viralList(controller.get());
        assertEquals(2, restored.getAdapter().getCount());
        assertEquals(View.GONE, loader(controller.get()).getVisibility());
        assertEquals(1, viralRequests.get());
    }

    @Test
    public void aServerErrorHidesTheLoaderAndLeavesTheList() throws Exception {
        // A 500 answer makes the request fail.
        hosts.answer("/api/pub/v1/virals", new MockResponse().setResponseCode(500));
        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class).setup().get();
        ListView list = viralList(activity);
        // Right after setup the loader is shown, because the failing response has not yet arrived.
        assertEquals(View.VISIBLE, loader(activity).getVisibility());
        Await.until(() -> loader(activity).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPageRebuiltWhileLoadingJoinsThePendingRequest() throws Exception {
        // The three-second body delay keeps the request pending while the page is moved away and
        // back.
        hosts.answer("/api/pub/v1/virals", new MockResponse().setBody(VIRALS).setBodyDelay(3, TimeUnit.SECONDS));
        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class).setup().get();
        ViralFragment viral = viralFragment(activity);
        // Waits until the request has been added, so the pager moves only while it is in flight.
        Await.until(() -> viralRequests.get() == 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Page 3 is far enough away that the viral page's view is destroyed, as the assertNull
        // below confirms, while the fragment instance is kept.
        pager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        assertNull(viral.getView());
        // Coming back rebuilds the view on the same fragment. The list then fills from the pending
        // request, and the count stays at 1.
        pager.setCurrentItem(1, false);

        assertSame(viral, viralFragment(activity));
        Await.until(() -> viralList(activity).getAdapter().getCount() == 2);
        assertEquals(1, viralRequests.get());
    }

    /**
     * Pages without a view are skipped, so a page whose view was destroyed is never returned; an
     * AssertionError is thrown when no viral page has a view.
     */
    private static ViralFragment viralFragment(FirstLevelActivity activity) {
        shadowOf(getMainLooper()).idle();
        Fragment whatsHot = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : whatsHot.getChildFragmentManager().getFragments()) {
            if (page instanceof ViralFragment && page.getView() != null)
                return (ViralFragment) page;
        }
        throw new AssertionError("No viral page");
    }

    /**
     * Looks the fragment up again on every call, so after recreate() the new fragment's list is
     * returned, not the old one.
     */
    private static ListView viralList(FirstLevelActivity activity) {
        return (ListView) viralFragment(activity).getView().findViewById(R.id.listview);
    }

    private static View loader(FirstLevelActivity activity) {
        return viralFragment(activity).getView().findViewById(R.id.loader);
    }

    /**
     * Takes the WebView to be the first child of the detail activity's content view.
     */
    private static WebView webView(PostDetailActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
