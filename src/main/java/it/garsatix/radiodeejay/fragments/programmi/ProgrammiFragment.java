/*
 * A static factory builds an argument-less instance; the nested enum is all that other code can
 * read from here.
 */
package it.garsatix.radiodeejay.fragments.programmi;

import android.support.v4.app.Fragment;

/**
 * The PROGRAMMI section. The code names only its newInstance() and the page a push can open
 * (SelectedPage), so it shows nothing yet.
 */
public class ProgrammiFragment extends Fragment {

    public static ProgrammiFragment newInstance() {
        return new ProgrammiFragment();
    }

    /**
     * The pages a push can ask for through the "selected_page" argument (by ordinal).
     */
    public enum SelectedPage {
        /**
         * As the only constant, FIFTYPODCAST has ordinal 0; adding a constant before it would
         * change the ordinal a push must send.
         */
        FIFTYPODCAST
    }
}
