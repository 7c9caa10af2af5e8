/*
 * OrmLite persists it in favaudio with id as the primary key and the program detail as one
 * serialized column. Ad rows share the type so the favourites can be one list. layoutType in
 * GarsatixAdvObj has no DatabaseField, so audioLayoutType is the only stored layout; the ad
 * constructor sets both.
 */
package it.garsatix.radiodeejay.models.garsatix;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;

import java.util.Date;

/**
 * An episode saved to listen later: a podcast (REAL_AUDIO_PODCAST) or a reloaded episode
 * (REAL_AUDIO_RELOADED) of a program, stored in the table favaudio. In the favourites list an
 * ad row is a FavAudio too.
 */
@DatabaseTable(tableName = "favaudio")
public class FavAudio extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    /**
     * Used by OrmLite.
     */
    public FavAudio() {
    }

    /**
     * An ad row: its layout type is also its audioLayoutType.
     */
    public FavAudio(String htmlAdv, LayoutType layoutType) {
        // Sets htmlAdv and layoutType in the base class; neither is a stored column.
        super(htmlAdv, layoutType);
        this.audioLayoutType = layoutType;
    }

    /**
     * Primary key chosen by the caller, not generated, so saving another audio with the same id
     * hits the same row.
     */
    @DatabaseField(id = true)
    public String id;

    /**
     * Rows read back get this value while layoutType stays null, as the empty constructor leaves
     * it.
     */
    @DatabaseField
    public LayoutType audioLayoutType;

    @DatabaseField
    public String title;

    @DatabaseField
    public String programTitle;

    /**
     * Day the episode was aired.
     */
    @DatabaseField
    public Date day;

    /**
     * The audio file.
     */
    @DatabaseField
    public String file;

    /**
     * The episode's web page.
     */
    @DatabaseField
    public String url;

    /**
     * The program the episode belongs to.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public GarsatixProgramDetailResponse garsatixProgramDetailResponse;

    /**
     * Same as the two-argument constructor, for building ad rows.
     */
    public static FavAudio newInstance(String htmlAdv, LayoutType layoutType) {
        return new FavAudio(htmlAdv, layoutType);
    }
}
