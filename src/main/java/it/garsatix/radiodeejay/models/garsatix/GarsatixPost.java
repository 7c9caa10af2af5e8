/*
 * Editorial post. The public constructor marks it REAL_EDITORIAL, while newInstance passes htmlAdv
 * and a layout type to GarsatixAdvObj and gives every field an empty value. getDate parses the
 * date text with Joda-Time, and getLinkUrl prefers permalink over url.
 */
package it.garsatix.radiodeejay.models.garsatix;

import android.text.TextUtils;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class GarsatixPost extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    public GarsatixPost() {
        this.layoutType = LayoutType.REAL_EDITORIAL;
    }

    /**
     * Reachable only through newInstance. The defaults leave no string, map or list field null.
     */
    private GarsatixPost(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);

        id = "0";

        title = "";
        date = "";
        description = "";
        permalink = "";
        this.url = "";
        author = "";

        images = new HashMap<String, String>();
        terms = new ArrayList<GarsatixTerm>();
        paragraphs = new ArrayList<GarsatixParagraph>();
    }

    public String id;
    public String title;
    public String date;
    public String description;
    private String permalink;
    private String url;
    public String author;

    public HashMap<String, String> images;
    public List<GarsatixTerm> terms;
    public List<GarsatixParagraph> paragraphs;

    public static GarsatixPost newInstance(String htmlAdv, LayoutType layoutType) {
        return new GarsatixPost(htmlAdv, layoutType);
    }

    /**
     * Joda-Time's parseDateTime throws IllegalArgumentException on text that does not match the
     * pattern, including the "" that newInstance assigns.
     */
    public DateTime getDate() {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(this.date);
    }

    /**
     * permalink is returned when it is non-empty. Otherwise url is returned, even if it is empty
     * or null.
     */
    public String getLinkUrl() {
        if (TextUtils.isEmpty(permalink)) {
            return url;
        } else {
            return permalink;
        }
    }
}
