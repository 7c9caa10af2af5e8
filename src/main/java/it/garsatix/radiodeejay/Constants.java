/*
 * Shares one EmptyContent instance as the content of every message that carries none, and defines
 * EmbedType, the kinds of embeddable link an article body can hold.
 */
package it.garsatix.radiodeejay;

import it.garsatix.radiodeejay.models.content.Content;
import it.garsatix.radiodeejay.models.content.EmptyContent;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * The content of a message that carries none.
     */
    public static final Content EMPTY = new EmptyContent();

    /**
     * Kind of link found in an article body, which decides the oEmbed service asked for its
     * embed and how the embed is shown.
     */
    public enum EmbedType {
        GARSATIX,
        GARSATIX_FOTO,
        GARSATIX_NEWS,
        YOUTUBE,
        VIMEO,
        REPUBBLICA
    }
}
