/*
 * Reuses every field of GarsatixWebradioMetadata unchanged as the result type of
 * JsonApiInterface.getWebradioMetadata. It adds only the serial version.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixWebradioMetadata;

import java.io.Serializable;

/**
 * The metadata of one web radio: the song playing now, the next ones and the playlist.
 */
public class GarsatixWebradioDetailResponse extends GarsatixWebradioMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

}
