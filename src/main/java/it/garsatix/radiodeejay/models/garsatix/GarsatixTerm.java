/*
 * Serializable taxonomy term with id, name, slug and the taxonomy it belongs to, all strings.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;

public class GarsatixTerm implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String name;
    public String slug;
    public String taxonomy;
}
