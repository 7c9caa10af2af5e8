/*
 * The channel element is required, so a document without one fails to parse. items is optional and
 * inline, so it matches item elements that sit directly inside channel with no wrapper element.
 */
package it.garsatix.radiodeejay.models.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * An RSS 2.0 feed (rss/channel/item), as read by simple-xml. Elements it does not name are
 * skipped.
 */
@Root(name = "rss", strict = false)
public class Rss implements Serializable {
    private static final long serialVersionUID = 1;

    @Element(name = "channel")
    public Channel channel;

    @Root(name = "channel", strict = false)
    public static class Channel implements Serializable {
        private static final long serialVersionUID = 1;

        /**
         * Null when the feed has no item.
         */
        @ElementList(entry = "item", inline = true, required = false)
        public List<Item> items;
    }
}
