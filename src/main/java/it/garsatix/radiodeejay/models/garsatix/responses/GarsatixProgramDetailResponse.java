/*
 * Holds one program's detail: identity, images, reloaded and podcast data, on-demand data,
 * playlist, advertising HTML and speakers. It does not extend GarsatixResponse. The empty
 * constructor leaves every field null. One constructor builds a partial record from a podcast
 * item's program, and a copy constructor copies another instance field by field.
 */
package it.garsatix.radiodeejay.models.garsatix.responses;

import it.garsatix.radiodeejay.models.garsatix.Garsatix50PodcastItem;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPodcast;
import it.garsatix.radiodeejay.models.garsatix.GarsatixReloaded;
import it.garsatix.radiodeejay.models.garsatix.GarsatixSpeaker;
import it.garsatix.radiodeejay.models.earone.EarOneSong;
import it.garsatix.radiodeejay.utils.Utilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GarsatixProgramDetailResponse implements Serializable {

	private static final long serialVersionUID = 1L;

    public String id; //attributo id dell'oggetto program

    public String programUrl;

    public HashMap<String, String> images;

    public String imageUrlDetail;

	public String title;

    public GarsatixReloaded reloaded;

	public List<GarsatixPodcast> podcasts;

	public String date;

	public GarsatixOnDemand garsatixOnDemand;

	public List<EarOneSong> playlist;

    public String htmlAdvMastHead;

    public String htmlAdvBigrectangle;

    public String htmlAdvFloor;

    public List<GarsatixSpeaker> speakers;


    public GarsatixProgramDetailResponse(){

    }

	/**
	 * Only id, images, detail image, title and date come from the item. programUrl is not set and
	 * all other fields stay null, so readers must handle missing podcasts, playlist, speakers and
	 * ads.
	 */
	public GarsatixProgramDetailResponse(Garsatix50PodcastItem item) {
        // Concatenating with an empty string turns the program id into its text form.
        this.id = item.audio.program.id + "";
        this.imageUrlDetail = Utilities.getProgrammaImageForDetail(item.audio.program.images);
		this.images = item.audio.program.images;
        this.title = item.audio.program.title;
        this.reloaded = null;
        this.podcasts = null;
		this.date = item.audio.date;
		this.garsatixOnDemand = null;
		this.playlist = null;
		this.htmlAdvMastHead = null;
        this.htmlAdvBigrectangle = null;
        this.htmlAdvFloor = null;
        this.speakers = null;
	}

	/**
	 * References are copied, not contents, so the lists and maps are shared with the source and a
	 * change made through one shows in the other.
	 */
	public GarsatixProgramDetailResponse(GarsatixProgramDetailResponse program) {
        this.id = program.id;
        this.programUrl = program.programUrl;
        this.imageUrlDetail = program.imageUrlDetail;
		this.images = program.images;
        this.title = program.title;
        this.reloaded = program.reloaded;
        this.podcasts = program.podcasts;
		this.date = program.date;
		this.garsatixOnDemand = program.garsatixOnDemand;
		this.playlist = program.playlist;
		this.htmlAdvMastHead = program.htmlAdvMastHead;
        this.htmlAdvBigrectangle = program.htmlAdvBigrectangle;
        this.htmlAdvFloor = program.htmlAdvFloor;
        // Speakers are taken from the source's garsatixOnDemand, not its speakers field, so
        // program.garsatixOnDemand must be non-null here.
        this.speakers = program.garsatixOnDemand.speakers;
	}

	/**
	 * Serializza la lista degli speaker in una stringa
	 * @return speakers serializzati
     */
	public String getSpeakersAsString(){
		// After the podcast-item constructor, speakers is null, and that null is what gets passed
		// here.
		return Utilities.serializeListOfSpeakers(speakers);
	}

}
