/*
 * A bare factory for an argument-less instance; nothing else is defined.
 */
package it.garsatix.radiodeejay.fragments.radio;

import android.support.v4.app.Fragment;

/**
 * The ON_AIR section. The code names only its newInstance(), so it shows nothing yet.
 */
public class RadioFragment extends Fragment {

    public static RadioFragment newInstance() {
        return new RadioFragment();
    }
}
