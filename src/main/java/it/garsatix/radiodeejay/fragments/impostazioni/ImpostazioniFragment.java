/*
 * newInstance() gives a plain instance with no arguments or state.
 */
package it.garsatix.radiodeejay.fragments.impostazioni;

import android.support.v4.app.Fragment;

/**
 * The IMPOSTAZIONI (settings) section. The code names only its newInstance(), so it shows nothing yet.
 */
public class ImpostazioniFragment extends Fragment {

    public static ImpostazioniFragment newInstance() {
        return new ImpostazioniFragment();
    }
}
