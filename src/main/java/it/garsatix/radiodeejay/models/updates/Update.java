/*
 * A popup proposal whose fields are all private. Callers read its texts through getters, count
 * each showing with incrementExposure and mark the proposal as followed with setAlreadySeen.
 * Neither counter is read back in this class, so any use of them depends on the stored object
 * being serialized again.
 */
package it.garsatix.radiodeejay.models.updates;

import it.garsatix.radiodeejay.GarsatixApplication;

import java.io.Serializable;

/**
 * An app the station proposes to install or update, with the popup's title and body. It keeps
 * how many times the popup was shown and whether the user already followed it.
 */
public class Update implements Serializable {
    private static final long serialVersionUID = 1;

    private String bundleId;
    private String title;
    private String body;
    private boolean freeApp;
    private int exposure;
    private boolean alreadySeen;

    public String getBundleId() {
        return bundleId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public boolean isFreeApp() {
        return freeApp;
    }

    /**
     * Counts one more showing of the popup.
     */
    public void incrementExposure() {
        // No upper bound, and no getter exposes the count.
        exposure++;
    }

    public void setAlreadySeen() {
        alreadySeen = true;
    }

    /**
     * True when the proposed app is this app, so the popup offers an update rather than a
     * download.
     */
    public boolean checkIsCurrentAppUpdate() {
        // Compares the running app's package name with the bundle id; a null bundleId gives false
        // rather than throwing.
        return GarsatixApplication.getInstance().getPackageName().equals(bundleId);
    }
}
