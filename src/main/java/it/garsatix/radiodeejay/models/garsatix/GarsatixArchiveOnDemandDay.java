/*
 * A Serializable pair of public fields with no logic; both start null and are filled by whoever
 * reads the archive.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.List;

/**
 * What a program's archive holds for one day: the episode to hear again and the day's podcasts.
 */
public class GarsatixArchiveOnDemandDay implements Serializable {
    private static final long serialVersionUID = 1;

    public GarsatixReloaded reloaded;
    public List<GarsatixPodcast> podcasts;
}
