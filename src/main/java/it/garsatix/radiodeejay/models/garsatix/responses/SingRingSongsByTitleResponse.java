package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.SingRingSong;

import java.io.Serializable;
import java.util.List;

public class SingRingSongsByTitleResponse  implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Matching songs. This is not a GarsatixResponse, so it has no common response fields.
	 */
	public List<SingRingSong> result;

}
