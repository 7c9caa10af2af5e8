/*
 * Web radio snapshot: success and time as text, the current WebradioSong, and lists of next and
 * played songs.
 */
package it.garsatix.radiodeejay.models.garsatix;

import java.io.Serializable;
import java.util.ArrayList;

public class GarsatixWebradioMetadata implements Serializable {

    public String success;
    public String time;

    public WebradioSong now;
    public ArrayList<WebradioSong> next;
    public ArrayList<WebradioSong> playlist;
}
