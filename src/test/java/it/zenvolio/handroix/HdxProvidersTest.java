/*
 * Checks three shared pieces of the app inside one Robolectric activity: the loading fragment
 * shows a ProgressBar as its first child, the bus hands a posted String to a registered @Subscribe
 * method, and the Picasso provider gives one and the same instance whether asked with the activity
 * or with the application.
 */
package it.zenvolio.handroix;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;

import it.garsatix.radiodeejay.OutsideHosts;
import it.zenvolio.handroix.activities.HdxBaseActivity;
import it.zenvolio.handroix.fragments.HdxLoadingFragment;
import it.zenvolio.handroix.providers.HdxBusProvider;
import it.zenvolio.handroix.providers.HdxPicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HdxProvidersTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    public static class Subscriber {
        String received;

        @Subscribe
        public void onEvent(String event) {
            received = event;
        }
    }

    @Test
    public void loadingFragmentBusAndPicasso() {
        HdxBaseActivity activity = Robolectric.buildActivity(HdxBaseActivity.class).setup().get();
        HdxLoadingFragment loading = new HdxLoadingFragment();
        // commitNow adds the fragment before returning, so getView is already set on the next
        // line; a plain commit would leave it null until the main looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, loading).commitNow();
        assertTrue(((ViewGroup) loading.getView()).getChildAt(0) instanceof ProgressBar);

        Subscriber subscriber = new Subscriber();
        HdxBusProvider.getBus().register(subscriber);
        HdxBusProvider.getBus().post("evento");
        // Unregistering before the assert means the event must have been delivered during post
        // itself, not afterwards.
        HdxBusProvider.getBus().unregister(subscriber);
        assertEquals("evento", subscriber.received);

        assertNotNull(HdxPicassoProvider.getPicasso(activity));
        assertSame(HdxPicassoProvider.getPicasso(activity), HdxPicassoProvider.getPicasso(RuntimeEnvironment.getApplication()));
    }
}
