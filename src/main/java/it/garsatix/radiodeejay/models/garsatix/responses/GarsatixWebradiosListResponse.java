/*
 * Lets the top-level JSON array of the web radios endpoint be read straight into a list type, as
 * the result of GarsatixApiInterface.getWebradiosList.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixWebradio;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The response is the list of web radios itself.
 */
public class GarsatixWebradiosListResponse extends ArrayList<GarsatixWebradio> implements Serializable {

    private static final long serialVersionUID = 1L;

}
