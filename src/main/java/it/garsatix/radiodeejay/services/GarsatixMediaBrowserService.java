/*
 * Publishes the app's radio catalogue as a browsable media tree for media browser clients such as
 * a car head unit, and plays whatever the client selects. The tree is built on demand in
 * onLoadChildren: the root holds radio, programmes and favourites folders; radio holds the live
 * stream and a web radio folder; programmes hold folders of episodes. Every item carries its model
 * objects in its description extras, so onPlayFromMediaId can build a PlayInfo for
 * PlayerController and set the session metadata without loading anything again. The programmes
 * list is cached in a field by both browsing and search, and the programme detail lookup reads
 * that cache. The session must exist before any state update, so onCreate creates it before
 * registering callbacks and player listeners.
 */
package it.garsatix.radiodeejay.services;

import android.annotation.TargetApi;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.service.media.MediaBrowserService;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.GarsatixReloaded;
import it.garsatix.radiodeejay.models.garsatix.GarsatixWebradio;
import it.garsatix.radiodeejay.models.garsatix.FavAudio;
import it.garsatix.radiodeejay.models.garsatix.FavAudiosResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnDemandResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixStreamingUrlsResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradiosListResponse;
import it.garsatix.radiodeejay.models.player.PlayInfo;
import it.garsatix.radiodeejay.models.player.PlayerWebTrekk;
import it.garsatix.radiodeejay.player.PlayerController;
import it.garsatix.radiodeejay.player.PlayerService;
import it.garsatix.radiodeejay.utils.DateUtilities;
import it.garsatix.radiodeejay.utils.Utilities;
import it.garsatix.radiodeejay.webtrekk.WebTrekkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Media IDs come in two forms: fixed IDs for folders and the live item, matched with equals, and
 * prefixed IDs followed by a model id, matched with startsWith. None of the prefixes begins with
 * another ID, so at most one branch in onLoadChildren or onPlayFromMediaId matches a given ID.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GarsatixMediaBrowserService extends MediaBrowserService {

    /**
     * Returned by onGetRoot for every client; onLoadChildren answers it with the three top-level
     * folders.
     */
    private static final String ROOT_ID = "garsatix_root_id";
    /**
     * Browsable folder whose children are the live item followed by the web radio folder.
     */
    private static final String RADIO_ID = "radio_id";
    /**
     * Single fixed ID for the playable live item; its extras are checked for both responses before
     * playing.
     */
    private static final String ONAIR_STREAM_ID = "onair_stream_id";
    private static final String WEBRADIO_ID = "webradio_id";
    /**
     * Browsable folder listing only programmes with the REAL_PROGRAM layout.
     */
    private static final String PROGRAMMI_ID = "programmi_id";
    /**
     * Prefix followed by a programme id, so "programmi_detail_id" plus id 42 gives
     * "programmi_detail_id42"; onLoadChildren strips the prefix to find the programme in the
     * cache.
     */
    private static final String PROGRAM_DETAIL_ID = "programmi_detail_id";
    /**
     * Prefix followed by an episode id; these items are playable, not browsable.
     */
    private static final String PODCAST_ID = "podcast_id";
    private static final String WEBRADIO_DETAIL_ID = "webradio_detail_id";
    private static final String FAVORITES_ID = "favorites_id";
    private static final String FAVORITE_DETAIL_ID = "favorite_detail_id";

    /**
     * Extras keys; PROGRAM_DETAIL_KEY is shared by programme folder items and episode items, and
     * episode playback needs it next to PODCAST_DETAIL_KEY.
     */
    private static final String PROGRAM_DETAIL_KEY = "program_details_key";
    private static final String PODCAST_DETAIL_KEY = "podcast_details_key";
    private static final String WEBRADIO_DETAIL_KEY = "webradio_details_key";
    private static final String FAVORITE_DETAIL_KEY = "favorite_details_key";
    /**
     * The live item stores both the programme response and the streaming URLs response, since
     * playback needs the URL and the metadata needs the programme.
     */
    private static final String ON_AIR_PROGRAM_KEY = "on_air_program_key";
    private static final String ON_AIR_STREAMING_KEY = "on_air_streaming_key";

    /**
     * Log tag used by isCarUiMode.
     */
    private static final String TAG = "CAR_TAG";

    /**
     * Taken from PlayerService.getInstance in onCreate and used only to register the status
     * listener; if it is null the session state stays at the initial paused value.
     */
    private PlayerService mPlayerService;

    /**
     * Programmes list cache, written by the PROGRAMMI_ID load and by search, read by the
     * PROGRAM_DETAIL_ID lookup; until one of those has run, programme folders load with no
     * children.
     */
    GarsatixOnDemandResponse garsatixOnDemandResponse;

    private HashMap<String, PlayInfo> playbackDictionary = new HashMap<String, PlayInfo>();

    /**
     * Created in onCreate and released in onDestroy; updateMediaPlayerButton uses it, so it must
     * not be called before onCreate has run.
     */
    MediaSession mMediaSession;

    //METHODS FOR CHECK PLAYING STATUS ON CAR

    //sets the current normal playing state, play/pause
    private void updateMediaPlayerButton(boolean isPaused) {

        // The same four actions are advertised whatever the state, so clients always offer play,
        // pause, play by ID and search.
        PlaybackState.Builder builder = new PlaybackState.Builder()
                .setActions(
                        PlaybackState.ACTION_PLAY |
                                PlaybackState.ACTION_PAUSE |
                                PlaybackState.ACTION_PLAY_FROM_MEDIA_ID |
                                PlaybackState.ACTION_PLAY_FROM_SEARCH);

        // Only two states are ever reported; stopped is mapped to paused by the listener in
        // onCreate.
        int state = isPaused ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_PLAYING;
        // Position is always reported as 0 and speed as 1, so clients get no progress information.
        builder.setState(state, 0, 1);
        setCustomAction(builder);
        // Publishing the built state is what makes a connected client redraw its play or pause
        // button.
        mMediaSession.setPlaybackState(builder.build());

    }

    //empty, could be used for custom actions
    private void setCustomAction(PlaybackState.Builder stateBuilder) {

    }

    /**
     * Only favourites with the podcast or reloaded layout become items; anything else, including
     * null, yields null, and the favourites loader drops those.
     */
    private static MediaBrowser.MediaItem getMediaItemForFavorite(Context applicationContext, FavAudio favAudio) {
        if (favAudio != null && (favAudio.audioLayoutType.equals(LayoutType.REAL_AUDIO_PODCAST) || favAudio.audioLayoutType.equals(LayoutType.REAL_AUDIO_RELOADED))) {
            MediaDescription.Builder builder = new MediaDescription.Builder()
                    .setMediaId(FAVORITE_DETAIL_ID + favAudio.id);

            // The list image is computed twice; the icon is set only when it is non-empty, so
            // items without images show no icon rather than an unparsable URI.
            if (!TextUtils.isEmpty(Utilities.getProgrammaImageForList(favAudio.garsatixProgramDetailResponse.images))) {
                builder.setIconUri(Uri.parse(Utilities.getProgrammaImageForList(favAudio.garsatixProgramDetailResponse.images)));
            }

            // This title rule is repeated in the favourite branch of onPlayFromMediaId, so the
            // browse title and the now-playing title match only while both stay identical.
            String title;
            if (favAudio.audioLayoutType.equals(LayoutType.REAL_AUDIO_PODCAST))
                title = favAudio.title;
            else {
                String puntata = applicationContext.getResources().getString(R.string.puntata);
                // Reloaded favourites show the localized puntata label followed by the day,
                // formatted as a two-digit day, full month name and four-digit year.
                title = puntata + " " + DateUtilities.convertDateToString(favAudio.day, "dd MMMM yyyy");
            }

            builder.setTitle(title)
                    .setSubtitle(favAudio.programTitle.toUpperCase());

            Bundle extra = new Bundle();
            // Storing the whole favourite lets onPlayFromMediaId read it back from the extras and
            // play it without a second request.
            extra.putSerializable(FAVORITE_DETAIL_KEY, favAudio);
            builder.setExtras(extra);

            // Playable, so selecting it calls onPlayFromMediaId with this ID and these extras.
            return new MediaBrowser.MediaItem(builder.build(), MediaBrowser.MediaItem.FLAG_PLAYABLE);
        }
        return null;
    }

    /**
     * Unlike the other builders there is no layout or null filter here, so every web radio becomes
     * a playable item; search also uses this to replay a matched web radio.
     */
    static MediaBrowser.MediaItem getMediaItemForWebradio(Context applicationContext, GarsatixWebradio garsatixWebradio) {
        MediaDescription.Builder builder = new MediaDescription.Builder()
                .setMediaId(WEBRADIO_DETAIL_ID + garsatixWebradio.id);
        if (!TextUtils.isEmpty(Utilities.getProgrammaImageForList(garsatixWebradio.images))) {
            builder.setIconUri(Uri.parse(Utilities.getProgrammaImageForList(garsatixWebradio.images)));
        }

        builder.setTitle(garsatixWebradio.title)
                .setSubtitle(garsatixWebradio.description);

        Bundle extra = new Bundle();
        extra.putSerializable(WEBRADIO_DETAIL_KEY, garsatixWebradio);
        builder.setExtras(extra);

        // Playable item whose extras hold the web radio, which the WEBRADIO_DETAIL_ID branch reads
        // back to start its HLS stream.
        return new MediaBrowser.MediaItem(builder.build(), MediaBrowser.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Only REAL_PROGRAM programmes become items; others give null and are skipped by the
     * PROGRAMMI_ID loader.
     */
    private static MediaBrowser.MediaItem getMediaItemForProgram(Context applicationContext, GarsatixOnDemand program) {
        if (program != null && program.layoutType.equals(LayoutType.REAL_PROGRAM)) {
            MediaDescription.Builder builder = new MediaDescription.Builder()
                    .setMediaId(PROGRAM_DETAIL_ID + program.id);
            if (!TextUtils.isEmpty(Utilities.getProgrammaImageForList(program.images))) {
                builder.setIconUri(Uri.parse(Utilities.getProgrammaImageForList(program.images)));
            }

            builder.setTitle(program.title)
                    .setSubtitle(program.getSpeakersAsString());

            Bundle extra = new Bundle();
            extra.putSerializable(PROGRAM_DETAIL_KEY, program);
            builder.setExtras(extra);

            // Browsable, so opening it makes the client call onLoadChildren with PROGRAM_DETAIL_ID
            // plus the programme id.
            return new MediaBrowser.MediaItem(builder.build(), MediaBrowser.MediaItem.FLAG_BROWSABLE);
        }
        return null;
    }

    /**
     * The item always gets the fixed live ID and localized title with no icon; either response may
     * be null here, and the play branch checks both before using them.
     */
    static MediaBrowser.MediaItem getMediaItemForOnAir(Context applicationContext, GarsatixOnAirProgramResponse onAirProgramResponse,
                                                       GarsatixStreamingUrlsResponse garsatixStreamingUrlsResponse) {
        MediaDescription.Builder builder = new MediaDescription.Builder()
                .setMediaId(ONAIR_STREAM_ID)
                .setTitle(applicationContext.getString(R.string.in_diretta));

        Bundle extra = new Bundle();
        extra.putSerializable(ON_AIR_PROGRAM_KEY, onAirProgramResponse);
        extra.putSerializable(ON_AIR_STREAMING_KEY, garsatixStreamingUrlsResponse);
        builder.setExtras(extra);

        return new MediaBrowser.MediaItem(builder.build(), MediaBrowser.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * A null episode gives null, which both callers guard against before using the item.
     */
    static MediaBrowser.MediaItem getMediaItemForProgramDetail(Context applicationContext, GarsatixOnDemand garsatixOnDemand, GarsatixReloaded reloaded) {
        if (reloaded == null)
            return null;

        MediaDescription.Builder builder = new MediaDescription.Builder()
                .setMediaId(PODCAST_ID + reloaded.id);
        // Icon and title come from the parent programme while the subtitle comes from the episode,
        // so all episodes of a programme share one picture.
        if (!TextUtils.isEmpty(Utilities.getProgrammaImageForList(garsatixOnDemand.images))) {
            builder.setIconUri(Uri.parse(Utilities.getProgrammaImageForList(garsatixOnDemand.images)));
        }

        builder.setTitle(garsatixOnDemand.title)
                .setSubtitle(reloaded.getFormattedTitle());

        Bundle extra = new Bundle();
        // Both models go into the extras because the play branch needs the programme for metadata
        // and the episode for the file URL.
        extra.putSerializable(PROGRAM_DETAIL_KEY, garsatixOnDemand);
        extra.putSerializable(PODCAST_DETAIL_KEY, reloaded);
        builder.setExtras(extra);

        return new MediaBrowser.MediaItem(builder.build(), MediaBrowser.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Compares the current UI mode type with the car type and logs which one was found.
     */
    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            Log.d(TAG, "Running in Car mode");
            return true;
        } else {
            Log.d(TAG, "Running on a non-Car mode");
            return false;
        }
    }

    /**
     * Builds the fixed top level in the order radio, programmes, favourites; each icon drawable
     * must be a BitmapDrawable or the cast throws ClassCastException.
     */
    public List<MediaBrowser.MediaItem> getFirtLevel(Context applicationContext) {

        List<MediaBrowser.MediaItem> mediaItems = new ArrayList<MediaBrowser.MediaItem>();

        MediaDescription.Builder builder1 = new MediaDescription.Builder()
                .setMediaId(RADIO_ID)
                .setTitle(applicationContext.getString(R.string.radio));
        builder1.setIconBitmap(((BitmapDrawable) applicationContext.getDrawable(R.drawable.radio_ic_car)).getBitmap());
        MediaBrowser.MediaItem mediaItem1 = new MediaBrowser.MediaItem(builder1.build(), MediaBrowser.MediaItem.FLAG_BROWSABLE);
        mediaItems.add(mediaItem1);

        MediaDescription.Builder builder2 = new MediaDescription.Builder()
                .setMediaId(PROGRAMMI_ID)
                .setTitle(applicationContext.getString(R.string.programmi));
        builder2.setIconBitmap(((BitmapDrawable) applicationContext.getDrawable(R.drawable.programmi_ic_car)).getBitmap());
        MediaBrowser.MediaItem mediaItem2 = new MediaBrowser.MediaItem(builder2.build(), MediaBrowser.MediaItem.FLAG_BROWSABLE);
        mediaItems.add(mediaItem2);

        //last tab
        MediaDescription.Builder builder3 = new MediaDescription.Builder()
                .setMediaId(FAVORITES_ID)
                .setTitle(applicationContext.getString(R.string.preferiti));
        builder3.setIconBitmap(((BitmapDrawable) applicationContext.getDrawable(R.drawable.preferiti_ic_car)).getBitmap());
        MediaBrowser.MediaItem mediaItem3 = new MediaBrowser.MediaItem(builder3.build(), MediaBrowser.MediaItem.FLAG_BROWSABLE);
        mediaItems.add(mediaItem3);

        return mediaItems;
    }

    /**
     * Returns a one-element list holding the web radio folder; the RADIO_ID loader places the live
     * item in front of it.
     */
    public List<MediaBrowser.MediaItem> getWebradio(Context applicationContext) {

        List<MediaBrowser.MediaItem> mediaItems = new ArrayList<MediaBrowser.MediaItem>();

        MediaDescription.Builder builder1 = new MediaDescription.Builder()
                .setMediaId(WEBRADIO_ID)
                .setTitle(applicationContext.getString(R.string.webradio));

        MediaBrowser.MediaItem mediaItem1 = new MediaBrowser.MediaItem(builder1.build(), MediaBrowser.MediaItem.FLAG_BROWSABLE);
        mediaItems.add(mediaItem1);

        return mediaItems;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The session is created first because the token, the callback, the initial state and the
        // flags all depend on it.
        mMediaSession = new MediaSession(this, "garsatix_session");
        // May be null, which the guarded listener registration below allows for.
        mPlayerService = PlayerService.getInstance();
        // Publishing the token is what lets browser clients attach to this session for transport
        // controls and metadata.
        setSessionToken(mMediaSession.getSessionToken());

        // The onCommand, onCustomAction and onMediaButtonEvent overrides only call super, so their
        // behaviour is the framework default.
        mMediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onCommand(String command, Bundle args, ResultReceiver cb) {
                super.onCommand(command, args, cb);
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPause() {
                super.onPause();

                // Transport commands go to PlayerController; the resulting state comes back
                // through the PlayerService listener, which updates the session.
                PlayerController.pause(getApplicationContext());

            }

            @Override
            public void onPlay() {
                super.onPlay();

                PlayerController.play(getApplicationContext());

            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // Dispatches on the media ID; each branch starts playback through an
                // add...ToPlaybackDictionary method and then sets the session metadata, and the ID
                // forms never overlap, so at most one branch runs.
                super.onPlayFromMediaId(mediaId, extras);
                // Every item carries its details in the extras, so without them nothing plays.
                if (extras == null)
                    return;

                // A failed load of the on-air programme or its stream leaves that extra null.
                if (mediaId.equals(ONAIR_STREAM_ID) && extras.getSerializable(ON_AIR_PROGRAM_KEY) != null && extras.getSerializable(ON_AIR_STREAMING_KEY) != null) {
                    GarsatixOnAirProgramResponse onAirProgramResponse = (GarsatixOnAirProgramResponse) extras.getSerializable(ON_AIR_PROGRAM_KEY);
                    GarsatixStreamingUrlsResponse streamingUrlsResponse = (GarsatixStreamingUrlsResponse) extras.getSerializable(ON_AIR_STREAMING_KEY);

                    // Playback is started before the metadata is set, so a failure while building
                    // the metadata does not stop the stream.
                    addOnAirToPlaybackDictionary(getApplicationContext(), onAirProgramResponse, streamingUrlsResponse);

                    // The compat builder's getMediaMetadata returns the framework MediaMetadata on
                    // Lollipop and later, which is what the cast relies on.
                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    // The live branch uses the on-air image helper, while the other branches use
                    // the detail image helper instead of the list image shown when browsing.
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, Utilities.getProgrammaImageForOnAir(onAirProgramResponse.program.images));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, onAirProgramResponse.program.name.toUpperCase());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, onAirProgramResponse.getSpeakersAsString());
                    mMediaSession.setMetadata((MediaMetadata) builder.build().getMediaMetadata());
                }

                // This branch checks that both keys are present, unlike the live branch, which
                // checks that both values are non-null.
                if (mediaId.startsWith(PODCAST_ID) && extras.containsKey(PROGRAM_DETAIL_KEY) && extras.containsKey(PODCAST_DETAIL_KEY)) {
                    GarsatixOnDemand onDemand = (GarsatixOnDemand) extras.getSerializable(PROGRAM_DETAIL_KEY);
                    GarsatixReloaded garsatixReloaded = (GarsatixReloaded) extras.getSerializable(PODCAST_DETAIL_KEY);

                    addReloadedToPlaybackDictionary(getApplicationContext(), garsatixReloaded);

                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, Utilities.getProgrammaImageForDetail(onDemand.images));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, onDemand.title.toUpperCase());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, garsatixReloaded.getFormattedTitle());
                    mMediaSession.setMetadata((MediaMetadata) builder.build().getMediaMetadata());
                }

                // Only playable favourites reach here, because getMediaItemForFavorite returns
                // null for the other layouts.
                if (mediaId.startsWith(FAVORITE_DETAIL_ID) && extras.containsKey(FAVORITE_DETAIL_KEY)) {
                    FavAudio favAudio = (FavAudio) extras.getSerializable(FAVORITE_DETAIL_KEY);

                    addFavoriteToPlaybackDictionary(getApplicationContext(), favAudio);

                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    // The image comes from the favourite's programme detail, so that object must
                    // be present in the stored favourite.
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, Utilities.getProgrammaImageForDetail(favAudio.garsatixProgramDetailResponse.images));

                    String title;
                    if (favAudio.audioLayoutType.equals(LayoutType.REAL_AUDIO_PODCAST))
                        title = favAudio.title;
                    else {
                        String puntata = getApplicationContext().getResources().getString(R.string.puntata);
                        title = puntata + " " + DateUtilities.convertDateToString(favAudio.day, "dd MMMM yyyy");
                    }
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, favAudio.programTitle.toUpperCase());
                    mMediaSession.setMetadata((MediaMetadata) builder.build().getMediaMetadata());
                }

                // Web radio items always carry their extras key, so every web radio selection
                // reaches this branch.
                if (mediaId.startsWith(WEBRADIO_DETAIL_ID) && extras.containsKey(WEBRADIO_DETAIL_KEY)) {
                    GarsatixWebradio webradio = (GarsatixWebradio) extras.getSerializable(WEBRADIO_DETAIL_KEY);

                    addWebradioToPlaybackDictionary(getApplicationContext(), webradio);

                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, Utilities.getProgrammaImageForDetail(webradio.images));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, webradio.title.toUpperCase());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, webradio.description);
                    mMediaSession.setMetadata((MediaMetadata) builder.build().getMediaMetadata());
                }
            }

            @Override
            public void onPlayFromSearch(final String query, Bundle extras) {

                // Kept because inside the anonymous listeners this would refer to the listener,
                // not the session callback.
                final MediaSession.Callback callback = this;
                if (TextUtils.isEmpty(query)) {
                    // The live stream needs two requests in sequence: the on-air programme first,
                    // then its streaming URL.
                    GarsatixApplication.getInstance().getOnAirProgramme(new GarsatixApplication.OnAirProgramListener() {
                        @Override
                        public void onOnAirProgramReceived(final GarsatixOnAirProgramResponse onAirPRogramResponse) {

                            GarsatixApplication.getInstance().getOnAirStreamingUrl(new GarsatixApplication.OnAirProgramStreamListener() {
                                @Override
                                public void onOnAirStreamingUrlReceived(GarsatixStreamingUrlsResponse streamingUrlsResponse) {
                                    MediaBrowser.MediaItem onAirMediaItem = getMediaItemForOnAir(GarsatixApplication.getInstance().getApplicationContext(), onAirPRogramResponse, streamingUrlsResponse);
                                    // The item is built only to reuse its ID and extras, so search
                                    // playback goes through the same path as a selection made
                                    // while browsing.
                                    callback.onPlayFromMediaId(onAirMediaItem.getMediaId(), onAirMediaItem.getDescription().getExtras());
                                }
                            });
                        }
                    });
                } else {

                    // Web radios are searched first; the first match plays and the return skips
                    // the programme search.
                    GarsatixApplication.getInstance().getWebradios(new GarsatixApplication.WebradiosListener() {
                        @Override
                        public void onWebradiosReceived(GarsatixWebradiosListResponse webradiosListResponse) {
                            if (webradiosListResponse != null) {

                                for (GarsatixWebradio garsatixWebradio : webradiosListResponse) {
                                    if (clearStringForQuery(garsatixWebradio.title).equalsIgnoreCase(clearStringForQuery(query))) {
                                        MediaBrowser.MediaItem webradioItem = getMediaItemForWebradio(GarsatixApplication.getInstance().getApplicationContext(), garsatixWebradio);
                                        callback.onPlayFromMediaId(webradioItem.getMediaId(), webradioItem.getDescription().getExtras());
                                        return;
                                    }
                                }
                            }

                            // Reached only when no web radio matched or the list was null.
                            GarsatixApplication.getInstance().getProgramsList(new GarsatixApplication.ProgramsListListener() {
                                @Override
                                public void onProgramsListReceived(final GarsatixOnDemandResponse garsatixOnDemandResponse) {
                                    if (garsatixOnDemandResponse != null) {
                                        // Search also refreshes the programmes cache used by the
                                        // programme detail lookup.
                                        GarsatixMediaBrowserService.this.garsatixOnDemandResponse = garsatixOnDemandResponse;
                                        if (garsatixOnDemandResponse.programs != null) {
                                            for (final GarsatixOnDemand garsatixOnDemand : garsatixOnDemandResponse.programs) {
                                                // Only REAL_PROGRAM programmes can match, the same
                                                // set that appears in the programmes folder.
                                                if (garsatixOnDemand.layoutType.equals(LayoutType.REAL_PROGRAM) && clearStringForQuery(garsatixOnDemand.title).equalsIgnoreCase(clearStringForQuery(query))) {
                                                    GarsatixApplication.getInstance().getProgramDetail(garsatixOnDemand, new GarsatixApplication.ProgramDetailListener() {
                                                        @Override
                                                        public void onProgramDetailReceived(List<GarsatixReloaded> childrenList) {

                                                            if (childrenList != null) {
                                                                // Reversing mutates the received list; the browse
                                                                // loader inserts each episode at index 0, which
                                                                // reverses it too, so the episode played is the
                                                                // first one shown in the programme's folder.
                                                                Collections.reverse(childrenList);

                                                                // plays only the first episode after reversing
                                                                for (GarsatixReloaded garsatixReloaded : childrenList) {
                                                                    MediaBrowser.MediaItem reloadedItem = getMediaItemForProgramDetail(GarsatixApplication.getInstance().getApplicationContext(), garsatixOnDemand, garsatixReloaded);
                                                                    callback.onPlayFromMediaId(reloadedItem.getMediaId(), reloadedItem.getDescription().getExtras());
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    });
                                                    // Stops at the first matching programme and skips
                                                    // the toast, so nothing plays and nothing is shown
                                                    // if its episode list is null or empty.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Shown when neither list holds a match or the programmes
                                    // response was null, with the query formatted into the
                                    // message.
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.search_error, query), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
                // Runs right after the asynchronous lookups are started, before any of them has
                // returned a result.
                super.onPlayFromSearch(query, extras);
            }

            @Override
            public void onStop() {
                super.onStop();

                // Stop goes through PlayerController like play and pause, and the listener then
                // reports it as paused.
                PlayerController.stop(getApplicationContext());

            }
        });

        //is used for have correct status on the car
        updateMediaPlayerButton(true);

        //is used for have correct status on the car
        if (mPlayerService != null)
            mPlayerService.setPlayerServiceStatusListener(new PlayerService.PlayerServiceStatusListener() {
                @Override
                public void paused() {
                    // Paused and stopped both publish the paused state, matching the two-state
                    // model in updateMediaPlayerButton.
                    updateMediaPlayerButton(true);
                }

                @Override
                public void started() {
                    // Started is the only event that publishes the playing state.
                    updateMediaPlayerButton(false);
                }

                @Override
                public void stopped() {
                    updateMediaPlayerButton(true);
                }
            });

        // These flags ask the framework to route media buttons and transport controls to this
        // session's callback.
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the session after super frees it, and it must not be used afterwards.
        mMediaSession.release();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets the same root with no extras; package name and uid are not checked.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull final Result<List<MediaBrowser.MediaItem>> result) {

        // The root is the only level answered synchronously; the other branches detach and answer
        // from a listener.
        if (parentId.equals(ROOT_ID))
            result.sendResult(getFirtLevel(GarsatixApplication.getInstance().getApplicationContext()));

        // On-air programme and streaming URLs are loaded in sequence before the folder is
        // answered, so a slow request delays the whole radio folder.
        if (parentId.equals(RADIO_ID)) {
            GarsatixApplication.getInstance().getOnAirProgramme(new GarsatixApplication.OnAirProgramListener() {
                @Override
                public void onOnAirProgramReceived(final GarsatixOnAirProgramResponse onAirProgramResponse) {

                    GarsatixApplication.getInstance().getOnAirStreamingUrl(new GarsatixApplication.OnAirProgramStreamListener() {
                        @Override
                        public void onOnAirStreamingUrlReceived(GarsatixStreamingUrlsResponse streamingUrlsResponse) {
                            List<MediaBrowser.MediaItem> childrenList = new ArrayList<>();
                            childrenList.addAll(getWebradio(GarsatixApplication.getInstance().getApplicationContext()));
                            // Inserting at index 0 puts the live item before the web radio folder.
                            childrenList.add(0, getMediaItemForOnAir(GarsatixApplication.getInstance().getApplicationContext(), onAirProgramResponse, streamingUrlsResponse));

                            result.sendResult(childrenList);
                        }
                    });
                }
            });

            // The framework requires detach when the result is sent after onLoadChildren returns;
            // without it the missing result is treated as an error.
            result.detach();
        }

        if (parentId.equals(PROGRAMMI_ID)) {
            GarsatixApplication.getInstance().getOnAirProgramme(new GarsatixApplication.OnAirProgramListener() {
                @Override
                public void onOnAirProgramReceived(GarsatixOnAirProgramResponse onAirPRogramResponse) {
                    GarsatixApplication.getInstance().getProgramsList(new GarsatixApplication.ProgramsListListener() {
                        @Override
                        public void onProgramsListReceived(GarsatixOnDemandResponse garsatixOnDemandResponse) {
                            // The cache is overwritten even with null, so a failed load clears it
                            // and later programme folders come back empty.
                            GarsatixMediaBrowserService.this.garsatixOnDemandResponse = garsatixOnDemandResponse;
                            List<MediaBrowser.MediaItem> childrenList = new ArrayList<>();
                            if (garsatixOnDemandResponse != null) {
                                if (garsatixOnDemandResponse.programs != null) {
                                    for (GarsatixOnDemand garsatixOnDemand : garsatixOnDemandResponse.programs) {
                                        // Programmes with other layouts return null and are left
                                        // out.
                                        MediaBrowser.MediaItem programmaItem = getMediaItemForProgram(GarsatixApplication.getInstance().getApplicationContext(), garsatixOnDemand);
                                        if (programmaItem != null)
                                            childrenList.add(programmaItem);
                                    }
                                }
                            }

                            result.sendResult(childrenList);
                        }
                    });
                }
            });

            result.detach();
        }

        if (parentId.equals(WEBRADIO_ID)) {
            GarsatixApplication.getInstance().getWebradios(new GarsatixApplication.WebradiosListener() {
                @Override
                public void onWebradiosReceived(GarsatixWebradiosListResponse webradiosListResponse) {
                    List<MediaBrowser.MediaItem> webradios = new ArrayList<>();
                    if (webradiosListResponse != null) {
                        // Each web radio becomes a playable item; a null response gives an empty
                        // folder instead of no answer.
                        for (GarsatixWebradio garsatixWebradio : webradiosListResponse) {
                            MediaBrowser.MediaItem webradiosItem = getMediaItemForWebradio(GarsatixApplication.getInstance().getApplicationContext(), garsatixWebradio);
                            if (webradiosItem != null)
                                webradios.add(webradiosItem);
                        }
                    }
                    result.sendResult(webradios);
                }
            });

            result.detach();
        }

        if (parentId.equals(FAVORITES_ID)) {
            GarsatixApplication.getInstance().getFavorites(new GarsatixApplication.FavoriteListener() {
                @Override
                public void onFavoriteReceived(FavAudiosResponse favAudiosResponse) {

                    List<MediaBrowser.MediaItem> favoriteItems = new ArrayList<>();
                    if (favAudiosResponse != null && favAudiosResponse.getFavouriteAudios() != null) {
                        // Favourites with layouts other than podcast and reloaded return null and
                        // are left out.
                        for (FavAudio favAudio : favAudiosResponse.getFavouriteAudios()) {
                            MediaBrowser.MediaItem favoriteItem = getMediaItemForFavorite(GarsatixApplication.getInstance().getApplicationContext(), favAudio);
                            if (favoriteItem != null)
                                favoriteItems.add(favoriteItem);
                        }
                    }

                    // Always answered, with an empty list when the response or its list is null.
                    result.sendResult(favoriteItems);
                }
            });

            result.detach();
        }

        if (parentId.startsWith(PROGRAM_DETAIL_ID)) {

            // Strips the prefix to leave the programme id, so "programmi_detail_id42" becomes
            // "42", which is compared with each cached programme id.
            String idProgramm = parentId.replace(PROGRAM_DETAIL_ID, "");
            boolean found = false;

            if (garsatixOnDemandResponse != null && garsatixOnDemandResponse.programs != null)
                for (final GarsatixOnDemand garsatixOnDemand : garsatixOnDemandResponse.programs) {
                    if (idProgramm.equals(garsatixOnDemand.id)) {
                        // Detail is loaded for the first matching programme only, and the break
                        // stops the search there.
                        GarsatixApplication.getInstance().getProgramDetail(garsatixOnDemand, new GarsatixApplication.ProgramDetailListener() {
                            @Override
                            public void onProgramDetailReceived(List<GarsatixReloaded> childrenList) {
                                List<MediaBrowser.MediaItem> childrenMediaList = new ArrayList<>();
                                if (childrenList != null) {
                                    if (childrenList != null) {
                                        for (GarsatixReloaded garsatixReloaded : childrenList) {
                                            MediaBrowser.MediaItem reloadedItem = getMediaItemForProgramDetail(GarsatixApplication.getInstance().getApplicationContext(), garsatixOnDemand, garsatixReloaded);
                                            // Inserting each episode at index 0 reverses the
                                            // service order, and search relies on this when it
                                            // picks the first reversed episode.
                                            if (reloadedItem != null)
                                                childrenMediaList.add(0, reloadedItem);
                                        }
                                    }
                                }

                                result.sendResult(childrenMediaList);
                            }
                        });
                        found = true;
                        break;
                    }
                }
            // Detach is called on both paths; when the programme was found the listener sends the
            // result later, and otherwise an empty result follows at once.
            result.detach();
            // A program not in the cached list, or no list cached yet, gets no children.
            if (!found)
                result.sendResult(new ArrayList<MediaBrowser.MediaItem>());
        }
    }


    /**
     * Builds a one-URL PlayInfo from the HLS stream with web radio tracking data and an empty
     * tracking id, then starts it at once through PlayerController.playNewStream; nothing is
     * stored in this service.
     */
    final void addWebradioToPlaybackDictionary(Context context, GarsatixWebradio garsatixWebradio) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.type = PlayInfo.PlayInfoType.WEBRADIO;
        playInfo.urls = new String[1];
        playInfo.urls[0] = garsatixWebradio.streamingUrlHls;
        playInfo.data = garsatixWebradio;

        PlayerWebTrekk playerWebTrekk = new PlayerWebTrekk();
        playerWebTrekk.section = WebTrekkUtils.Section.RADIO.getValue();
        playerWebTrekk.subSection = WebTrekkUtils.SubSection.WEBRADIO.getValue();
        playerWebTrekk.audio = WebTrekkUtils.Audio.RADIO.getValue();
        playerWebTrekk.id = "";
        playerWebTrekk.ck7 = WebTrekkUtils.Ck7.CAR;
        playInfo.playerWebTrekk = playerWebTrekk;

        PlayerController.playNewStream(context, playInfo);
    }

    /**
     * Plays an episode's file with programme replay tracking data; the episode itself is passed as
     * the player's data.
     */
    final void addReloadedToPlaybackDictionary(Context context, GarsatixReloaded garsatixReloaded) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.type = PlayInfo.PlayInfoType.RELOADED;
        playInfo.urls = new String[1];
        playInfo.urls[0] = garsatixReloaded.file;
        playInfo.data = garsatixReloaded;

        PlayerWebTrekk playerWebTrekk = new PlayerWebTrekk();
        playerWebTrekk.section = WebTrekkUtils.Section.PROGRAMMI.getValue();
        playerWebTrekk.subSection = WebTrekkUtils.SubSection.RIASCOLTI.getValue();
        playerWebTrekk.audio = WebTrekkUtils.Audio.PUNTATA.getValue();
        playerWebTrekk.ck7 = WebTrekkUtils.Ck7.CAR;
        playerWebTrekk.id = "";
        playInfo.playerWebTrekk = playerWebTrekk;
        PlayerController.playNewStream(context, playInfo);
    }

    /**
     * Plays a favourite, preferring a local copy: when the app reports it as saved and the encoded
     * file name exists in the app files directory, that absolute path replaces the remote URL.
     */
    final void addFavoriteToPlaybackDictionary(Context context, FavAudio garsatixFavoriteAudio) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.type = PlayInfo.PlayInfoType.ASCOLTA_DOPO;
        playInfo.urls = new String[1];
        List<FavAudio> myList = new ArrayList<>();
        myList.add(garsatixFavoriteAudio);

        //check if the file is available locally!
        String url = garsatixFavoriteAudio.file;
        // Both the saved flag and the file's existence are checked, so a favourite marked saved
        // whose file is gone still plays from the remote URL.
        if (GarsatixApplication.getInstance().checkIfSavedLocally(garsatixFavoriteAudio)) {
            String localFileName = Utilities.getLocalFileNameEncoded(url);

            if (localFileName != null) {
                File file = new File(context.getFilesDir() + "/" + localFileName);
                if (file.exists())
                    url = file.getAbsolutePath();
            }
        }

        playInfo.urls[0] = url;
        // Writes the day as dd/MM/yyyy into the favourite's programme detail before playback,
        // changing the object that was read from the extras.
        garsatixFavoriteAudio.garsatixProgramDetailResponse.date = DateUtilities.convertDateToString(garsatixFavoriteAudio.day, "dd/MM/yyyy");
        FavAudiosResponse data = new FavAudiosResponse();
        // The single favourite is wrapped in a FavAudiosResponse, which is the form the player
        // receives as data.
        data.setFavouriteAudios(myList);
        playInfo.data = data;

        PlayerWebTrekk playerWebTrekk = new PlayerWebTrekk();
        playerWebTrekk.section = WebTrekkUtils.Section.PREFERITI.getValue();
        playerWebTrekk.subSection = WebTrekkUtils.SubSection.RIASCOLTI.getValue();
        playerWebTrekk.audio = WebTrekkUtils.Audio.PODCAST.getValue();
        playerWebTrekk.ck7 = WebTrekkUtils.Ck7.CAR;
        // Favourites are the only case that sends a non-empty tracking id.
        playerWebTrekk.id = garsatixFavoriteAudio.id;
        playInfo.playerWebTrekk = playerWebTrekk;

        PlayerController.playNewStream(context, playInfo);
    }

    /**
     * Plays the live m3u8 URL, with the on-air programme as the player's data and live tracking
     * data.
     */
    final void addOnAirToPlaybackDictionary(Context context, GarsatixOnAirProgramResponse onAirPRogramResponse, GarsatixStreamingUrlsResponse streamingUrlsResponse) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.type = PlayInfo.PlayInfoType.DIRETTA;
        playInfo.urls = new String[1];
        playInfo.urls[0] = streamingUrlsResponse.m3u8;
        playInfo.data = onAirPRogramResponse;
        PlayerWebTrekk playerWebTrekk = new PlayerWebTrekk();
        playerWebTrekk.section = WebTrekkUtils.Section.RADIO.getValue();
        playerWebTrekk.subSection = WebTrekkUtils.SubSection.LIVE.getValue();
        playerWebTrekk.audio = WebTrekkUtils.Audio.DIRETTA.getValue();
        playerWebTrekk.id = "";
        playerWebTrekk.ck7 = WebTrekkUtils.Ck7.CAR;
        playInfo.playerWebTrekk = playerWebTrekk;

        PlayerController.playNewStream(context, playInfo);
    }

    /**
     * Normalizes a title or query for equality matching: lowercases, replaces "garsatix" with
     * "dj", then removes spaces, colons, commas, dots, apostrophes, hyphens, underscores and
     * semicolons; the dot is escaped because replaceAll takes a regex. For example "Garsatix Hits"
     * becomes "garsatix hits", then "dj hits", then "djhits". Text must be non-null or toLowerCase
     * throws NullPointerException.
     */
    static String clearStringForQuery(String text) {
        return text.toLowerCase().replaceAll("garsatix", "dj").replaceAll(" ", "").replaceAll(":", "").replaceAll(",", "").replaceAll("\\.", "").replaceAll("'", "")
                .replaceAll("-", "").replaceAll("_", "").replaceAll(";", "");
    }
}
