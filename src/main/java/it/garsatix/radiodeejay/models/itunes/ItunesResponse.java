/*
 * Wraps the results array of an ItunesApiInterface lookUp or search answer as a list of
 * ItunesItem.
 */
package it.garsatix.radiodeejay.models.itunes;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of an iTunes lookup or search.
 */
public class ItunesResponse implements Serializable {
    private static final long serialVersionUID = 1;

    public List<ItunesItem> results;
}
