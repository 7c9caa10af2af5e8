/*
 * Serializable speaker record: string fields, an image map and a list of terms, all public and
 * null until assigned.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GarsatixSpeaker implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String title;
    public String description;
    public String name;
    public String url;

    public HashMap<String, String> images;

    public List<GarsatixTerm> terms;
}
