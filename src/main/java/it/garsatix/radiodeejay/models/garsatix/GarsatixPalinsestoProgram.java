/*
 * The empty constructor marks server programs REAL_PROGRAM, and the two-argument constructor
 * builds ad rows inside the schedule. GarsatixPalinsestoResponse gathers both kinds into its flat
 * programsList.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.util.HashMap;

/**
 * A program of the weekly schedule, or an ad row in it. timeStart and timeEnd are "HH:mm".
 */
public class GarsatixPalinsestoProgram extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    /**
     * Programs read from the server are real programs.
     */
    public GarsatixPalinsestoProgram() {
        this.layoutType = LayoutType.REAL_PROGRAM;
    }

    public GarsatixPalinsestoProgram(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);
    }

    public String title;
    public String url;
    public HashMap<String, String> images;
    /**
     * Zero-padded "HH:mm" text sorts in time order, so "06:00" compares before "09:00".
     */
    public String timeStart;
    public String timeEnd;

    public static GarsatixPalinsestoProgram newInstance(String htmlAdv, LayoutType layoutType) {
        return new GarsatixPalinsestoProgram(htmlAdv, layoutType);
    }
}
