/*
 * Opens an existing SQLite file directly in order to read and update rows of the FavAudio table.
 * The helper never creates or upgrades a schema. open() must therefore return true before the
 * query and update methods are called, since both use the db field it sets.
 */
package it.garsatix.radiodeejay.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

    private final Context context;

    private SQLiteDatabase db;

    public DBHelper(Context context) {
        // Version 1 with empty onCreate and onUpgrade, so the helper's own database access would
        // create no tables.
        super(context, "it.garsatix.radiodeejay", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //do nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //do nothing
    }

    @Override
    public void close() {
        // Closes the directly opened database as well as anything the superclass holds, under the
        // helper's lock so the two steps are not split.
        synchronized (this) {
            if(db != null){
                db.close();
            }
            super.close();
        }
    }

    public boolean open() throws SQLException {
        File database = this.context.getDatabasePath("it.garsatix.radiodeejay");
        // When the file is missing it returns false without creating anything, and db stays null.
        if (database.exists()) {
            this.db = SQLiteDatabase.openDatabase(database.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            return this.db != null;
        }
        return false;
    }

    public Cursor getFavAudioBrokenRecords() {
        // The table name is the simple class name in lowercase, here "favaudio".
        String sqlQuery = "SELECT * FROM "+ FavAudio.class.getSimpleName().toLowerCase();
        return this.db.rawQuery(sqlQuery, null);
    }

    public int updateFavAudioLayoutType(LayoutType layoutType, String audioId) {
        ContentValues cv = new ContentValues();
        cv.put("audioLayoutType", layoutType.toString());
        // Returns the number of rows changed, which is 0 when no row has that id; the layout type
        // is stored as its toString() text.
        return this.db.update(
                FavAudio.class.getSimpleName().toLowerCase(),
                cv, "id = ?", new String[]{String.valueOf(audioId)});

    }

}
