/*
 * Reloaded episode with id, title, file and URL. getFormattedTitle derives a display title without
 * changing the stored one.
 */
package it.garsatix.radiodeejay.models.garsatix;

import android.text.TextUtils;

import it.garsatix.radiodeejay.utils.DateUtilities;

import java.io.Serializable;
import java.util.Date;

public class GarsatixReloaded implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String title;
    public String file;
    public String url;

    /**
     * Same rule as the GarsatixPodcast constructor: a null or empty title is returned as is, and a
     * title that converts as yyyyMMdd becomes the fixed prefix plus day, full month name and year.
     * Any other title comes back unchanged.
     */
    public String getFormattedTitle() {
        if (!TextUtils.isEmpty(title)) {
            Date dt = DateUtilities.convertStringToDate(title, "yyyyMMdd");
            if (dt == null) {
                return title;
            } else {
                String formattedDateNew = DateUtilities.convertDateToString(dt, "dd MMMM yyyy");
                return "Puntata del " + formattedDateNew;
            }
        } else {
            return title;
        }
    }
}
