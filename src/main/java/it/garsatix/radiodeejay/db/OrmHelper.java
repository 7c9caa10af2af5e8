/*
 * Opens the app's SQLite database through ORMLite and exposes typed operations on three tables.
 * onCreate creates the FavAudio, FavProgram and MessageImpl1 tables when the database file is
 * first made. Simple calls go through RuntimeExceptionDaos, which already throw unchecked
 * exceptions; the query builders' checked SQLExceptions are wrapped here. Favourites are keyed by
 * string id, messages by a long id.
 */
package it.garsatix.radiodeejay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.content.DescendingSendDateComparator;
import it.garsatix.radiodeejay.models.content.Message;
import it.garsatix.radiodeejay.models.content.MessageImpl1;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavProgram;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * The app's local database (the same file DBHelper opens): the favourite audios and programs and
 * the messages waiting to be sent. Database errors come out as RuntimeExceptions.
 */
public class OrmHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "it.garsatix.radiodeejay";
    /**
     * Raising it makes the open helper call onUpgrade for databases created with an older number.
     */
    private static final int DATABASE_VERSION = 1;

    public OrmHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A table already in the file is left as it is instead of raising an error.
            TableUtils.createTableIfNotExists(connectionSource, FavAudio.class);
            TableUtils.createTableIfNotExists(connectionSource, FavProgram.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageImpl1.class);
        } catch (SQLException e) {
            // An error here stops the database from being opened.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // only one version so far
    }

    private RuntimeExceptionDao<FavAudio, String> getFavAudioDao() {
        // getRuntimeExceptionDao wraps the checked DAO so that its calls throw RuntimeException
        // instead of SQLException; ORMLite caches its DAOs, so fetching one on every call does not
        // build a new one each time.
        return getRuntimeExceptionDao(FavAudio.class);
    }

    private RuntimeExceptionDao<FavProgram, String> getFavProgramDao() {
        return getRuntimeExceptionDao(FavProgram.class);
    }

    private RuntimeExceptionDao<MessageImpl1, Long> getMessageDao() {
        return getRuntimeExceptionDao(MessageImpl1.class);
    }

    /**
     * Saves a favourite audio; one with the same id is replaced.
     */
    public void addFavAudio(FavAudio favAudio) {
        // createOrUpdate looks at the id: a new id inserts a row, an existing one overwrites the
        // stored row.
        getFavAudioDao().createOrUpdate(favAudio);
    }

    public List<FavAudio> getFavAudios() {
        // Every row, with no order guaranteed.
        return getFavAudioDao().queryForAll();
    }

    /**
     * Null when no favourite audio has this id.
     */
    public FavAudio getFavAudioById(String id) {
        return getFavAudioDao().queryForId(id);
    }

    /**
     * The favourite reloaded episode with this id; null when there is none (or the audio with
     * this id is a podcast).
     */
    public FavAudio getFavAudioReloadedById(String id) {
        try {
            // Both conditions must match, so an audio stored under this id with another layout
            // type gives null; queryForFirst returns null when no row matches. The column names
            // must match FavAudio's columns, or the query fails when it runs.
            return getFavAudioDao().queryBuilder().where()
                    .eq("id", id)
                    .and().eq("audioLayoutType", LayoutType.REAL_AUDIO_RELOADED)
                    .queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves a favourite program; one with the same id is replaced.
     */
    public void addFavProgram(FavProgram favProgram) {
        getFavProgramDao().createOrUpdate(favProgram);
    }

    public List<FavProgram> getFavPrograms() {
        return getFavProgramDao().queryForAll();
    }

    /**
     * Null when no favourite program has this id.
     */
    public FavProgram getFavProgramById(String id) {
        return getFavProgramDao().queryForId(id);
    }

    /**
     * Stores a message to be sent; true when it was stored.
     */
    public Boolean enqueMessage(MessageImpl1 message) {
        // create returns the number of rows inserted, so 1 means success; a database error throws
        // instead of returning false.
        return getMessageDao().create(message) == 1;
    }

    /**
     * The messages still to be sent.
     */
    public List<MessageImpl1> getDeliverableMessages() {
        try {
            // Messages with any other status are left out.
            return getMessageDao().queryBuilder().where()
                    .eq("status", Message.Status.DELIVERABLE)
                    .query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * All stored messages, the latest sent first.
     */
    public List<MessageImpl1> getMessagesByDescendingSendDate() {
        List<MessageImpl1> messages = getMessageDao().queryForAll();
        // The sort runs in memory over every stored message, whatever its status.
        Collections.sort(messages, new DescendingSendDateComparator());
        return messages;
    }
}
