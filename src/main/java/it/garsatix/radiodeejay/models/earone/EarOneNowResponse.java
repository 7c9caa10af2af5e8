/*
 * EarOne response carrying a single song as its result.
 */
package it.garsatix.radiodeejay.models.earone;

import java.io.Serializable;

public class EarOneNowResponse extends EarOneResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public EarOneSong result;
	
	

}
