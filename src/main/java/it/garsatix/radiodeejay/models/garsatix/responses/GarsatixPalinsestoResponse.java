/*
 * Only week comes from the server, and the other three fields are derived from it. One worked
 * reading of index: a Monday of 3 entries and a Tuesday of 2 give index starting {3, 5}. Day d
 * then spans programsList from index[d-1] (0 for Monday) up to index[d], exclusive.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixPalinsestoProgram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weekly schedule. week is what the server sends, one entry per day from Monday. The request
 * fills the rest: programsList, every day's programs and ad rows in one list; index, the
 * exclusive end of each day in programsList; indexOnAir, the position of the program on air now,
 * or -1.
 */
public class GarsatixPalinsestoResponse extends GarsatixResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Day> week;

    public ArrayList<GarsatixPalinsestoProgram> programsList;

    public int[] index;

    /**
     * A position in programsList, not in any one day's list; -1 when nothing is on air.
     */
    public int indexOnAir;

    /**
     * The programs of one day.
     */
    public static class Day implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<GarsatixPalinsestoProgram> programs;
    }

}
