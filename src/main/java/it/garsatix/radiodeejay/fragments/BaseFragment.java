/*
 * Lifecycle plumbing shared by the app's fragments. mContext follows attach and detach, the
 * SpiceManager is started in onStart and stopped in onStop, and a tracking call made before attach
 * is sent later from onAttach. Subclasses call initLoader with their root view before touching the
 * spinner.
 */
package it.garsatix.radiodeejay.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.octo.android.robospice.SpiceManager;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.spice.services.LocalSpiceService;

/**
 * Base of the app's fragments: the context while attached, an uncached SpiceManager that runs
 * between onStart and onStop, a loading spinner and the hook that tracks the fragment's opening.
 */
public class BaseFragment extends Fragment {

    /**
     * The context while the fragment is attached, null otherwise.
     */
    protected Context mContext;
    /**
     * One per fragment, so stopping it never affects other fragments' requests.
     */
    protected SpiceManager mUncachedSpiceManager = new SpiceManager(LocalSpiceService.class);
    /**
     * Set when trackFragmentOpened had no context to send with. The tracking is then sent on
     * attach.
     */
    protected boolean trackOpened = false;
    private View mLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (trackOpened) {
            // The flag is cleared before the call, so a deferred tracking is sent only once.
            trackOpened = false;
            trackFragmentOpened();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset so that subclasses can test mContext for null to know whether they are attached.
        mContext = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mContext is already set here, since onAttach always comes before onStart.
        mUncachedSpiceManager.start(mContext);
    }

    @Override
    public void onStop() {
        mUncachedSpiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Takes the spinner (R.id.loader) from the fragment's view. Call it before showLoading and
     * hideLoading.
     */
    protected void initLoader(View rootView) {
        mLoader = rootView.findViewById(R.id.loader);
    }

    protected void showLoading() {
        // Throws NullPointerException if initLoader was not called or the view had no R.id.loader.
        mLoader.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        mLoader.setVisibility(View.GONE);
    }

    /**
     * Tracks that the fragment was opened. Fragments that track override it; with no context yet
     * they set trackOpened instead.
     */
    public void trackFragmentOpened() {
    }
}
