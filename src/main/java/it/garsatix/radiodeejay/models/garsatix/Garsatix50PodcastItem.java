/*
 * Entry holding podcast audio. The no-argument constructor marks it REAL_AUDIO. newInstance passes
 * htmlAdv and a layout type to GarsatixAdvObj, zeroes position and counter, and attaches an empty
 * audio detail.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.adv.LayoutType;

public class Garsatix50PodcastItem extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    public Garsatix50PodcastItem() {
        this.layoutType = LayoutType.REAL_AUDIO;
    }

    public Garsatix50PodcastItem(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);

        position = 0;
        counter = 0;

        // An empty detail object, so code reading audio on such an entry finds null fields rather
        // than a null audio.
        audio = new Garsatix50PodcastDetailItem();
    }

    public int position;
    public int counter;

    public Garsatix50PodcastDetailItem audio;

    public static Garsatix50PodcastItem newInstance(String htmlAdv, LayoutType layoutType) {
        return new Garsatix50PodcastItem(htmlAdv, layoutType);
    }
}
