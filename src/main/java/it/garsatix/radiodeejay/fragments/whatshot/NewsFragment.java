package it.garsatix.radiodeejay.fragments.whatshot;

import it.garsatix.radiodeejay.fragments.BaseFragment;

/**
 * The News page of What's Hot. The code names only its newInstance(), so it shows nothing yet.
 */
public class NewsFragment extends BaseFragment {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }
}
