/*
 * Podcast audio detail with descriptive fields, an image map, terms and the owning program. The
 * date is kept as text, and getDate parses it.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.utils.DateUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Garsatix50PodcastDetailItem implements Serializable {
    private static final long serialVersionUID = 1;

    public int id;
    public String title;
    public String description;
    public String author;

    public HashMap<String, String> images;
    public ArrayList<GarsatixTerm> terms;
    public GarsatixProgram program;

    public String file;
    public String pid;
    public String rid;
    public String url;
    public String permalink;

    public String date;

    /**
     * Nothing is cached, so each call parses the text again through DateUtilities with the
     * "yyyy-MM-dd HH:mm:ss" pattern.
     */
    public Date getDate() {
        return DateUtilities.convertStringToDate(date, "yyyy-MM-dd HH:mm:ss");
    }

}
