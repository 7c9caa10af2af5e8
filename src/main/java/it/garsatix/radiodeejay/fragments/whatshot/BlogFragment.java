package it.garsatix.radiodeejay.fragments.whatshot;

import it.garsatix.radiodeejay.fragments.BaseFragment;

/**
 * The Blog page of What's Hot. The code names only its newInstance(), so it shows nothing yet.
 */
public class BlogFragment extends BaseFragment {

    public static BlogFragment newInstance() {
        return new BlogFragment();
    }
}
