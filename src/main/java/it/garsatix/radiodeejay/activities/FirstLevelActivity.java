/*
 * Entry screen: it wraps activity_first_level in the drawer layout, adds the section fragment only
 * when the content frame is empty, titles the toolbar from that fragment's arguments and reports a
 * fresh launch to AppRater.
 */
package it.garsatix.radiodeejay.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.utils.AppRater;
import it.garsatix.radiodeejay.utils.FragmentResolver;
import it.zenvolio.handroix.activities.HdxBaseActivity;
import it.zenvolio.handroix.helpers.HdxActivityToolbarDrawerLayoutHelper;

/**
 * Launcher activity. Under the drawer's toolbar it shows the section fragment that its intent's
 * extras name (see FragmentResolver); with no section named it shows WHATS_HOT.
 */
public class FirstLevelActivity extends HdxBaseActivity {

    private HdxActivityToolbarDrawerLayoutHelper mDrawerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawerHelper = HdxActivityToolbarDrawerLayoutHelper.newInstance(this);
        // setupDrawer takes the inflated view, and R.id.toolbar is looked up in it further down,
        // so the layout must contain that id.
        View mainView = getLayoutInflater().inflate(R.layout.activity_first_level, null);
        mDrawerHelper.setupDrawer(mainView);

        // A recreated activity gets its fragment back from the fragment manager.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            Bundle extras = getIntent().getExtras();
            // When the extras name no section, or are null, WHATS_HOT is written into them, into a
            // new Bundle if the intent had none, so resolveForSection always gets a section.
            if (FragmentResolver.Type.readFromBundle(extras) == FragmentResolver.Type.NOT_FOUND) {
                if (extras == null)
                    extras = new Bundle();
                FragmentResolver.Type.writeToBundle(extras, FragmentResolver.Type.WHATS_HOT);
            }
            fragment = FragmentResolver.resolveForSection(this, extras);
            // replace rather than add, so the frame holds only this one fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }

        ((Toolbar) mainView.findViewById(R.id.toolbar)).setTitle(fragment.getArguments().getString(FragmentResolver.TITLE_KEY));

        // Only a fresh start counts as a launch.
        if (savedInstanceState == null)
            AppRater.appLaunched(this);
    }
}
