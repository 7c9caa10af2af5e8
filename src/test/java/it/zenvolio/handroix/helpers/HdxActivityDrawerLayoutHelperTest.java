/*
 * Tests the action-bar drawer helper through an activity that builds it in onCreate, calling
 * setupDrawer before setMenuFragment. The test expects the helper to hold the layout's maindrawer,
 * the menu fragment to sit in menu_frame and home to show as up. It then opens and closes the
 * drawer, first with the home item and then with the helper's own calls, settling each slide
 * before asserting.
 */
package it.zenvolio.handroix.helpers;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import it.garsatix.radiodeejay.OutsideHosts;
import it.zenvolio.handroix.R;
import it.zenvolio.handroix.activities.HdxBaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HdxActivityDrawerLayoutHelperTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    public static class DrawerActivity extends HdxBaseActivity {
        HdxActivityDrawerLayoutHelper helper;
        final Fragment menu = new Fragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // This helper works on the framework action bar.
            setTheme(android.R.style.Theme_Material_Light);
            // setTheme must come before super.onCreate, because the window and its action bar take
            // the theme when they are created.
            super.onCreate(savedInstanceState);
            helper = HdxActivityDrawerLayoutHelper.newInstance(this);
            helper.setupDrawer(false, null);
            helper.setMenuFragment(menu);
        }
    }

    @Test
    public void drawerWithMenuOpensFromHomeItemAndHelper() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.maindrawer);
        assertSame(drawer, activity.helper.mDrawerLayout);
        assertSame(activity.menu, activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // The home item returns true as handled and toggles: this press opens the drawer and the
        // next one closes it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Drawers.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Drawers.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        activity.helper.openDrawer();
        Drawers.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.helper.closeDrawer();
        Drawers.settle(drawer);
        // isDrawerVisible is stricter than a false isDrawerOpen: it fails while any part of the
        // drawer is still on screen.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }
}
