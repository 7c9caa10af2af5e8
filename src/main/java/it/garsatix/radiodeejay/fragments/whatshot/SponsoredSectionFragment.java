package it.garsatix.radiodeejay.fragments.whatshot;

import it.garsatix.radiodeejay.fragments.BaseFragment;

/**
 * The sponsored page of What's Hot. The code names only its newInstance(), so it shows nothing yet.
 */
public class SponsoredSectionFragment extends BaseFragment {

    public static SponsoredSectionFragment newInstance() {
        return new SponsoredSectionFragment();
    }
}
