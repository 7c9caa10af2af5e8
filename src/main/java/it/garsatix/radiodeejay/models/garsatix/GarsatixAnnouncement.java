package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Plain serialized data holder for an announcement.
 */
public class GarsatixAnnouncement implements Serializable {
    public int id;
    public String kicker;
    public String title;
    public String description;
    public String target;
    public String url;
    public HashMap<String, String> images;
}
