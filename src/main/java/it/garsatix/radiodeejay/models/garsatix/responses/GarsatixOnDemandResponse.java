/*
 * Adds the public programs list to GarsatixResponse; ad rows in it are GarsatixOnDemand objects
 * too.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the on-demand programs on top of the common GarsatixResponse fields.
 */
public class GarsatixOnDemandResponse extends GarsatixResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<GarsatixOnDemand> programs;

}
