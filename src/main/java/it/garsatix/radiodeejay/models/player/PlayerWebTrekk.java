/*
 * A serializable group of WebTrekk labels for one audio item. It is carried inside PlayInfo, so it
 * reaches the player service together with the play request.
 */
package it.garsatix.radiodeejay.models.player;

import it.garsatix.radiodeejay.webtrekk.WebTrekkUtils;

import java.io.Serializable;

/**
 * What the player reports to WebTrekk about the audio it plays.
 */
public class PlayerWebTrekk implements Serializable {
    private static final long serialVersionUID = 1;

    public String section;
    public String subSection;
    public String audio;
    public String id;
    public WebTrekkUtils.Ck7 ck7;
}
