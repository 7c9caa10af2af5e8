/*
 * Holds the live stream address that GarsatixApiInterface.getStreamingUrls returns. The call's
 * converter fills the single public field from the response.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import java.io.Serializable;

/**
 * The radio's live streaming URLs.
 */
public class GarsatixStreamingUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The HLS playlist of the live stream.
     */
    public String m3u8;

}
