package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the viral posts on top of the common GarsatixResponse fields.
 */
public class GarsatixViralResponse extends GarsatixResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public List<GarsatixPost> virals;
	
}
