/*
 * Serializable type with no fields besides its fixed serial id.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import java.io.Serializable;

public class SingRingResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
