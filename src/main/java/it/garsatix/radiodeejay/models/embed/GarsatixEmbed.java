/*
 * A plain holder of two public fields with no logic, filled by whoever reads the oEmbed answer.
 */
package it.garsatix.radiodeejay.models.embed;

import java.io.Serializable;

/**
 * An oEmbed answer: the markup to embed and the title of the embedded page.
 */
public class GarsatixEmbed implements Serializable {
    private static final long serialVersionUID = 1;

    public String title;
    public String html;
}
