/*
 * Serializable pair of string id and name, with an explicit empty constructor.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;

public class Persona implements Serializable {
    private static final long serialVersionUID = 1;

    public Persona() {

    }

    public String id;
    public String name;
}
