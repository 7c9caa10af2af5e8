package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Plain data holder. Images are kept as string key–value pairs.
 */
public class GarsatixOnAirProgram implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String name;
    public String description;
    public String url;
    public HashMap<String, String> images;
}
