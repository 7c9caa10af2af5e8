/*
 * Four constants whose names are a subset of LayoutType's: two REAL_ audio kinds and two banner
 * formats.
 */
package it.garsatix.radiodeejay.models.adv;

public enum FavAudioLayoutType {
    REAL_AUDIO_RELOADED,
    REAL_AUDIO_PODCAST,

    MASTHEAD,
    BIGRECTANGLE,
}
