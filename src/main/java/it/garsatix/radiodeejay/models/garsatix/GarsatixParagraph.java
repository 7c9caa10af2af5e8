/*
 * Only the title has a getter and a default; description and media are read directly and can be
 * null.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;

/**
 * A paragraph of a post: a title, a description and a media (an image URL or an embeddable
 * link).
 */
public class GarsatixParagraph implements Serializable {
    private static final long serialVersionUID = 1;

    private String title;
    public String description;
    public String media;

    /**
     * A missing title is returned as an empty string.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }
}
