/*
 * EarOne response whose result is a list of songs, as for a playlist.
 */
package it.garsatix.radiodeejay.models.earone;

import java.io.Serializable;
import java.util.List;

public class EarOnePlaylistResponse extends EarOneResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public List<EarOneSong> result;
	
	

}
