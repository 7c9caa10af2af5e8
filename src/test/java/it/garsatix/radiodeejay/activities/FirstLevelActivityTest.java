package it.garsatix.radiodeejay.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.LocalSpice;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.fragments.whatshot.WhatsHotFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLevelActivityTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void startsOnWhatsHot() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarsatixApplication);
        LocalSpice.bind();

        FirstLevelActivity activity = Robolectric.buildActivity(FirstLevelActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WhatsHotFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("News", pager.getAdapter().getPageTitle(0));
        assertEquals(4, pager.getAdapter().getCount());
    }
}
