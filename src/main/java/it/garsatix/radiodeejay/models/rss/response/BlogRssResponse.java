/*
 * Pairs a parsed feed with the URL it came from, a map from publication-time key to item, and
 * lastKey. The key format has a fixed width, so the keys sort as strings in time order, but the
 * HashMap itself keeps no order.
 */
package it.garsatix.radiodeejay.models.rss.response;

import it.garsatix.radiodeejay.models.rss.Item;
import it.garsatix.radiodeejay.models.rss.Rss;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A blog's feed for a month (or a year), with its posts keyed by publication time
 * ("yyyy.MM.dd,HH:mm:ss") and the key of the post to show first.
 */
public class BlogRssResponse implements Serializable {
    private static final long serialVersionUID = 1;

    public String url;
    public Rss rss;
    public HashMap<String, Item> calendarHashMap;
    public String lastKey;
}
