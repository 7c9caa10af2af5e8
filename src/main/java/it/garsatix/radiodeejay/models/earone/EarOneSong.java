/*
 * Describes one played song with its program, chart position and cover data, on top of
 * GarsatixAdvObj. Callers read the cover through getCoverUrl or getSmallCoverUrl; the second adds
 * a size suffix only for covers under a known path.
 */
package it.garsatix.radiodeejay.models.earone;

import android.text.TextUtils;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;

public class EarOneSong extends GarsatixAdvObj {

    public static final String HAS_SMALL_IMG_PREFIX = "www.radiostation.example/api/pub/covers/";
    public static final String SMALL_SUFFIX = "?small";

	private static final long serialVersionUID = 1L;
	

	public String songHash;

	public String programId;

	public String programName;

	public String programMode;

	public String datePlay;

	public String curPos;

	public String peakPos;

	public String artist;

	public String title;

	public String label;

	private String coverUrl;

	public String radioDate;

	public String newsText; 
	

	/**
	 * Leaves every string field null and only sets layoutType to REAL_AUDIO; newInstance() gives
	 * empty strings instead.
	 */
	public EarOneSong(){
		super();
		layoutType = LayoutType.REAL_AUDIO;
	}
	
	public EarOneSong(String htmlAdv, LayoutType layoutType) {
		super(htmlAdv, layoutType);
		songHash = "";
		programId = "";
		programName = "";
		programMode = "";
		datePlay = "";
		curPos = "";
		peakPos = "";
		artist = "";
		title = "";
		label = "";
		coverUrl = "";
		radioDate = "";
		newsText = "";
	}
	
	public static EarOneSong newInstance() {
		return new EarOneSong("", LayoutType.REAL_AUDIO);
	}
	
	public static EarOneSong newInstance(String htmlAdv, LayoutType layoutType) {
		return new EarOneSong(htmlAdv, layoutType);
	}

	public String getCoverUrl() {
		return coverUrl;
	}

    /**
     * A null or empty cover is returned as is. A URL containing HAS_SMALL_IMG_PREFIX gets "?small"
     * appended, so ".../covers/a.jpg" becomes ".../covers/a.jpg?small". Any other URL is returned
     * unchanged.
     */
    public String getSmallCoverUrl() {
        if (TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        // only covers from this server offer a small variant via the suffix
        if (coverUrl.contains(HAS_SMALL_IMG_PREFIX)) {
            return coverUrl + SMALL_SUFFIX;
        }
        return coverUrl;

    }

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

}
