/*
 * Twelve constants with the same names and order as LayoutType and AudioLayoutType; being a
 * separate enum, its values cannot be used where those types are expected.
 */
package it.garsatix.radiodeejay.models.adv;

public enum ProgramLayoutType {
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
