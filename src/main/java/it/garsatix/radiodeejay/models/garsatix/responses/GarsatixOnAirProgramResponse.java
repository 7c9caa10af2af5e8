/*
 * Unlike the other answers, this one does not extend GarsatixResponse. It holds three public
 * fields and one helper that turns speakers into a string through Utilities, the same way
 * GarsatixOnDemand does.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixOnAirProgram;
import it.garsatix.radiodeejay.models.garsatix.GarsatixSpeaker;
import it.garsatix.radiodeejay.utils.Utilities;

import java.io.Serializable;
import java.util.List;

/**
 * The program on air now, its speakers and the time it ends ("HH:mm").
 */
public class GarsatixOnAirProgramResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public GarsatixOnAirProgram program;

    public List<GarsatixSpeaker> speakers;

    public String time_end;

    /**
     * Serializza la lista degli speaker in una stringa
     * @return speakers serializzati
     */
    public String getSpeakersAsString() {
        // A null list is passed on unchanged; the format belongs to Utilities.
        return Utilities.serializeListOfSpeakers(speakers);
    }

}
