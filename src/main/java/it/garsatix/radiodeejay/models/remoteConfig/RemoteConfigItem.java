/*
 * Maps the top-level keys of the remote config JSON to private fields that only getters expose.
 * Each nested object is null when its key is missing, and a missing ratingPopupLaunches stays at
 * the int default. It is the result of RemoteConfigInterface.getRemoteConfig.
 */
package it.garsatix.radiodeejay.models.remoteConfig;

import it.garsatix.radiodeejay.krux.model.KruxConfig;

import java.io.Serializable;

/**
 * The app's remote config, read by Gson from a JSON document.
 */
public class RemoteConfigItem implements Serializable {
    private static final long serialVersionUID = 1;

    private AdvertisingItem advertisingUnits;
    private SponsoredSectionItem sponsoredSection;
    private ApnGatewayConfig apnGatewayConfig;
    /**
     * Its shape is defined entirely by KruxConfig; this class only passes it on.
     */
    private KruxConfig kruxConfig;
    /**
     * App launches before the rating popup; 0 when not set.
     */
    private int ratingPopupLaunches;

    public AdvertisingItem getAdvertisingUnits() {
        return advertisingUnits;
    }

    public SponsoredSectionItem getSponsoredSection() {
        return sponsoredSection;
    }

    public ApnGatewayConfig getApnGatewayConfig() {
        return apnGatewayConfig;
    }

    public KruxConfig getKruxConfig() {
        return kruxConfig;
    }

    public int getRatingPopupLaunches() {
        return ratingPopupLaunches;
    }

    /**
     * The login gateway.
     */
    public static class ApnGatewayConfig implements Serializable {
        private static final long serialVersionUID = 1;

        /**
         * Null when the config gives no login URL.
         */
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }
    }
}
