/*
 * A serializable class with no fields of its own; the subclasses add all of the response data.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import java.io.Serializable;

/**
 * Common base of the station's list and detail responses.
 */
public class GarsatixResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}
