/*
 * Podcast entry with id, title, file and URL. The copying constructor fills it from a
 * Garsatix50PodcastItem's audio detail and turns a yyyyMMdd title into a readable date label.
 */
package it.garsatix.radiodeejay.models.garsatix;

import android.text.TextUtils;

import it.garsatix.radiodeejay.utils.DateUtilities;

import java.io.Serializable;
import java.util.Date;

public class GarsatixPodcast implements Serializable {
    private static final long serialVersionUID = 1;

    public GarsatixPodcast() {

    }

    public GarsatixPodcast(Garsatix50PodcastItem podcast50Item) {
        // A null or empty title leaves this.title null. Both podcast50Item and its audio must be
        // non-null, because they are dereferenced here.
        if (!TextUtils.isEmpty(podcast50Item.audio.title)) {
            Date dtAudio = DateUtilities.convertStringToDate(podcast50Item.audio.title, "yyyyMMdd");

            // A title that does not convert as yyyyMMdd is kept verbatim. One that does is shown
            // after the fixed prefix as day, full month name and year.
            if (dtAudio == null) {
                this.title = podcast50Item.audio.title;
            } else {
                String formattedDateNew = DateUtilities.convertDateToString(dtAudio, "dd MMMM yyyy");
                this.title = "Puntata del " + formattedDateNew;
            }
        }

        // String concatenation turns the int id into text.
        this.id = "" + podcast50Item.audio.id;
        this.file = podcast50Item.audio.file;
        this.url = podcast50Item.audio.url;
    }

    public String id;
    public String title;
    public String file;
    public String url;
}
