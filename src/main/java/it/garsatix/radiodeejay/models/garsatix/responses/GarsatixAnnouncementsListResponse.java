/*
 * A list of announcements, usable directly as an ArrayList and marked Serializable.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.GarsatixAnnouncement;

import java.io.Serializable;
import java.util.ArrayList;

public class GarsatixAnnouncementsListResponse extends ArrayList<GarsatixAnnouncement> implements Serializable{

}
