/*
 * newInstance() returns a fresh instance with no arguments or saved state.
 */
package it.garsatix.radiodeejay.fragments.preferiti;

import android.support.v4.app.Fragment;

/**
 * The PREFERITI (favourites) section. The code names only its newInstance(), so it shows nothing yet.
 */
public class PreferitiFragment extends Fragment {

    public static PreferitiFragment newInstance() {
        return new PreferitiFragment();
    }
}
