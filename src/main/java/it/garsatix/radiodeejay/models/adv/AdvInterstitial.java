/*
 * Serializable holder for one interstitial: target and image URLs, timing values as nullable
 * Doubles, an int exposure cap and an isFake flag that starts false.
 */
package it.garsatix.radiodeejay.models.adv;

import java.io.Serializable;

public class AdvInterstitial implements Serializable {
    private static final long serialVersionUID = 1;

    public String targetURL;
    public String imageURL;

    public Double exposure_time;
    public Double duration;
    public int exposure_cap;

    public boolean isFake = false;
}
