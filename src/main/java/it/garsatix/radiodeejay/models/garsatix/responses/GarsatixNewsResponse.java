/*
 * Adds one public list of news to GarsatixResponse; NewsFragment and SponsoredSectionFragment both
 * show it as rows.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixNews;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a page of news on top of the common GarsatixResponse fields.
 */
public class GarsatixNewsResponse extends GarsatixResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<GarsatixNews> news;

}
