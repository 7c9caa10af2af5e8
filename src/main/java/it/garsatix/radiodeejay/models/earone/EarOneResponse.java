/*
 * Common EarOne response fields, a success flag and time text, on top of GarsatixAdvObj.
 */
package it.garsatix.radiodeejay.models.earone;

import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;

public class EarOneResponse extends GarsatixAdvObj {
	
	
	private static final long serialVersionUID = 1L;

	public Boolean success;
	
	public String time;
		
}
