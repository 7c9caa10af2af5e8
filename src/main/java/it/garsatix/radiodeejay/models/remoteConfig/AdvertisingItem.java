/*
 * Read-only holder for the advertising part of RemoteConfigItem. The fields are private and only
 * getters are exposed, so their values come from deserialization. Any slot is null when the config
 * omits it.
 */
package it.garsatix.radiodeejay.models.remoteConfig;

import java.io.Serializable;

/**
 * The ad units of the remote config: one per slot (masthead, rectangle, floor, interstitial),
 * and the name of the query parameter that carries the section in an ad request (empty: the
 * section is appended as it is).
 */
public class AdvertisingItem implements Serializable {
    private static final long serialVersionUID = 1;

    private String advSectionParam;
    private AdvertisingUnit masthead;
    private AdvertisingUnit rectangle;
    private AdvertisingUnit floor;
    private AdvertisingUnit interstitial;

    public String getAdvSectionParam() {
        return advSectionParam;
    }

    public AdvertisingUnit getMasthead() {
        return masthead;
    }

    public AdvertisingUnit getRectangle() {
        return rectangle;
    }

    public AdvertisingUnit getFloor() {
        return floor;
    }

    public AdvertisingUnit getInterstitial() {
        return interstitial;
    }

    /**
     * One ad slot. url is the HTML ad server's address for it; googleMobileAds, when present,
     * means the slot is served by Google ads instead (only its presence is read).
     */
    public static class AdvertisingUnit implements Serializable {
        private static final long serialVersionUID = 1;

        public String url;
        /**
         * Declared as Object, so any JSON shape for this key is accepted. Its content is never
         * looked at.
         */
        public Object googleMobileAds;
    }
}
