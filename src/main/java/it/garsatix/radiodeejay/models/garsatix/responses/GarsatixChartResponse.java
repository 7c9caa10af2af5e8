package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixTrack;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the chart tracks on top of the common GarsatixResponse fields. Keep the serial id fixed when
 * adding fields.
 */
public class GarsatixChartResponse extends GarsatixResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public List<GarsatixTrack> tracks;
	
	

}
