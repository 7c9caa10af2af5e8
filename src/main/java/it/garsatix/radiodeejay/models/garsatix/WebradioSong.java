/*
 * Web radio song with plain string fields and three converters that copy it into EarOneSong,
 * SingRingSong and SongDetail shapes. Each converter builds a new object on every call and maps
 * the same source fields to differently named targets.
 */
package it.garsatix.radiodeejay.models.garsatix;

import it.garsatix.radiodeejay.models.earone.EarOneSong;

import java.io.Serializable;

public class WebradioSong implements Serializable {
    private static final long serialVersionUID = 1;

    public String title;
    public String artist;
    public String album;
    public String coverUrl;
    public String id;
    public String datePlay;
    public String label;

    public WebradioSong() {
    }

    /**
     * album goes to programName, and the cover is set through setCoverUrl; id and datePlay are not
     * copied.
     */
    public EarOneSong convertToEarOneSong() {
        EarOneSong song50 = new EarOneSong();

        song50.title = title;
        song50.artist = artist;
        song50.setCoverUrl(coverUrl);
        song50.programName = album;
        song50.label = label;

        return song50;
    }

    /**
     * The artist and album strings are wrapped in new SingRingArtist and SingRingAlbum objects
     * with only name set, and label goes into text; datePlay is dropped.
     */
    public SingRingSong convertToSingRingSong() {
        SingRingSong song = new SingRingSong();

        song.id = id;
        song.title = title;
        song.artist = new SingRingArtist();
        song.artist.name = artist;
        song.coverUrl = coverUrl;
        song.album = new SingRingAlbum();
        song.album.name = album;
        song.text = label;

        return song;
    }

    /**
     * Only title, artist and cover are copied; mediaUrl, both ids and singRingSong stay null.
     */
    public SongDetail convertToSongDetail() {
        SongDetail songDetail = new SongDetail();
        songDetail.title = title;
        songDetail.artist = artist;
        songDetail.setCoverUrl(coverUrl);

        return songDetail;
    }

}
