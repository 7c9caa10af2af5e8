/*
 * Real chart tracks get REAL_AUDIO from the empty constructor, and the other constructor builds ad
 * rows. getPersonasAsString joins the personas' names for display.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.util.ArrayList;
import java.util.List;

/**
 * A song of the chart, or an ad row in it.
 */
public class GarsatixTrack extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    /**
     * Tracks read from the server are real audio. personas starts empty so that an artist can be
     * added when the chart gives none.
     */
    public GarsatixTrack() {
        this.layoutType = LayoutType.REAL_AUDIO;
        this.personas = new ArrayList<Persona>();
    }

    public GarsatixTrack(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);
        this.personas = new ArrayList<Persona>();
    }

    public String name;
    public int position;
    public String coverUrl;
    public String trackItunesId;

    /**
     * Public, so it can be replaced with null; getPersonasAsString handles that case.
     */
    public List<Persona> personas;

    public static GarsatixTrack newInstance(String htmlAdv, LayoutType layoutType) {
        return new GarsatixTrack(htmlAdv, layoutType);
    }

    /**
     * The personas' names joined by ", "; empty when there are none.
     */
    public String getPersonasAsString() {
        // The separator is added only once the builder has text. [Alice, Bob] gives "Alice, Bob",
        // [Alice] gives "Alice", and an empty first name drops the separator before the next one.
        StringBuilder builder = new StringBuilder();
        if (personas != null) {
            for (Persona persona : personas) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(persona.name);
            }
        }
        return builder.toString();
    }
}
