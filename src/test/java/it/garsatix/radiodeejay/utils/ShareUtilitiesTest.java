/*
 * Checks the share texts ShareUtilities builds for each kind of item, and the intents it sends for
 * e-mail, WhatsApp, SMS, clipboard, Facebook and Messenger. It also checks the popup entries each
 * OptionType gets. Items are built from JSON with Gson, holding only the fields a text uses. The
 * shared helper reads the chooser each share started, and entries reads a filled popup back into
 * OptionItemType values through their item ids.
 */
package it.garsatix.radiodeejay.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.facebook.FacebookActivity;
import com.google.gson.Gson;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.adapters.OptionsAdapter.OptionType;
import it.garsatix.radiodeejay.models.dialog.OptionItemType;
import it.garsatix.radiodeejay.models.garsatix.FavProgram;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.GarsatixTrack;
import it.garsatix.radiodeejay.models.garsatix.SingRingSong;
import it.garsatix.radiodeejay.models.garsatix.SongDetail;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static it.garsatix.radiodeejay.models.dialog.OptionItemType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilitiesTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void sharesEachItemsTextThroughEachChannel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        assertEquals("Sto ascoltando Deejay Time http://p.example/dt", ShareUtilities.shareFavProgramString(activity,
                gson.fromJson("{\"title\":\"Deejay Time\",\"url\":\"http://p.example/dt\"}", FavProgram.class)));
        assertEquals("Hit è al 7 posto della 50 Songs", ShareUtilities.shareFiftySongsSongString(activity,
                gson.fromJson("{\"name\":\"Hit\",\"position\":7}", GarsatixTrack.class)));
        // The reloaded title 20240501 is read as year, month and day and written back as
        // 01/05/2024.
        assertEquals("La puntata del 01/05/2024 di Show http://r.example/1", ShareUtilities.shareReloadedString(activity,
                gson.fromJson("{\"title\":\"Show\",\"reloaded\":{\"title\":\"20240501\",\"url\":\"http://r.example/1\"}}", GarsatixProgramDetailResponse.class)));
        SongDetail song = gson.fromJson("{\"title\":\"Bella Canzone!\",\"artist\":\"Band\"}", SongDetail.class);
        // The link takes the title in lower case, with the space turned into a hyphen and the "!"
        // dropped, giving bella-canzone, followed by the song id 42.
        assertEquals("Il testo di Bella Canzone! di Band http://www.garsatix.it/testi/bella-canzone/42/",
                ShareUtilities.shareLyricsSongString(activity, song, gson.fromJson("{\"id\":\"42\"}", SingRingSong.class)));
        // Without a SingRingSong there is no link, yet the trailing space is kept.
        assertEquals("Il testo di Bella Canzone! di Band ", ShareUtilities.shareLyricsSongString(activity, song, null));
        // The blog text puts title and summary in quotes, joined by " - ", then the URL.
        assertEquals("\"Titolo - Sommario\" http://b.example/1", ShareUtilities.shareBlogPostString(activity, "Titolo", "Sommario", "http://b.example/1"));

        // sharePost quotes only the title, so every channel below must carry this same text.
        String text = "\"Titolo\" http://n.example/1";
        ShareUtilities.sharePost(activity, "Titolo", "http://n.example/1", EMAIL);
        Intent sent = shared(activity);
        // E-mail goes through a chooser with the message/rfc822 type.
        assertEquals("message/rfc822", sent.getType());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        ShareUtilities.sharePost(activity, "Titolo", "http://n.example/1", WHATSAPP);
        sent = shared(activity);
        // WhatsApp is targeted by package, so only that app can take it.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        ShareUtilities.sharePost(activity, "Titolo", "http://n.example/1", SHARE_SMS);
        sent = shared(activity);
        assertEquals("text/plain", sent.getType());
        // SMS uses a plain text chooser with no package, so any app that takes text may answer.
        assertNull(sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        ShareUtilities.copyLink(activity, text);
        assertEquals(text, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // Copying also shows a toast, read here from the latest one.
        assertEquals(activity.getString(R.string.linkcopiedtoclipboard), ShadowToast.getTextOfLatestToast());

        // Granted at install on a device, as a normal permission the manifest asks for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The SDK's event logging asks Google's advertising-id service once: it gets a binder that
        // answers no id, instead of none at all.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder());
        // The post carries an empty images object, giving sharePostOnFacebook an images map with
        // no entries.
        GarsatixPost post = gson.fromJson("{\"title\":\"Titolo\",\"permalink\":\"http://n.example/1\",\"images\":{}}", GarsatixPost.class);
        ShareUtilities.sharePostOnFacebook(activity, post);
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), feed.getComponent().getClassName());
        // The dialog arguments travel in this bundle: the action names the feed dialog, and params
        // holds the text and link.
        Bundle dialog = feed.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("feed", dialog.getString("action"));
        assertEquals(text, dialog.getBundle("params").getString("description"));
        assertEquals("http://n.example/1", dialog.getBundle("params").getString("link"));
        // With no Messenger app here, its dialog answers through FacebookActivity that it cannot show.
        ShareUtilities.sharePostOnFacebookMessenger(activity, post);
        Intent messenger = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), messenger.getComponent().getClassName());
        assertEquals("PassThrough", messenger.getAction());
        // Waits until the advertising-id connection has been unbound, so that lookup has ended
        // before the test finishes.
        Await.until(() -> !shadowOf(activity.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void fillsThePopupWithTheEntriesOfEachOptionType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With neither WhatsApp nor Messenger installed, the add-to-favourites popup gets the five
        // entries that need no other app.
        assertEquals(Arrays.asList(SHARE_FACEBOOK, SHARE_SMS, COPY_LINK, EMAIL, ADD_TO_FAV_GENERIC),
                entries(activity, OptionType.SHARE_ADD_TO_FAV));
        // The programme notification popup has only the remove entry.
        assertEquals(Arrays.asList(REM_FROM_PROGRAM_NOTIF), entries(activity, OptionType.REMOVE_PROGRAM_NOTIF));

        for (String app : new String[]{"com.whatsapp", "com.facebook.orca"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // With both apps installed, Messenger follows Facebook and WhatsApp follows e-mail, and
        // the last entry now depends on the OptionType.
        assertEquals(Arrays.asList(SHARE_FACEBOOK, FACEBOOK_MESSENGER, SHARE_SMS, COPY_LINK, EMAIL, WHATSAPP, REM_FROM_LEGGIDOPO_GENERIC),
                entries(activity, OptionType.SHARE_REMOVE_FROM_LEGGIDOPO));
        // Every OptionItemType must map to an id and back to itself, which the entries helper
        // relies on to read the popup.
        for (OptionItemType type : OptionItemType.values())
            assertEquals(type, OptionItemType.itemType(OptionItemType.typeId(type)));
    }

    /**
     * The text sent through the chooser that the last share opened.
     */
    private static Intent shared(Activity activity) {
        // Each call takes the next started activity, so it must follow exactly one share; the
        // chooser wraps the real intent as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The types of the popup's entries, in their order, read back from their ids.
     */
    private static List<OptionItemType> entries(Activity activity, OptionType optionType) {
        // A new View serves as the popup's anchor; the popup is filled and read but never shown.
        PopupMenu popup = new PopupMenu(activity, new View(activity));
        ShareUtilities.buildPopUpWithOptionType(optionType, popup);
        Menu menu = popup.getMenu();
        List<OptionItemType> types = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            types.add(OptionItemType.itemType(menu.getItem(i).getItemId()));
        return types;
    }
}
