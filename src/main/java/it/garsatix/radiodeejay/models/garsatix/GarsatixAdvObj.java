/*
 * Two public fields, set together by the two-argument constructor or left null by the empty one.
 * Subclasses set the layout of their real items in their own empty constructors and build ad rows
 * through the other.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.io.Serializable;

/**
 * Base of every list item that may also be an ad row. layoutType tells a real item from an ad
 * slot; htmlAdv holds the ad markup of an HTML ad, or the targeting section of a Google ad.
 */
public class GarsatixAdvObj implements Serializable {
    private static final long serialVersionUID = 1;

    public LayoutType layoutType;
    public String htmlAdv;

    /**
     * Leaves both fields null; subclasses set the layout type of their real items.
     */
    public GarsatixAdvObj() {
    }

    public GarsatixAdvObj(String htmlAdv, LayoutType layoutType) {
        this.htmlAdv = htmlAdv;
        this.layoutType = layoutType;
    }
}
