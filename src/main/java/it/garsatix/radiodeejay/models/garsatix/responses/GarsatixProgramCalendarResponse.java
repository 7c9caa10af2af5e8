package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixArchiveOnDemandDay;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Not a GarsatixResponse subclass, so it carries none of that class's fields, only the map of days.
 */
public class GarsatixProgramCalendarResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public HashMap<String, GarsatixArchiveOnDemandDay> calendarHashMap;

}
