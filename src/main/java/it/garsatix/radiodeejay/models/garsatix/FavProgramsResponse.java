/*
 * Serializable container for a list of FavProgram values. The list stays null until assigned.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.List;

public class FavProgramsResponse implements Serializable {
    private static final long serialVersionUID = 1;

    public List<FavProgram> favouritePrograms;
}
