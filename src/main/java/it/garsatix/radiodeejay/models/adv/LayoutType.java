/*
 * Twelve constants assigned as layoutType: GarsatixPost defaults to REAL_EDITORIAL and
 * Garsatix50PodcastItem to REAL_AUDIO, while their newInstance factories accept any value
 * alongside an htmlAdv string.
 */
package it.garsatix.radiodeejay.models.adv;

public enum LayoutType {
    REAL_PROGRAM,
    REAL_AUDIO_RELOADED,
    REAL_AUDIO_PODCAST,
    REAL_EDITORIAL,
    REAL_EDITORIAL_BIG,
    REAL_AUDIO,

    SEPARATOR,
    MASTHEAD,
    BIGRECTANGLE,
    GOOGLE_MASTHEAD,
    GOOGLE_BIGRECTANGLE,
    GOOGLE_FLOOR,
}
