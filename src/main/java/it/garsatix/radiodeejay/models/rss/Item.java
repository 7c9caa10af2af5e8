/*
 * Simple-xml maps each RSS item element into public fields. Every element is optional, so absent
 * ones stay null, and non-strict mode skips elements that are not named. getId derives the post's
 * id from the guid.
 */
package it.garsatix.radiodeejay.models.rss;

import android.net.Uri;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An item of a blog feed: a post, or a comment in a post's comment feed.
 */
@Root(name = "item", strict = false)
public class Item implements Serializable {
    private static final long serialVersionUID = 1;

    @Element(required = false)
    public String title;

    @Element(required = false)
    public String link;

    @Element(required = false)
    public String pubDate;

    @Element(required = false)
    public String guid;

    /**
     * data = true concerns writing the value as CDATA; reading accepts plain text or CDATA.
     */
    @Element(required = false, data = true)
    public String description;

    /**
     * The full post (content:encoded).
     */
    @Element(name = "encoded", required = false, data = true)
    public String content;

    /**
     * The author (dc:creator).
     */
    @Element(name = "creator", required = false, data = true)
    public String creator;

    /**
     * The post's WordPress id, the p parameter of its guid ("http://blog.example/?p=123"
     * gives "123"); null when the guid has none.
     */
    public String getId() {
        // Throws when guid is null, since Uri.parse does not accept null.
        return Uri.parse(guid).getQueryParameter("p");
    }
}
