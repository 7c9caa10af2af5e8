/*
 * A serializable wrapper around a single URL string, so it can be returned as a request result.
 */
package it.garsatix.radiodeejay.models.itunes;

import java.io.Serializable;

/**
 * The preview URL found for a track; null when none was found.
 */
public class ItunesStreamingUrlResponse implements Serializable {
    private static final long serialVersionUID = 1;

    public String streamingUrl;
}
