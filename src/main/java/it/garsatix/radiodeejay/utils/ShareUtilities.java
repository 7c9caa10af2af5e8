/*
 * Builds share text for blog posts, programs, songs, posts and podcasts, and sends it by email,
 * WhatsApp, the system send chooser, or the Facebook share and Messenger dialogs. Each content
 * type follows the same path: a String builder fills a string-resource template by replacing
 * placeholders such as #program or #url, and a dispatcher routes that text by OptionItemType. The
 * Facebook variants pair the same text with a permalink and an image URL before calling
 * shareOnFacebook or shareOnFacebookMessenger. buildPopUpWithOptionType fills popup menus whose
 * item ids come from OptionItemType.typeId, so a selected item can be mapped back to the type the
 * dispatchers take. Every member is static and no state is kept between calls.
 */
package it.garsatix.radiodeejay.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.adapters.OptionsAdapter.OptionType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixBlog;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPalinsestoProgram;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPodcast;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.GarsatixTrack;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavProgram;
import it.garsatix.radiodeejay.models.garsatix.SingRingSong;
import it.garsatix.radiodeejay.models.garsatix.SongDetail;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixDetailPostResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.models.dialog.OptionItemType;
import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.models.earone.EarOneSong;
import it.zenvolio.handroix.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Stateless holder of static helpers; every method reads what it needs from its arguments, string
 * resources or the application singleton.
 */
public class ShareUtilities {

    /**
     * Callers pass the WhatsApp and Messenger package strings from resources. The result is false
     * whenever the package manager throws NameNotFoundException. Where the platform limits which
     * packages an app may see, that includes installed apps that are hidden from this one.
     */
    public static boolean appInstalled(String packageName) {
        // The application singleton's package manager is used, so the check needs no Context from
        // the caller.
        PackageManager pm = GarsatixApplication.getInstance().getPackageManager();
        // Starts false so that only a successful lookup flips it.
        boolean app_installed = false;
        try {
            // The PackageInfo result is discarded; the call matters only for whether it throws,
            // and GET_ACTIVITIES just picks which details would be filled in.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is the expected negative answer, not an error, so the exception is
            // swallowed.
            app_installed = false;

        }
        return app_installed;
    }

