/*
 * Tests the toolbar drawer helper, which the activity sets up in onCreate with three things: a
 * LinearLayout holding a Toolbar with id toolbar, a listener that records slide offsets, and the
 * effect named in the launch intent. The test expects the main view to be moved into
 * content_container, and the toggle's arrow progress and the toolbar's navigation description to
 * follow the drawer. Offsets must pass through the middle and end at 1 when open and 0 when
 * closed. With BLUR the helper must use the blur toggle.
 */
package it.zenvolio.handroix.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import it.garsatix.radiodeejay.OutsideHosts;
import it.zenvolio.handroix.R;
import it.zenvolio.handroix.activities.HdxBaseActivity;
import it.zenvolio.handroix.drawer.HdxBlurActionBarDrawerToggle;
import it.zenvolio.handroix.helpers.HdxActivityToolbarDrawerLayoutHelper.HdxDrawerEffect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HdxActivityToolbarDrawerLayoutHelperTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    public static class ToolbarActivity extends HdxBaseActivity {
        HdxActivityToolbarDrawerLayoutHelper helper;
        LinearLayout mainView;
        Toolbar toolbar;
        final List<Float> offsets = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mainView = new LinearLayout(this);
            toolbar = new Toolbar(this);
            toolbar.setId(R.id.toolbar);
            mainView.addView(toolbar);
            helper = HdxActivityToolbarDrawerLayoutHelper.newInstance(this);
            // valueOf throws on a missing extra (null) or on a name that is no effect, so this
            // activity is launched only through start.
            helper.setupDrawer(false, mainView, offsets::add, HdxDrawerEffect.valueOf(getIntent().getStringExtra("effect")));
        }
    }

    private static ToolbarActivity start(HdxDrawerEffect effect) {
        return Robolectric.buildActivity(ToolbarActivity.class, new Intent().putExtra("effect", effect.name())).setup().get();
    }

    @Test
    public void viewUnderToolbarToggleFollowsDrawerAndBlurUsesBlurToggle() {
        ToolbarActivity activity = start(HdxDrawerEffect.NONE);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.maindrawer);
        assertSame(activity.findViewById(R.id.content_container), activity.mainView.getParent());
        ActionBarDrawerToggle toggle = activity.helper.mDrawerToggle;
        // This is the description while the drawer is closed; after opening it must read Chiudi,
        // and the arrow progress must reach 1.
        assertEquals("Apri", activity.toolbar.getNavigationContentDescription());

        activity.helper.openDrawer();
        Drawers.settle(drawer);
        assertEquals(1f, toggle.getDrawerArrowDrawable().getProgress(), 0f);
        assertEquals("Chiudi", activity.toolbar.getNavigationContentDescription());
        // A first offset strictly between 0 and 1 shows the listener saw the slide in progress,
        // not only its end.
        float first = activity.offsets.get(0);
        assertTrue(first > 0f && first < 1f);
        assertEquals(1f, activity.offsets.get(activity.offsets.size() - 1), 0f);

        activity.helper.closeDrawer();
        Drawers.settle(drawer);
        assertEquals(0f, toggle.getDrawerArrowDrawable().getProgress(), 0f);
        assertEquals(0f, activity.offsets.get(activity.offsets.size() - 1), 0f);

        // A second activity built with BLUR checks that the effect changes the toggle's class
        // while offsets still reach the listener.
        ToolbarActivity blurred = start(HdxDrawerEffect.BLUR);
        assertTrue(blurred.helper.mDrawerToggle instanceof HdxBlurActionBarDrawerToggle);
        blurred.helper.openDrawer();
        Drawers.settle((DrawerLayout) blurred.findViewById(R.id.maindrawer));
        assertEquals(1f, blurred.offsets.get(blurred.offsets.size() - 1), 0f);
    }
}
