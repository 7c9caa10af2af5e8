/*
 * Serializable song with id, title, artist and album objects, a cover URL and text, plus three
 * HTML strings for floor, big-rectangle and masthead banner slots.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;

public class SingRingSong implements Serializable {
    private static final long serialVersionUID = 1;

    public String id;
    public String title;
    public SingRingArtist artist;
    public SingRingAlbum album;
    public String coverUrl;
    public String text;

    public String htmlAdvFloor;
    public String htmlAdvBigrectangle;
    public String htmlAdvMastHead;
}
