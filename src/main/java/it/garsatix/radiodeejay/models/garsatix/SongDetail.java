/*
 * Song record with title, artist, media URL, iTunes and other ids, and an optional SingRingSong.
 * The cover URL is private: getCoverUrl returns it at full size, and getSmallCoverUrl appends a
 * size marker for one host path. Two newInstance factories build it from raw values or from an
 * EarOneNowResponse.
 */
package it.garsatix.radiodeejay.models.garsatix;

import android.text.TextUtils;

import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;

import java.io.Serializable;

public class SongDetail implements Serializable {
    private static final long serialVersionUID = 1;

    public String artist;
    public String title;
    public String mediaUrl;
    private String albumCover;
    public String iTunesId;
    public String singRindId;

    public SingRingSong singRingSong;

    public SongDetail() {
    }

    /**
     * Title comes before artist in this parameter list, while the fields are declared the other
     * way round, so callers must pass title first.
     */
    public SongDetail(String title, String artist, String mediaUrl, String albumCover, String iTunesId, String singRindId) {
        this.title = title;
        this.artist = artist;
        this.mediaUrl = mediaUrl;
        this.albumCover = albumCover;
        this.iTunesId = iTunesId;
        this.singRindId = singRindId;
    }

    /**
     *
     * @return small cover url
     */
    public String getSmallCoverUrl() {
        // A null or empty cover is returned unchanged, so callers may still receive null.
        if (TextUtils.isEmpty(albumCover)) {
            return albumCover;
        } else {
            // Only URLs containing the fixed covers path get "?small" appended; for example, such
            // a URL ending in ".jpg" comes back with "?small" added, and any other URL is returned
            // as is.
            if (albumCover.contains("www.media.example/api/pub/covers/")) {
                return albumCover + "?small";
            } else {
                return albumCover;
            }
        }
    }

    public static SongDetail newInstance(String title, String artist, String mediaUrl, String albumCover, String iTunesId, String singRindId) {
        return new SongDetail(title, artist, mediaUrl, albumCover, iTunesId, singRindId);
    }

    public static SongDetail newInstance(EarOneNowResponse earOneNowResponse) {
        // Only title, artist and cover come from result; the media URL and both ids are left null,
        // and result must be non-null.
        return SongDetail.newInstance(earOneNowResponse.result.title, earOneNowResponse.result.artist, null, earOneNowResponse.result.getCoverUrl(), null, null);
    }

    /**
     * @return full size cover url
     */
    public String getCoverUrl() {
        return albumCover;
    }

    public void setCoverUrl(String albumCover) {
        this.albumCover = albumCover;
    }
}
