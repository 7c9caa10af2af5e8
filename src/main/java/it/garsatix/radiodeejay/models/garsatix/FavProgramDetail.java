/*
 * Pairs a favourite program with its reloaded audio entry in one serializable object.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;

public class FavProgramDetail implements Serializable {
    private static final long serialVersionUID = 1;

    public FavProgram favProgram;
    public FavAudio reloadedProgram;
}
