/*
 * The empty constructor tags every blog read from the server as REAL_EDITORIAL. The two-argument
 * constructor and newInstance instead build an ad row with the given markup and layout.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.util.HashMap;

/**
 * A blog of the station, or an ad row in the blog list.
 */
public class GarsatixBlog extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    public GarsatixBlog() {
        this.layoutType = LayoutType.REAL_EDITORIAL;
    }

    public GarsatixBlog(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);
    }

    public String title;
    public HashMap<String, String> images;

    public static GarsatixBlog newInstance(String htmlAdv, LayoutType layoutType) {
        return new GarsatixBlog(htmlAdv, layoutType);
    }
}
