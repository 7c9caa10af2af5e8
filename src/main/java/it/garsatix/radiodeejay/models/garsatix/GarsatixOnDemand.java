/*
 * Real programs get REAL_PROGRAM from the empty constructor, while the other constructor and
 * newInstance build ad rows. The public fields are filled by whoever reads the answer.
 * getSpeakersAsString hands speakers to Utilities.serializeListOfSpeakers, as
 * GarsatixOnAirProgramResponse does.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.utils.Utilities;

import java.util.HashMap;
import java.util.List;

/**
 * A program whose episodes can be heard again (reloaded) or as podcasts, or an ad row in the
 * programs list.
 */
public class GarsatixOnDemand extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    /**
     * Programs read from the server are real programs.
     */
    public GarsatixOnDemand() {
        this.layoutType = LayoutType.REAL_PROGRAM;
    }

    public GarsatixOnDemand(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);
    }

    public String id;
    public String title;
    public HashMap<String, String> images;

    public String podcastId;
    public String reloadedId;

    public List<GarsatixSpeaker> speakers;

    public static GarsatixOnDemand newInstance(String htmlAdv, LayoutType layoutType) {
        return new GarsatixOnDemand(htmlAdv, layoutType);
    }

    /**
     * Serializza la lista degli speaker in una stringa
     * @return speakers serializzati
     */
    public String getSpeakersAsString() {
        // The list is passed as is, null included; the string format is Utilities' own.
        return Utilities.serializeListOfSpeakers(speakers);
    }
}
