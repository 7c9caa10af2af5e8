/*
 * OrmLite keeps favourite programs here with id as the caller-chosen primary key and images as a
 * serialized column. layoutType is not a stored column, so rows come back with no layout of their
 * own. For that reason the empty constructor, which OrmLite uses, fixes REAL_PROGRAM. The
 * two-argument constructor and newInstance build ad rows instead.
 */
package it.garsatix.radiodeejay.models.garsatix;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import it.garsatix.radiodeejay.models.adv.LayoutType;

import java.util.HashMap;

/**
 * A favourite program, stored in the table favprogram. In the favourites list an ad row is a
 * FavProgram too.
 */
@DatabaseTable
public class FavProgram extends GarsatixAdvObj {
    private static final long serialVersionUID = 1;

    /**
     * Used by OrmLite: a stored program is a real program.
     */
    public FavProgram() {
        this.layoutType = LayoutType.REAL_PROGRAM;
    }

    public FavProgram(String htmlAdv, LayoutType layoutType) {
        super(htmlAdv, layoutType);
    }

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String url;

    /**
     * A HashMap rather than a Map, since the SERIALIZABLE type needs a concrete Serializable
     * class.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public HashMap<String, String> images;

    public static FavProgram newInstance(String htmlAdv, LayoutType layoutType) {
        return new FavProgram(htmlAdv, layoutType);
    }
}
