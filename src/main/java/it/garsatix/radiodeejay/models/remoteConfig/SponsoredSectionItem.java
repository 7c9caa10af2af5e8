/*
 * Wraps the sponsored section config with small checks. The status decides whether the tab is
 * visible, the label's prefix decides text versus image, and the feed URL is converted on every
 * call.
 */
package it.garsatix.radiodeejay.models.remoteConfig;

import it.garsatix.radiodeejay.models.garsatix.StatusValue;
import it.garsatix.radiodeejay.spice.retrofit.RetrofitUrl;

import java.io.Serializable;

/**
 * The sponsored section of the remote config: whether its tab is shown, the tab's label (a text,
 * or the URL of an image), the news feed it lists and the ad section of its ad requests.
 */
public class SponsoredSectionItem implements Serializable {
    private static final long serialVersionUID = 1;

    private StatusValue status;
    private String tabLabel;
    private String feedUrl;
    private String advSection;

    /**
     * Only the status "on" enables the section; "off" and "coming_soon" do not.
     */
    public boolean checkIsEnabled() {
        // A missing or unknown status leaves the field null, which also counts as disabled.
        return status == StatusValue.on;
    }

    /**
     * True when the tab label is a link (it starts with "http") rather than a text.
     */
    public boolean checkTabLabelIsLink() {
        // Case-sensitive prefix test: "https" labels count as links, while an upper-case "HTTP"
        // label and a null label do not.
        return tabLabel != null && tabLabel.startsWith("http");
    }

    public String getTabLabel() {
        return tabLabel;
    }

    /**
     * The feed URL split as Retrofit needs it; null when it cannot be split.
     */
    public RetrofitUrl getFeedUrl() {
        // Parsed again at every call rather than stored, so callers should keep the result if they
        // need it more than once.
        return RetrofitUrl.parseFrom(feedUrl);
    }

    public String getAdvSection() {
        return advSection;
    }
}
