/*
 * A list of podcast items that can be used directly as an ArrayList.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.Garsatix50PodcastItem;

import java.util.ArrayList;

public class Garsatix50PodcastResponse extends ArrayList<Garsatix50PodcastItem> {
    private static final long serialVersionUID = 1L;
}
