/*
 * Serializable artist reference made of a string id and a name.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;

public class SingRingArtist implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String name;
}
