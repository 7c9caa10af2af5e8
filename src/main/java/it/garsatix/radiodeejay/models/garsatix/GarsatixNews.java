/*
 * Real items from the server get REAL_EDITORIAL from the empty constructor. Ad rows are built with
 * their markup and layout through the other constructor or newInstance.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.util.HashMap;

/**
 * A news item, or an ad row in a news list.
 */
public class GarsatixNews extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    public GarsatixNews() {
        this.layoutType = LayoutType.REAL_EDITORIAL;
    }

    public GarsatixNews(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);
    }

    public String title;
    public HashMap<String, String> images;

    public static GarsatixNews newInstance(String htmlAdv, LayoutType layoutType) {
        return new GarsatixNews(htmlAdv, layoutType);
    }
}
