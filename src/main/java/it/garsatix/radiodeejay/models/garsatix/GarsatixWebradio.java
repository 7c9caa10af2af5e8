/*
 * A plain holder of public fields with no logic. It does not extend GarsatixAdvObj, so ads sit in
 * its own two fields instead of in separate rows.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A web radio of the station. The two ad fields are filled by the list request, the same for
 * every web radio.
 */
public class GarsatixWebradio implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String title;
    public String description;
    public HashMap<String, String> images;
    public String streamingUrlHls;

    public String htmlAdvBigrectangle;
    public String htmlAdvFloor;
}
