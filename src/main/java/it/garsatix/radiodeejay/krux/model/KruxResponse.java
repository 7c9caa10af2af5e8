/*
 * Holds a section path and turns it into a tracking string. getSectionTrackingPath removes one
 * leading and one trailing slash, then replaces spaces with hyphens and the remaining slashes with
 * underscores, so "/news/top stories/" becomes "news_top-stories". getSectionForSource returns ""
 * for a null or empty section and otherwise returns that same tracking path.
 */
package it.garsatix.radiodeejay.krux.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KruxResponse implements Serializable {
    public KruxResponse() {
    }

    private String section;

    /**
     * Returns "" when section is null or empty, so the tracking path is never null. Only a single
     * leading slash is removed, so "//a" keeps one slash.
     */
    private String getSectionFirstNormalization() {
        String normalized = "";
        if (!TextUtils.isEmpty(section)) {
            normalized = new String(section);

            if (normalized.startsWith("/")) {
                normalized = normalized.substring(1);
            }
        }
        return normalized;
    }

    public String getSectionForSource() {
        if (TextUtils.isEmpty(section)) {
            return "";
        } else {
            return getSectionTrackingPath();
        }
    }

    /**
     * Returns the stored value unchanged, which may be null, unlike the other getters.
     */
    public String getSectionRawPath() {
        return section;
    }

    public String getSectionTrackingPath() {
        String normalized = getSectionFirstNormalization();
        // This check runs after the leading slash is gone, so a section of just "/" ends as ""
        // rather than failing.
        if (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        normalized = normalized.replace(" ", "-");
        normalized = normalized.replace("/", "_");
        return normalized;
    }
}
