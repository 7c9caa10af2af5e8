/*
 * Only a static factory returning an argument-less instance; no view of its own is defined.
 */
package it.garsatix.radiodeejay.fragments.musica;

import android.support.v4.app.Fragment;

/**
 * The MUSICA section. The code names only its newInstance(), so it shows nothing yet.
 */
public class MusicaFragment extends Fragment {

    public static MusicaFragment newInstance() {
        return new MusicaFragment();
    }
}
