package it.garsatix.radiodeejay.fragments.whatshot;

import it.garsatix.radiodeejay.fragments.BaseFragment;

/**
 * The Fifty Songs page of What's Hot. The code names only its newInstance(), so it shows nothing yet.
 */
public class FiftySongsFragment extends BaseFragment {

    public static FiftySongsFragment newInstance() {
        return new FiftySongsFragment();
    }
}
