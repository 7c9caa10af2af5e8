/*
 * Lifecycle states a media player can report, starting from NONE.
 */
package it.garsatix.radiodeejay.player;

public enum MediaPlayerState {
    NONE,
    INIT,
    STOP,
    PLAY,
    PAUSE
}
