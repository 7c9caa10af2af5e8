/*
 * Drives the app's local storage through its spice requests, which read the database directly in
 * loadDataFromNetwork, and through DBHelper. Favourite lists get ad rows placed among them
 * according to the served config, so the tests that check those rows first wait for that config.
 * @Before starts the app, and @After closes and clears the ORM helper, so each test begins with no
 * stored rows.
 */
package it.garsatix.radiodeejay.db;

import android.database.Cursor;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.Constants;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.content.MessageBuilder;
import it.garsatix.radiodeejay.models.content.MessageImpl1;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavProgram;
import it.garsatix.radiodeejay.models.garsatix.FavProgramDetail;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.spice.requests.FavAudioRequest;
import it.garsatix.radiodeejay.spice.requests.FavAudiosRequest;
import it.garsatix.radiodeejay.spice.requests.FavDetailProgramRequest;
import it.garsatix.radiodeejay.spice.requests.FavProgramRequest;
import it.garsatix.radiodeejay.spice.requests.FavProgramsRequest;
import it.garsatix.radiodeejay.spice.requests.MessageDeliverableListRequest;
import it.garsatix.radiodeejay.spice.requests.MessageEnqueRequest;
import it.garsatix.radiodeejay.spice.requests.MessagesByDescendingDateRequest;
import it.garsatix.radiodeejay.utils.DBHelper;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The application starts lazily, in start(), so that it reads its remote config through the
 * outside hosts' server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalDatabaseTest {

    /** The remote config the app reads at start: every ad slot served by Google ads. */
    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/app/android/config.json",
            "{\"advertisingUnits\":{\"masthead\":{\"googleMobileAds\":{}},"
                    + "\"rectangle\":{\"googleMobileAds\":{}},\"floor\":{\"googleMobileAds\":{}}}}");

    @Before
    public void start() {
        // Rules run their before() ahead of @Before methods, so the app starts after the proxy
        // points at the rule's server.
        RuntimeEnvironment.getApplication();
    }

    /** The app keeps one database helper per process; each test has an application and a database of its own. */
    @After
    public void closeDatabase() throws Exception {
        // ormHelper is a private static field, so it is reached by reflection.
        Field field = GarsatixApplication.class.getDeclaredField("ormHelper");
        field.setAccessible(true);
        ((OrmHelper) field.get(null)).close();
        // Nulling it leaves no closed helper behind for the next test.
        field.set(null, null);
    }

    @Test
    public void favouriteAudiosComeBackWithAdRows() throws Exception {
        OrmHelper orm = GarsatixApplication.getOrmHelper();
        // Waits for the served config, since the ad rows below depend on it.
        awaitRemoteConfig();
        // With no favourites stored the list is empty, with no ad rows either.
        assertTrue(new FavAudiosRequest().loadDataFromNetwork().getFavouriteAudios().isEmpty());
        for (String id : new String[]{"a1", "a2", "a3", "a4"}) {
            orm.addFavAudio(favAudio(id, LayoutType.REAL_AUDIO_PODCAST));
        }

        // With four favourites and all three slots set, the masthead comes first, the big
        // rectangle after the third row and the floor last.
        assertEquals(Arrays.asList("GOOGLE_MASTHEAD", "a1", "a2", "a3", "GOOGLE_BIGRECTANGLE", "a4", "GOOGLE_FLOOR"),
                rows(new FavAudiosRequest().loadDataFromNetwork().getFavouriteAudios()));
        // Passing false asks for the list without ad rows.
        assertEquals(Arrays.asList("a1", "a2", "a3", "a4"),
                rows(new FavAudiosRequest(false).loadDataFromNetwork().getFavouriteAudios()));

        FavAudio a2 = new FavAudioRequest("a2").loadDataFromNetwork();
        assertEquals("title a2", a2.title);
        assertEquals(LayoutType.REAL_AUDIO_PODCAST, a2.audioLayoutType);
        // The day, one day after the epoch, and the nested programme title come back as they were
        // stored.
        assertEquals(new Date(86400000L), a2.day);
        assertEquals("programme", a2.garsatixProgramDetailResponse.title);
        // An unknown id gives null rather than an exception.
        assertNull(new FavAudioRequest("zz").loadDataFromNetwork());
    }

    @Test
    public void favouriteProgrammesAndTheirReloadedEpisode() throws Exception {
        OrmHelper orm = GarsatixApplication.getOrmHelper();
        awaitRemoteConfig();
        for (String id : new String[]{"p1", "p2", "p3", "p4"}) {
            FavProgram program = new FavProgram();
            program.id = id;
            program.title = "title " + id;
            program.images = new HashMap<>();
            program.images.put("size_720x405", "http://img/" + id);
            orm.addFavProgram(program);
        }
        orm.addFavAudio(favAudio("r1", LayoutType.REAL_AUDIO_RELOADED));
        // One reloaded and one podcast favourite, for the detail lookups below.
        orm.addFavAudio(favAudio("a1", LayoutType.REAL_AUDIO_PODCAST));

        // Programmes get the same ad layout as audios, and the favourite audios stored above don't
        // appear in this list.
        assertEquals(Arrays.asList("GOOGLE_MASTHEAD", "p1", "p2", "p3", "GOOGLE_BIGRECTANGLE", "p4", "GOOGLE_FLOOR"),
                rows(new FavProgramsRequest().loadDataFromNetwork().favouritePrograms));
        FavProgram p2 = new FavProgramRequest("p2").loadDataFromNetwork();
        assertEquals("title p2", p2.title);
        assertEquals("http://img/p2", p2.images.get("size_720x405"));
        assertNull(new FavProgramRequest("zz").loadDataFromNetwork());

        FavProgramDetail detail = new FavDetailProgramRequest("p1", "r1").loadDataFromNetwork();
        assertEquals("p1", detail.favProgram.id);
        assertEquals("r1", detail.reloadedProgram.id);
        // a1 is stored as a podcast, so it gives no reloaded episode.
        assertNull(new FavDetailProgramRequest("p1", "a1").loadDataFromNetwork().reloadedProgram);
        // A null reloaded id still finds the programme.
        detail = new FavDetailProgramRequest("p1", null).loadDataFromNetwork();
        assertEquals("p1", detail.favProgram.id);
        assertNull(detail.reloadedProgram);
    }

    @Test
    public void messagesAreEnquedAndListedNewestFirst() throws Exception {
        Calendar older = Calendar.getInstance();
        // A fixed send date, so its exact millis can be checked after storage.
        older.setTimeInMillis(1000000L);
        MessageBuilder builder = new MessageBuilder();
        MessageImpl1 first = builder.setText("Ciao").setEmail("a@b.it").setDeviceUuid("dev")
                .setPhoneString("+39 02-1234").setSendDate(older).create();
        // Reuses the builder after create(); the body check below shows that the email and phone
        // don't carry over.
        MessageImpl1 second = builder.setText("Dopo").create();
        // The body parts are separated by CRLF and the phone is reduced to its digits, so "+39
        // 02-1234" becomes "39021234".
        assertTrue(body(first).contains("\r\n\r\n39021234\r\n"));
        assertFalse(body(second).contains("a@b.it") || body(second).contains("39021234"));

        assertTrue(new MessageEnqueRequest(first).loadDataFromNetwork());
        assertTrue(new MessageEnqueRequest(second).loadDataFromNetwork());
        try {
            // An anonymous subclass that reports SENT, which enqueuing rejects with a
            // RuntimeException.
            new MessageEnqueRequest(new MessageImpl1(Constants.EMPTY, older, "sent", "", "", 0L) {
                @Override
                public Status getStatus() {
                    return Status.SENT;
                }
            }).loadDataFromNetwork();
            fail();
        } catch (RuntimeException expected) {
        }

        // Only the two enqueued messages are deliverable; the rejected one is not among them.
        assertEquals(2, new MessageDeliverableListRequest().loadDataFromNetwork().messages.size());
        // Listed newest first, so "Dopo" comes before "Ciao", whose send date is kept to the
        // millisecond.
        List<MessageImpl1> messages = new MessagesByDescendingDateRequest().loadDataFromNetwork().messages;
        assertEquals("Dopo", messages.get(0).getText());
        assertEquals("Ciao", messages.get(1).getText());
        assertEquals(1000000L, messages.get(1).getSendDate().getTimeInMillis());
    }

    @Test
    public void dbHelperRepairsAFavouriteAudioLayoutType() throws Exception {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        // open() is false while no favourite audio has been stored through the ORM, and true once
        // one has.
        assertFalse(dbHelper.open());
        GarsatixApplication.getOrmHelper().addFavAudio(favAudio("a1", LayoutType.REAL_AUDIO_PODCAST));

        assertTrue(dbHelper.open());
        // The stored podcast row is the one broken record found.
        Cursor cursor = dbHelper.getFavAudioBrokenRecords();
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getCount());
        assertEquals("a1", cursor.getString(cursor.getColumnIndex("id")));
        assertEquals("REAL_AUDIO_PODCAST", cursor.getString(cursor.getColumnIndex("audioLayoutType")));
        cursor.close();
        assertEquals(1, dbHelper.updateFavAudioLayoutType(LayoutType.REAL_AUDIO_RELOADED, "a1"));
        dbHelper.close();
        // The ORM reads back the type that DBHelper wrote, so both work on the same table.
        assertEquals(LayoutType.REAL_AUDIO_RELOADED, new FavAudioRequest("a1").loadDataFromNetwork().audioLayoutType);
    }

    private static FavAudio favAudio(String id, LayoutType type) {
        FavAudio favAudio = new FavAudio();
        favAudio.id = id;
        favAudio.audioLayoutType = type;
        favAudio.title = "title " + id;
        // 86400000 ms is one day after the epoch, and the audio test expects this Date back.
        favAudio.day = new Date(86400000L);
        favAudio.garsatixProgramDetailResponse = new GarsatixProgramDetailResponse();
        favAudio.garsatixProgramDetailResponse.title = "programme";
        return favAudio;
    }

    /** Each row's id, or the layout type of an ad row. */
    private static List<String> rows(List<? extends GarsatixAdvObj> list) {
        List<String> rows = new ArrayList<>();
        for (GarsatixAdvObj row : list) {
            // Rows are favourite audios or favourite programmes; any other type would fail the
            // cast.
            String id = row instanceof FavAudio ? ((FavAudio) row).id : ((FavProgram) row).id;
            // Ad rows carry no id, so they are listed by the name of their layout type.
            rows.add(id != null ? id : row.layoutType.name());
        }
        return rows;
    }

    private static String body(MessageImpl1 message) throws Exception {
        Buffer buffer = new Buffer();
        // Writes the request body into an okio Buffer and reads it back as UTF-8 text.
        message.getBody().writeTo(buffer);
        return buffer.readUtf8();
    }

    /** The app reads its remote config in the background when it starts. */
    private static void awaitRemoteConfig() {
        // Done once the masthead's googleMobileAds, which the rule's config sets, is present.
        Await.until(() -> GarsatixApplication.getInstance().getRemoteConfig().getAdvertisingUnits().getMasthead().googleMobileAds != null);
    }
}
