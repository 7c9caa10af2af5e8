/*
 * Holds only the session category enum, whose single constant UX carries the label "UX" and is
 * visible only within this package.
 */
package it.garsatix.radiodeejay.webtrekk;

/**
 * Google Analytics session tracking; the code uses only its session categories.
 */
public class GoogleAnalyticsTracker {

    enum SessionCategory {

        UX("UX");

        String value;

        SessionCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
