/*
 * Maps only the artist name and preview URL of an iTunes result; other result fields are not
 * mapped.
 */
package it.garsatix.radiodeejay.models.itunes;

import java.io.Serializable;

/**
 * One result of an iTunes lookup or search.
 */
public class ItunesItem implements Serializable {
    private static final long serialVersionUID = 1;

    public String artistName;
    public String previewUrl;
}