    /**
     * Dispatcher pattern used by every plain-text share below: EMAIL goes to the email chooser,
     * WHATSAPP to the WhatsApp-targeted send, and any other value goes to shareSMS, which opens
     * the generic send chooser.
     */
    public static void shareBlogPost(Context context, String title, String excerpt, String permalink, OptionItemType type) {

        String textToshare = shareBlogPostString(context, title, excerpt, permalink);

        // The comparisons use ==, so a null type matches neither branch and also ends in shareSMS.
        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }

    }

    public static String shareBlogPostString(Context context, String title, String excerpt, String permalink) {
        // The title and excerpt are quoted together and the link follows; for example title "A",
        // excerpt "B" and permalink "p" give "\"A - B\" p". A null part is concatenated as the
        // text "null".
        return "\"" + title + " - " + excerpt + "\" " + permalink;
    }

    public static void shareBlogPostOnFacebook(Context context, String title, String excerpt, String permalink, GarsatixBlog garsatixBlog) {

        String text = shareBlogPostString(context, title, excerpt, permalink);
        // The image is picked from the blog's image set; shareOnFacebook later drops it if it is
        // null or lacks "http".
        String imageUrl = Utilities.getBlogImageForList(garsatixBlog.images);
        shareOnFacebook(context, text, permalink, imageUrl);
    }

    /**
     * Same text, link and image as the Facebook feed variant, but delivered through the Messenger
     * dialog.
     */
    public static void shareBlogPostOnFacebookMessenger(Context context, String title, String excerpt, String permalink, GarsatixBlog garsatixBlog) {

        String text = shareBlogPostString(context, title, excerpt, permalink);
        String imageUrl = Utilities.getBlogImageForList(garsatixBlog.images);
        shareOnFacebookMessenger(context, text, permalink, imageUrl);
    }

    /**
     * Shares a saved program through the same EMAIL / WHATSAPP / fallback routing as the other
     * dispatchers.
     */
    public static void shareFavProgram(Context context, FavProgram favProgram, OptionItemType type) {

        String textToshare = shareFavProgramString(context, favProgram);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }

    }

    public static String shareFavProgramString(Context context, FavProgram favProgram) {
        // String.replace swaps every occurrence of a placeholder, and it throws
        // NullPointerException when the replacement is null, so favProgram.title and
        // favProgram.url must be set.
        return context.getString(R.string.share_favprogram)
                .replace("#program", favProgram.title)
                .replace("#url", favProgram.url);
    }

    public static void shareFavProgramOnFacebook(Context context, FavProgram favProgram) {

        String text = shareFavProgramString(context, favProgram);
        // The program's detail-sized image is used as the preview picture.
        String image_url = Utilities.getProgrammaImageForDetail(favProgram.images);
        // The Facebook link is the generic app link rather than favProgram.url, which only appears
        // inside the text.
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebook(context, text, permalink, image_url);
    }

    public static void shareFavProgramOnFacebookMessenger(Context context, FavProgram favProgram) {

        String text = shareFavProgramString(context, favProgram);
        String image_url = Utilities.getProgrammaImageForDetail(favProgram.images);
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Plain-text song shares use only the title template, unlike the Facebook variants of the same
     * song, which use the lyrics text and link.
     */
    public static void shareSong(Context context, SongDetail songDetail, OptionItemType type) {

        String textToshare = shareSongString(context, songDetail);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }

    }

    public static String shareSongString(Context context, SongDetail songDetail) {
        // Only #titolobrano is filled; any other placeholder in the template is left as is.
        return context.getString(R.string.share_earone_song).replace("#titolobrano", songDetail.title);
    }

    /**
     * Uses the lyrics text rather than shareSongString, so the posted description includes the
     * artist and, when singRingSong is known, the lyrics link.
     */
    public static void shareSongOnFacebook(Context context, SongDetail songDetail, SingRingSong singRingSong) {

        String text = shareLyricsSongString(context, songDetail, singRingSong);
        String permalink = null;
        // A lyrics URL can only be built from a SingRing id, so it is attempted only when the song
        // is present.
        if (singRingSong != null) {
            permalink = shareLyricSongURLString(songDetail, singRingSong);
        }
        // shareLyricSongURLString never returns null, so this fallback to the app link runs only
        // when singRingSong was null.
        if (permalink == null) {
            permalink = context.getString(R.string.webLink); // app short link
        }
        // The song's cover serves as the preview image.
        shareOnFacebook(context, text, permalink, songDetail.getCoverUrl());
    }

    /**
     * Mirrors shareSongOnFacebook step for step, ending in the Messenger dialog instead.
     */
    public static void shareSongOnFacebookMessenger(Context context, SongDetail songDetail, SingRingSong singRingSong) {

        String text = shareLyricsSongString(context, songDetail, singRingSong);
        String permalink = null;
        if (singRingSong != null) {
            permalink = shareLyricSongURLString(songDetail, singRingSong);
        }
        if (permalink == null) {
            permalink = context.getString(R.string.webLink); // app short link
        }
        shareOnFacebookMessenger(context, text, permalink, songDetail.getCoverUrl());
    }

    /**
     * Routes an EarOne chart song through the shared dispatcher rules.
     */
    public static void shareEarOneSong(Context context, EarOneSong earOneSong, OptionItemType type) {

        String textToshare = shareEarOneSongString(context, earOneSong);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }

    }

    public static String shareEarOneSongString(Context context, EarOneSong earOneSong) {
        // Shares the same template as shareSongString, filled from the EarOne song's title.
        return context.getString(R.string.share_earone_song).replace("#titolobrano", earOneSong.title);
    }

    public static void shareEarOneSongOnFacebook(Context context, EarOneSong earOneSong) {

        String text = shareEarOneSongString(context, earOneSong);
        // No song-specific page exists here, so the generic app link is shared.
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebook(context, text, permalink, earOneSong.getCoverUrl());
    }

    public static void shareEarOneSongOnFacebookMessenger(Context context, EarOneSong earOneSong) {

        String text = shareEarOneSongString(context, earOneSong);
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebookMessenger(context, text, permalink, earOneSong.getCoverUrl());
    }

    /**
     * Routes a song from the fifty-songs chart through the shared dispatcher rules.
     */
    public static void shareFiftySongsSong(Context context, GarsatixTrack garsatixTrack, OptionItemType type) {

        String textToshare = shareFiftySongsSongString(context, garsatixTrack);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }

    }

    public static String shareFiftySongsSongString(Context context, GarsatixTrack garsatixTrack) {
        // Both the title and chart position are filled; a track at position 7 puts "7" wherever
        // #posbrano appears, since String.valueOf turns the int into text.
        return context.getString(R.string.share_50_song).replace("#titolobrano", garsatixTrack.name).replace("#posbrano", String.valueOf(garsatixTrack.position));

    }

    public static void shareFiftySongsSongOnFacebook(Context context, GarsatixTrack garsatixTrack) {

        String text = shareFiftySongsSongString(context, garsatixTrack);
        // The link is the fixed chart page from resources, not a per-track URL.
        String permalink = context.getString(R.string.fifty_songs_link);
        // The track's coverUrl is passed on as is, and shareOnFacebook skips it if it is null or
        // lacks "http".
        String image_url = garsatixTrack.coverUrl;
        shareOnFacebook(context, text, permalink, image_url);
    }

    public static void shareFiftySongsSongOnFacebookMessenger(Context context, GarsatixTrack garsatixTrack) {

        String text = shareFiftySongsSongString(context, garsatixTrack);
        String permalink = context.getString(R.string.fifty_songs_link);
        String image_url = garsatixTrack.coverUrl;
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Routes a recently played song through the shared dispatcher rules.
     */
    public static void shareRecentiSong(Context context, EarOneSong earOneSong, OptionItemType type) {

        String textToshare = shareRecentiSongString(context, earOneSong);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }

    }

    public static String shareRecentiSongString(Context context, EarOneSong earOneSong) {
        // Uses its own template but, like the other song builders, fills only the title.
        return context.getString(R.string.share_recenti_song).replace("#titolobrano", earOneSong.title);
    }

    public static void shareRecentiSongOnFacebook(Context context, EarOneSong earOneSong) {

        String text = shareRecentiSongString(context, earOneSong);
        // Recent songs also fall back to the generic app link.
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebook(context, text, permalink, earOneSong.getCoverUrl());
    }

    public static void shareRecentiSongOnFacebookMessenger(Context context, EarOneSong earOneSong) {

        String text = shareRecentiSongString(context, earOneSong);
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebookMessenger(context, text, permalink, earOneSong.getCoverUrl());
    }


    /**
     * Plain-text counterpart of the lyrics shares, with the same routing as the other dispatchers.
     */
    public static void shareLyricsSong(Context context, SongDetail songDetail, SingRingSong singRingSong, OptionItemType type) {
        String textToshare = shareLyricsSongString(context, songDetail, singRingSong);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    /**
     * The URL is computed first so the #url placeholder can be resolved after the title and artist
     * are filled in.
     */
    public static String shareLyricsSongString(Context context, SongDetail songDetail, SingRingSong singRingSong) {
        String finalUrl = null;
        if (singRingSong != null) {
            finalUrl = shareLyricSongURLString(songDetail, singRingSong);
        }

        // Title and artist must both be non-null, because String.replace rejects null
        // replacements.
        String shareText = context.getString(R.string.share_lyric_song).replace("#titolobrano", songDetail.title).replace("#nomeartista", songDetail.artist);

        if (finalUrl != null) {
            shareText = shareText.replace("#url", finalUrl);
        } else {
            // Without a SingRing song the placeholder is removed rather than left visible in the
            // shared text.
            shareText = shareText.replace("#url", "");
        }
        return shareText;
    }

    /**
     * Builds the lyrics page URL by putting a slug of the song title and the SingRing id into a
     * fixed path.
     */
    public static String shareLyricSongURLString(SongDetail songDetail, SingRingSong singRingSong) {

        String template = "http://www.garsatix.it/testi/<titolo-brano-url-encodato>/<singring-id>/";

        String finalUrl = template;
        try {
            // Slug example: "Hello, World!" loses the comma and bang to give "Hello World", the
            // space becomes a hyphen, and lowercasing gives "hello-world". Each space becomes its
            // own hyphen, so "A  B" turns into "a--b".
            String trackTitle = songDetail.title.replaceAll("[^A-Za-z0-9 ]", "").replace(" ", "-").toLowerCase();

            //remove all non alphanumeric characters and then replace whitespace characters with a hyphen character

            trackTitle = URLEncoder.encode(trackTitle, "utf-8");
            // After the filtering only letters, digits and hyphens remain, so URL encoding leaves
            // the slug unchanged; for "hello-world" and id "42" the result ends in
            // /testi/hello-world/42/.
            finalUrl = template.replace("<titolo-brano-url-encodato>", trackTitle);
            // String.replace throws if singRingSong.id is null, and that exception is not caught
            // here.
            finalUrl = finalUrl.replace("<singring-id>", singRingSong.id);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not reached in
            // practice; if it were, the template with its placeholders would be returned.
            e.printStackTrace();
        }
        return finalUrl;
    }

    /**
     * Shares a program's reloaded episode through the shared dispatcher rules.
     */
    public static void shareReloaded(Context context, GarsatixProgramDetailResponse garsatixProgramDetailResponse, OptionItemType type) {
        String textToShare = shareReloadedString(context, garsatixProgramDetailResponse);
        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToShare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToShare);
        } else {
            shareSMS(context, textToShare);
        }
    }

    public static String shareReloadedString(Context context, GarsatixProgramDetailResponse garsatixProgramDetailResponse) {
        // The reloaded entry's title holds its date as yyyyMMdd and is parsed first, so it can be
        // reformatted as dd/MM/yyyy for the text.
        Date currDate = DateUtilities.convertStringToDate(garsatixProgramDetailResponse.reloaded.title, "yyyyMMdd");
        String dateConverted = DateUtilities.convertDateToString(currDate, "dd/MM/yyyy");

        // Fills the date, the program title and the reloaded episode URL; all three must be
        // non-null for String.replace.
        return context.getString(R.string.share_reloaded)
                .replace("#date", dateConverted)
                .replace("#program", garsatixProgramDetailResponse.title)
                .replace("#url", garsatixProgramDetailResponse.reloaded.url);
    }

    public static void shareReloadedOnFacebook(Context context, GarsatixProgramDetailResponse garsatixProgramDetailResponse) {
        String text = shareReloadedString(context, garsatixProgramDetailResponse);
        // Unlike most program shares, the Facebook link here is the episode's own URL rather than
        // the app link.
        String permalink = garsatixProgramDetailResponse.reloaded.url;
        // The program's detail image serves as the preview.
        String image_url = garsatixProgramDetailResponse.imageUrlDetail;
        shareOnFacebook(context, text, permalink, image_url);
    }

    public static void shareReloadedOnFacebookMessenger(Context context, GarsatixProgramDetailResponse garsatixProgramDetailResponse) {
        String text = shareReloadedString(context, garsatixProgramDetailResponse);
        String permalink = garsatixProgramDetailResponse.reloaded.url;
        String image_url = garsatixProgramDetailResponse.imageUrlDetail;
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Routes the song currently on air through the shared dispatcher rules.
     */
    public static void shareOnAirSong(Context context, EarOneNowResponse earOneNowResponse, OptionItemType type) {
        String textToshare = shareOnAirSongString(context, earOneNowResponse);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    public static String shareOnAirSongString(Context context, EarOneNowResponse earOneNowResponse) {
        // The song comes from the result field of the EarOne now-playing response, which must be
        // non-null.
        return context.getString(R.string.share_onair_song).replace("#titolobrano", earOneNowResponse.result.title);
    }

    public static void shareOnAirSongOnFacebook(Context context, EarOneNowResponse earOneNowResponse) {

        String text = shareOnAirSongString(context, earOneNowResponse);
        String permalink = context.getString(R.string.webLink); // app short link
        // Cover art comes from the same now-playing result used for the text.
        shareOnFacebook(context, text, permalink, earOneNowResponse.result.getCoverUrl());
    }

    public static void shareOnAirSongOnFacebookMessenger(Context context, EarOneNowResponse earOneNowResponse) {

        String text = shareOnAirSongString(context, earOneNowResponse);
        String permalink = context.getString(R.string.webLink); // app short link
        shareOnFacebookMessenger(context, text, permalink, earOneNowResponse.result.getCoverUrl());
    }

    /**
     * Routes the program currently on air through the shared dispatcher rules.
     */
    public static void shareOnAirProgram(Context context, GarsatixOnAirProgramResponse garsatixOnAirProgramResponse, OptionItemType type) {
        String textToshare = shareOnAirProgramString(context, garsatixOnAirProgramResponse);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    public static String shareOnAirProgramString(Context context, GarsatixOnAirProgramResponse garsatixOnAirProgramResponse) {
        // Only #program is filled, taken from the on-air response's program name.
        return context.getString(R.string.share_onair_program).replace("#program", garsatixOnAirProgramResponse.program.name);
    }

    public static void shareOnAirProgramOnFacebook(Context context, GarsatixOnAirProgramResponse garsatixOnAirProgramResponse) {

        String text = shareOnAirProgramString(context, garsatixOnAirProgramResponse);
        String permalink = context.getString(R.string.webLink); // app short link
        // The picture is the program's detail image, chosen from its image set by the Utilities
        // helper.
        String image_url = Utilities.getProgrammaImageForDetail(garsatixOnAirProgramResponse.program.images);
        shareOnFacebook(context, text, permalink, image_url);
    }

    /**
     * Same text, link and image as shareOnAirProgramOnFacebook, sent through the Messenger dialog.
     */
    public static void shareOnAirProgramOnFacebookMessage(Context context, GarsatixOnAirProgramResponse garsatixOnAirProgramResponse) {

        String text = shareOnAirProgramString(context, garsatixOnAirProgramResponse);
        String permalink = context.getString(R.string.webLink); // app short link
        String image_url = Utilities.getProgrammaImageForDetail(garsatixOnAirProgramResponse.program.images);
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }



    /**
     * Routes a news post through the shared dispatcher rules, taking title and link as raw
     * strings.
     */
    public static void sharePost(Context context, String title, String permalink, OptionItemType type) {
        String textToshare = sharePostString(context, title, permalink);

        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    public static String sharePostString(Context context, String title, String permalink) {
        // Quotes the title and appends the link: title "T" with permalink "p" gives "\"T\" p".
        return "\"" + title + "\" " + permalink;
    }

    public static void sharePostOnFacebook(Context context, GarsatixPost garsatixPost) {

        // The post's link URL is both embedded in the text and, below, used as the content URL.
        String text = sharePostString(context, garsatixPost.title, garsatixPost.getLinkUrl());
        // The small list-size news image is chosen as the preview.
        String image_url = Utilities.getNewsImageForListSmall(garsatixPost.images);
        shareOnFacebook(context, text, garsatixPost.getLinkUrl(), image_url);
    }

    public static void sharePostOnFacebookMessenger(Context context, GarsatixPost garsatixPost) {

        String text = sharePostString(context, garsatixPost.title, garsatixPost.getLinkUrl());
        String image_url = Utilities.getNewsImageForListSmall(garsatixPost.images);
        shareOnFacebookMessenger(context, text, garsatixPost.getLinkUrl(), image_url);
    }

    /**
     * Delegates to the GarsatixPost overload, so the response's post must be non-null.
     */
    public static void sharePostOnFacebookMessenger(Context context, GarsatixDetailPostResponse garsatixDetailPostResponse) {
        sharePostOnFacebookMessenger(context, garsatixDetailPostResponse.post);
    }

    /**
     * Unwraps the detail response and delegates, so the response's post must be non-null.
     */
    public static void sharePostOnFacebook(Context context, GarsatixDetailPostResponse garsatixDetailPostResponse) {
        sharePostOnFacebook(context, garsatixDetailPostResponse.post);
    }

    /**
     * Routes a schedule entry through the shared dispatcher rules.
     */
    public static void sharePalinsestoProgram(Context context, GarsatixPalinsestoProgram garsatixPalinsestoProgram, OptionItemType type) {
        String textToshare = sharePalinsestoProgramString(context, garsatixPalinsestoProgram);
        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    public static String sharePalinsestoProgramString(Context context, GarsatixPalinsestoProgram garsatixPalinsestoProgram) {
        // Reuses the saved-program template, so a schedule entry reads the same as a saved program
        // when shared.
        return context.getString(R.string.share_favprogram)
                .replace("#program", garsatixPalinsestoProgram.title)
                .replace("#url", garsatixPalinsestoProgram.url);
    }

    public static void sharePalinsestoProgramOnFacebook(Context context, GarsatixPalinsestoProgram garsatixPalinsestoProgram) {

        String text = sharePalinsestoProgramString(context, garsatixPalinsestoProgram);
        String permalink = context.getString(R.string.webLink); // app short link
        // The image comes from the schedule entry's own image set, while the link is the generic
        // app link.
        String image_url = Utilities.getProgrammaImageForDetail(garsatixPalinsestoProgram.images);
        shareOnFacebook(context, text, permalink, image_url);
    }

    public static void sharePalinsestoProgramOnFacebookMessenger(Context context, GarsatixPalinsestoProgram garsatixPalinsestoProgram) {

        String text = sharePalinsestoProgramString(context, garsatixPalinsestoProgram);
        String permalink = context.getString(R.string.webLink); // app short link
        String image_url = Utilities.getProgrammaImageForDetail(garsatixPalinsestoProgram.images);
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Routes an on-demand program through the shared dispatcher rules; the extra string is handed
     * on to the text builder.
     */
    public static void shareOnDemandProgram(Context context, GarsatixOnDemand garsatixOnDemand, String programmaImage, OptionItemType type) {
        String textToshare = shareOnDemandProgramString(context, garsatixOnDemand, programmaImage);
        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    public static String shareOnDemandProgramString(Context context, GarsatixOnDemand garsatixOnDemand, String programmaImage) {
        // Uses the saved-program template, with #url filled from the programmaImage argument.
        return context.getString(R.string.share_favprogram)
                .replace("#program", garsatixOnDemand.title)
                .replace("#url", programmaImage);
    }

    public static void shareOnDemandProgramOnFacebook(Context context, GarsatixOnDemand garsatixOnDemand, String programmaImage) {

        String text = shareOnDemandProgramString(context, garsatixOnDemand, programmaImage);
        String permalink = context.getString(R.string.webLink); // app short link
        // The preview image is picked from garsatixOnDemand.images, independent of the
        // programmaImage argument.
        String image_url = Utilities.getProgrammaImageForDetail(garsatixOnDemand.images);
        shareOnFacebook(context, text, permalink, image_url);
    }

    public static void shareOnDemandProgramOnFacebookMessenger(Context context, GarsatixOnDemand garsatixOnDemand, String programmaImage) {

        String text = shareOnDemandProgramString(context, garsatixOnDemand, programmaImage);
        String permalink = context.getString(R.string.webLink); // app short link
        String image_url = Utilities.getProgrammaImageForDetail(garsatixOnDemand.images);
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Overload for a podcast with its program name and day supplied separately.
     */
    public static void sharePodcast(Context context, GarsatixPodcast garsatixPodcast, String programmaName, Date date, OptionItemType type) {
        String textToshare = sharePodcastString(context, garsatixPodcast, programmaName, date);
        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    /**
     * Overload for a saved audio item, which carries its own program and day.
     */
    public static void sharePodcast(Context context, FavAudio favAudio, OptionItemType type) {
        String textToshare = sharePodcastString(context, favAudio);
        if (type == OptionItemType.EMAIL) {
            shareEmail(context, textToshare);
        } else if (type == OptionItemType.WHATSAPP) {
            shareWhatsApp(context, textToshare);
        } else {
            shareSMS(context, textToshare);
        }
    }

    public static String sharePodcastString(Context context, GarsatixPodcast garsatixPodcast, String programmaName, Date date) {
        // Fills four placeholders; the date is written as dd/MM/yyyy, and every value must be
        // non-null for String.replace.
        return context.getString(R.string.share_podcast)
                .replace("#podcast", garsatixPodcast.title)
                .replace("#program", programmaName)
                .replace("#date", DateUtilities.convertDateToString(date, "dd/MM/yyyy"))
                .replace("#url", garsatixPodcast.url);
    }

    /**
     * Reads the program title and day from the saved item, so its garsatixProgramDetailResponse
     * must be non-null.
     */
    public static String sharePodcastString(Context context, FavAudio favAudio) {
        return context.getString(R.string.share_podcast)
                .replace("#podcast", favAudio.title)
                .replace("#program", favAudio.garsatixProgramDetailResponse.title)
                .replace("#date", DateUtilities.convertDateToString(favAudio.day, "dd/MM/yyyy"))
                .replace("#url", favAudio.url);
    }

    public static void sharePodcastOnFacebook(Context context, GarsatixPodcast garsatixPodcast, String programmaImage, String programmaName, Date date) {


        String text = sharePodcastString(context, garsatixPodcast, programmaImage, date);
        // The podcast's own URL is the link shown in the Facebook share.
        String permalink = garsatixPodcast.url;
        String image_url = programmaName;
        shareOnFacebook(context, text, permalink, image_url);
    }

    /**
     * Saved audio uses its program's detail image as the preview and its own URL as the link.
     */
    public static void sharePodcastOnFacebook(Context context, FavAudio favAudio) {
        String text = sharePodcastString(context, favAudio);
        String permalink = favAudio.url;
        String image_url = favAudio.garsatixProgramDetailResponse.imageUrlDetail;
        shareOnFacebook(context, text, permalink, image_url);
    }

    public static void sharePodcastOnFacebookMessenger(Context context, GarsatixPodcast garsatixPodcast, String programmaImage, String programmaName, Date date) {

        String text = sharePodcastString(context, garsatixPodcast, programmaImage, date);
        String permalink = garsatixPodcast.url;
        String image_url = programmaName;
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Messenger counterpart of the FavAudio Facebook share, with the same text, link and image.
     */
    public static void sharePodcastOnFacebookMessenger(Context context, FavAudio favAudio) {
        String text = sharePodcastString(context, favAudio);
        String permalink = favAudio.url;
        String image_url = favAudio.garsatixProgramDetailResponse.imageUrlDetail;
        shareOnFacebookMessenger(context, text, permalink, image_url);
    }

    /**
     * Adds items to the popup's menu according to optionType; it only appends, so a caller reusing
     * a popup gets items added after any already there.
     */
    public static void buildPopUpWithOptionType(OptionType optionType, PopupMenu popup) {
        // Both lookups run before the switch, so every call, including each recursive SHARE_BASE
        // call, queries the package manager twice.
        boolean installed = appInstalled(GarsatixApplication.getInstance().getString(R.string.whatsappstring));
        boolean messangerInstalled = appInstalled(GarsatixApplication.getInstance().getString(R.string.messenger));

        // There is no default branch, so an OptionType not listed here adds no items.
        switch (optionType) {
            case SHARE_REMOVE_FROM_ASCOLTADOPO: {
                // Composite cases recurse into SHARE_BASE first, so the share items always come
                // before the single extra action.
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                // Passing the current menu size as the order value appends the item after
                // everything already added; here that is after the last share entry.
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.REM_FROM_FAV_GENERIC), popup.getMenu().size(), R.string.remfromfav_label);
            }
            break;
            case SHARE_REMOVE_FROM_LEGGIDOPO: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.REM_FROM_LEGGIDOPO_GENERIC), popup.getMenu().size(), R.string.remfromread_label);
            }
            break;
            case SHARE_ADD_TO_ASCOLTADOPO: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.ADD_TO_FAV_GENERIC), popup.getMenu().size(), R.string.addtofav_label);
            }
            break;
            case SHARE_ADD_TO_LEGGIDOPO: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.ADD_TO_LEGGIDOPO_GENERIC), popup.getMenu().size(), R.string.addtoread_label);
            }
            break;
            case SHARE_ADD_TO_FAV: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.ADD_TO_FAV_GENERIC), popup.getMenu().size(), R.string.addtofavorites_label);
            }
            break;
            case SHARE_REMOVE_FROM_FAV: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.REM_FROM_FAV_GENERIC), popup.getMenu().size(), R.string.remfromfav2_label);
            }
            break;
            // Adds the same buy item as SHARE_BUY below.
            case SHARE_SHARELYRICS_BUY: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.BUY_SONG), popup.getMenu().size(), R.string.buy_label);
            }
            break;
            case SHARE_BUY: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.BUY_SONG), popup.getMenu().size(), R.string.buy_label);
            }
            break;
            // Facebook, SMS, copy link and email are always offered; Messenger and WhatsApp appear
            // only when their packages are found, keeping the later dispatchers from targeting a
            // missing app.
            case SHARE_BASE: {
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.SHARE_FACEBOOK), popup.getMenu().size(), R.string.share_facebook);

                if (messangerInstalled) {
                    popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.FACEBOOK_MESSENGER), popup.getMenu().size(), R.string.share_facebook_messenger);
                }
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.SHARE_SMS), popup.getMenu().size(), R.string.share_sms);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.COPY_LINK), popup.getMenu().size(), R.string.copy_link);
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.EMAIL), popup.getMenu().size(), R.string.share_email);
                // Sits last so its absence does not shift the order of the other entries.
                if (installed) {
                    popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.WHATSAPP), popup.getMenu().size(), R.string.share_whatsapp);
                }
            }
            break;
            // Produces exactly the SHARE_BASE menu with no extra action.
            case ONLY_SHARE: {
                buildPopUpWithOptionType(OptionType.SHARE_BASE, popup);
            }
            break;
            // The notification and favourite-only cases add one item and no share entries.
            case REMOVE_PROGRAM_NOTIF: {
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.REM_FROM_PROGRAM_NOTIF), popup.getMenu().size(), R.string.remove_program_notif_label);
            }
            break;
            case ADD_PROGRAM_NOTIF: {
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.ADD_TO_PROGRAM_NOTIF), popup.getMenu().size(), R.string.add_program_notif_label);
            }
            break;
            case ONLY_ADD_TO_FAV: {
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.ADD_TO_FAV_GENERIC), popup.getMenu().size(), R.string.addtofavorites_label);
            }
            break;
            case ONLY_REMOVE_FROM_FAV: {
                popup.getMenu().add(Menu.NONE, OptionItemType.typeId(OptionItemType.REM_FROM_FAV_GENERIC), popup.getMenu().size(), R.string.remfromfav2_label);
            }
            break;

        }
    }

    /**
     * Sends plain text through ACTION_SEND limited to the WhatsApp package.
     */
    public static void shareWhatsApp(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // Setting the package narrows the send to that one app, which is why the menu only offers
        // WhatsApp after appInstalled confirms the package.
        sendIntent.setPackage(context.getString(R.string.whatsappstring));
        // The chooser is created with a null title, so the platform's default label is shown.
        context.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Despite the name, this is a plain ACTION_SEND with no target package, so any app that
     * accepts text can be chosen; it also serves as the fallback for every non-email, non-WhatsApp
     * type.
     */
    public static void shareSMS(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Puts the text on the clipboard and confirms with a short toast.
     */
    public static void copyLink(Context context, String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the clipboard content is textToCopy.
        ClipData clip = ClipData.newPlainText("Copied Text", textToCopy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.linkcopiedtoclipboard, Toast.LENGTH_SHORT).show();

    }

    /**
     * Only the body is set; no recipient or subject is filled in.
     */
    public static void shareEmail(Context context, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(emailIntent, null));
    }

    /**
     * The context is cast to Activity, so calling this with any other Context throws
     * ClassCastException.
     */
    public static void shareOnFacebook(Context context, String text, String permalink, String image_url) {

        // The dialogs need the Facebook SDK, which reads its app id from the manifest.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        // The permalink becomes the shared URL and the prepared text the description, with the app
        // name from resources as the title.
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(permalink))
                .setContentDescription(text)
                .setContentTitle(context.getString(R.string.app_name));

        // The image is attached only when non-null and containing "http", which also matches
        // https; other values simply leave the preview without a picture.
        if (image_url != null) {
            if (image_url.contains("http")) {
                contentBuilder.setImageUrl(Uri.parse(image_url));
            }
        }

        ShareLinkContent content = contentBuilder.build();
        // The share dialog is shown over the activity that was passed in.
        ShareDialog.show((Activity) context, content);
    }

    /**
     * Same content as shareOnFacebook, including the Activity cast requirement, but shown in the
     * Messenger dialog.
     */
    public static void shareOnFacebookMessenger(Context context, String text, String permalink, String image_url) {

        FacebookSdk.sdkInitialize(context.getApplicationContext());
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(permalink))
                .setContentDescription(text)
                .setContentTitle(context.getString(R.string.app_name));

        if (image_url != null) {
            if (image_url.contains("http")) {
                contentBuilder.setImageUrl(Uri.parse(image_url));
            }
        }

        ShareLinkContent content = contentBuilder.build();
        // The Messenger dialog takes the same ShareLinkContent as the feed dialog, so both paths
        // share one way of building it.
        MessageDialog.show((Activity) context, content);
    }



}
