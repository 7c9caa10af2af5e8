/*
 * Exposes mappingUrl read-only; with no setter, the field stays null unless the config reader
 * fills it.
 */
package it.garsatix.radiodeejay.krux.model;

import java.io.Serializable;

/**
 * The Krux settings of the remote config: the service that maps a deep link to its Krux section.
 */
public class KruxConfig implements Serializable {

    private String mappingUrl;

    public String getMappingUrl() {
        return mappingUrl;
    }
}
