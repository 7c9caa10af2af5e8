/*
 * Serializable program record with an Integer id that may be null, descriptive text, an image map
 * and a list of terms. newInstance just calls the default constructor, leaving every field null.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GarsatixProgram implements Serializable {
    private static final long serialVersionUID = 1;

    public Integer id;
    public String title;
    public String description;
    public String url;
    public HashMap<String, String> images;
    public ArrayList<GarsatixTerm> terms;

    public static GarsatixProgram newInstance() {
        return new GarsatixProgram();
    }
}
