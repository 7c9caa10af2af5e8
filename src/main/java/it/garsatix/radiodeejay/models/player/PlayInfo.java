/*
 * Serializable, so it can travel as an intent extra, as PlayerController.playNewStream sends it.
 * The fields from type to playerWebTrekk describe the request. mediaPlayerState, progress and the
 * two millisecond fields describe the playback state that comes back from the player.
 */
package it.garsatix.radiodeejay.models.player;

import it.garsatix.radiodeejay.player.MediaPlayerState;

import java.io.Serializable;

/**
 * What the player is asked to play, and, as the player posts it back, how the playback goes.
 * urls holds the streams in play order and urlIndex the one playing; data is the item the
 * streams belong to (on-air program, web radio, program detail, song or favourites list).
 */
public class PlayInfo implements Serializable {
    private static final long serialVersionUID = 1;

    public enum PlayInfoType {
        DIRETTA,
        WEBRADIO,
        PODCAST,
        RELOADED,
        MUSIC,
        ASCOLTA_DOPO
    }

    public PlayInfoType type;
    public String[] urls;
    public int urlIndex;
    public Object data;
    /**
     * Analytics labels for this audio, carried along with the rest of the object.
     */
    public PlayerWebTrekk playerWebTrekk;

    public MediaPlayerState mediaPlayerState;
    /**
     * Position in percent of the duration.
     */
    public int progress;
    public int currentMillis;
    public int durationMillis;
}
