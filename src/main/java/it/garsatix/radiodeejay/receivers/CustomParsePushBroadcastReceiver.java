/*
 * Builds the app's own push notifications from the library's broadcasts, gated by the user's push
 * preference. onReceive reads title, alert, url, id, date and category from the push JSON, keeping
 * defaults for any missing field. Pushes without a url go straight to convertNotificationToIntent;
 * the others go through NotificationComposer, which expands the url and then calls the same
 * method. convertNotificationToIntent picks the activity and extras from the url or id, and
 * finalizeNotificationComposition posts one stacked notification. Its delete intent comes back
 * here and clears the application's stored message list.
 */
package it.garsatix.radiodeejay.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import de.akquinet.android.androlog.Log;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.activities.BlogDetailActivity;
import it.garsatix.radiodeejay.activities.FirstLevelActivity;
import it.garsatix.radiodeejay.activities.PostDetailActivity;
import it.garsatix.radiodeejay.activities.ProgramDetailActivity;
import it.garsatix.radiodeejay.fragments.programmi.ProgrammiFragment;
import it.garsatix.radiodeejay.fragments.whatshot.WhatsHotFragment;
import it.garsatix.radiodeejay.utils.FragmentResolver;
import it.garsatix.radiodeejay.utils.UrlExpander;
import it.garsatix.radiodeejay.utils.Utilities;
import it.garsatix.radiodeejay.webtrekk.WebTrekkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    public static final int NOTIFICATION_ID = 9876;
    public static final int NOTIFICATION_START_PROGRAM_ID = 9875;

    public static final String ACTION_NOTIFICATION_RECEIVED = "com.parse.push.intent.RECEIVE";
    public static final String ACTION_NOTIFICATION_DELETED = "com.parse.push.intent.DELETE";

    public static final String ID_KEY = "id";
    public static final String DATE_KEY = "date";
    private static final String TITLE_KEY = "title";
    private static final String ALERT_KEY = "alert";
    private static final String URL_KEY = "u";
    public static final String CATEGORY_KEY = "category";
    public static final String CATEGORY_SPECIAL_VALUE = "special";
    public static final String FROM_PUSH = "from_push";

    private static final String ON_AIR_URL = "http://www.station.example/radio";
    private static final String BLOG_URL = "blog";
    private static final String NEWS_URL = "http://www.station.example/news";
    private static final String WEBRADIO_URL = "http://www.station.example/webradio/";
    private static final String FIFTYSONGS_URL = "http://www.station.example/classifiche/";
    private static final String FIFTYPODCASTS_URL = "http://www.station.example/50-podcast/";


    @Override
    protected int getSmallIconId(Context context, Intent intent) {
        return R.drawable.ic_stat_icon_new;
    }

    @Override
    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
    }

    @Override
    protected Notification getNotification(Context context, Intent intent) {
        // Returns null instead of the library's default notification when the user has turned push
        // off.
        if (Utilities.getPreferencePushNotification(context)) {
            return super.getNotification(context, intent);
        } else {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // App-open tracking runs before the preference check, so it happens even when push is off.
        ParseAnalytics.trackAppOpenedInBackground(intent);
        if (Utilities.getPreferencePushNotification(context)) {
            if (intent.getAction().equals(ACTION_NOTIFICATION_RECEIVED)) {
                // The app name is the fallback title when the payload has no title.
                String title = context.getString(R.string.app_name_caps);
                String alert = "";
                String url = "";
                String id = "";
                String date = "";
                String category = "";

                JSONObject dataJson = null;
                try {
                    String jsonString = intent.getExtras().getString("com.parse.Data");

                    dataJson = new JSONObject(jsonString);
                } catch (Exception e) {
                    Log.w("Error getting parse push json");
                }

                if (dataJson != null) {
                    try {
                        title = dataJson.getString(TITLE_KEY);
                    } catch (JSONException e) {
                        Log.w("No parse push title");
                    }
                    try {
                        alert = dataJson.getString(ALERT_KEY);
                    } catch (JSONException e) {
                        Log.w("No parse push alert");
                    }
                    try {
                        url = dataJson.getString(URL_KEY);
                    } catch (JSONException e) {
                        Log.w("No parse push url");
                    }
                    try {
                        id = dataJson.getString(ID_KEY);
                    } catch (JSONException e) {
                        Log.w("No parse push id");
                    }
                    try {
                        date = dataJson.getString(DATE_KEY);
                    } catch (JSONException e) {
                        Log.w("No parse push date");
                    }
                    try {
                        category = dataJson.getString(CATEGORY_KEY);
                    } catch (JSONException e) {
                        Log.w("No parse push date");
                    }
                }
                // Without a url the intent is built at once; otherwise NotificationComposer
                // resolves the url first and builds the intent in its callback.
                if (TextUtils.isEmpty(url)) {
                    convertNotificationToIntent(context, title, alert, null, date, id, category.equals(CATEGORY_SPECIAL_VALUE));
                } else {
                    new NotificationComposer(context, title, alert, url, date, id, category.equals(CATEGORY_SPECIAL_VALUE));
                }
            }
            // Sent by the delete intent set in finalizeNotificationComposition when the user
            // dismisses the notification.
            if (intent.getAction().equals(ACTION_NOTIFICATION_DELETED)) {
                ((GarsatixApplication) context.getApplicationContext()).resetNotifications();
            }
        }
    }

    /**
     * The url takes priority over the id; an empty url with an id opens the program detail with id
     * and date; with neither, only FROM_PUSH is passed to FirstLevelActivity.
     */
    public void convertNotificationToIntent(Context context, String title, String alert, String url, String date, String id, Boolean isSpecial) {
        Intent intent;
        Intent showIntent = new Intent(context, FirstLevelActivity.class);
        Bundle args = new Bundle();
        args.putBoolean(FROM_PUSH, true);
        if (!TextUtils.isEmpty(url)) {
            // Special category pushes open the post as a film
            if (isSpecial) {
                showIntent = new Intent(context, PostDetailActivity.class);
                String id_post = getNewsIdFromUrl(url);
                if (id_post != null) {
                    args.putString("key_post_id", id_post);
                }
                args.putBoolean("key_post_is_film", true);
                args.putString("key_sender_section", WebTrekkUtils.Section.WEB.getValue());
                showIntent.setData(Uri.parse(url));
            } else {
                // The url checks below are not exclusive: the last one that matches picks the
                // activity, but extras from every match stay in args. A url with no match keeps
                // FirstLevelActivity.
                intent = showIntent;
                if (url.contains(ON_AIR_URL)) {
                    intent = new Intent(context, FirstLevelActivity.class);
                    FragmentResolver.Type.writeToBundle(args, FragmentResolver.Type.ON_AIR);
                }
                // This matches the word anywhere in the url, not a full prefix like the others.
                if (url.contains(BLOG_URL)) {
                    intent = new Intent(context, BlogDetailActivity.class);
                    intent.setData(Uri.parse(url));
                    args.putString("key_sender_section", WebTrekkUtils.Section.WEB.getValue());
                    args.putString("key_sender_subsection", WebTrekkUtils.SubSection.HOT.getValue());
                }
                if (url.contains(NEWS_URL)) {
                    intent = new Intent(context, PostDetailActivity.class);
                    String id_post = getNewsIdFromUrl(url);
                    if (id_post != null) {
                        args.putString("key_post_id", id_post);
                    }
                    args.putString("key_sender_section", WebTrekkUtils.Section.WEB.getValue());
                    intent.setData(Uri.parse(url));
                }
                if (url.contains(WEBRADIO_URL)) {
                    intent = new Intent(context, FirstLevelActivity.class);
                    args.putString("webradio_content_id", getWebradioIdFromUrl(url));
                    FragmentResolver.Type.writeToBundle(args, FragmentResolver.Type.ON_AIR);
                }
                if (url.contains(FIFTYSONGS_URL)) {
                    intent = new Intent(context, FirstLevelActivity.class);
                    args.putInt("selected_page", WhatsHotFragment.SelectedPage.FIFTYSONGS.ordinal());
                    FragmentResolver.Type.writeToBundle(args, FragmentResolver.Type.WHATS_HOT);
                }
                if (url.contains(FIFTYPODCASTS_URL)) {
                    intent = new Intent(context, FirstLevelActivity.class);
                    args.putInt("selected_page", ProgrammiFragment.SelectedPage.FIFTYPODCAST.ordinal());
                    FragmentResolver.Type.writeToBundle(args, FragmentResolver.Type.PROGRAMMI);
                }
                showIntent = intent;
            }
        } else if (!TextUtils.isEmpty(id)) {
            intent = new Intent(context, ProgramDetailActivity.class);
            args.putString(ID_KEY, id);
            if (date != null) {
                args.putString(DATE_KEY, date);
            }
            showIntent = intent;
        }
        showIntent.putExtras(args);
        // NEW_TASK is needed because the intent starts from a receiver's context, not from an
        // activity.
        showIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        finalizeNotificationComposition(context, showIntent, alert, title);
    }

    /**
     * Posts or replaces the single app notification that opens the given intent when tapped.
     */
    public static void finalizeNotificationComposition(Context context, Intent intent, String message, String title) {
        // The fixed request code plus FLAG_UPDATE_CURRENT makes every push reuse one
        // PendingIntent, so tapping opens the latest push's intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteIntent = new Intent(context, CustomParsePushBroadcastReceiver.class);
        deleteIntent.setAction(ACTION_NOTIFICATION_DELETED);
        PendingIntent deletePendingIntent =
                PendingIntent.getBroadcast(context, NOTIFICATION_ID, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The message is stored before the count is read, so the count includes this push; with
        // two stored messages the notification shows the number 2 and an inbox list of both.
        if ((message != null) || (title != null)) {
            ((GarsatixApplication) context.getApplicationContext()).addNewMessage(message);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_stat_icon_new)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setSound(soundUri)
                    .setAutoCancel(true);

            if (((GarsatixApplication) context.getApplicationContext()).getNotificationsCount() > 1) {
                int numOfNotifications = ((GarsatixApplication) context.getApplicationContext()).getNotificationsCount();
                builder.setNumber(numOfNotifications);

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                inboxStyle.setBigContentTitle(numOfNotifications + " " + context.getString(R.string.new_notifications));

                ArrayList<String> allMessages = ((GarsatixApplication) context.getApplicationContext()).getAllNotificationMessages();
                for (String allMessage : allMessages) {
                    inboxStyle.addLine(allMessage);
                }
                builder.setStyle(inboxStyle);

            }

            Notification notification = builder.build();

            NotificationManager managerCompat = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // NOTIFICATION_ID is always the same, so each new push replaces the previous
            // notification rather than adding another.
            managerCompat.notify(NOTIFICATION_ID, notification);
        }
    }

    private static String getNewsIdFromUrl(String url) {
        String[] tokens = url.replace("://", "*").split("/");
        if (tokens.length > 0) {
            return tokens[tokens.length - 1];
        } else {
            return null;
        }
    }

    /**
     * Strips the webradio prefix and every remaining slash: WEBRADIO_URL + "rock/" gives "rock".
     */
    private static String getWebradioIdFromUrl(String url) {

        String result = url.replace(WEBRADIO_URL, "").replace("/", "");
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * Keeps the push fields until UrlExpander reports the expanded url, then builds the
     * notification with it. The constructor starts resolution itself, so creating an instance is
     * all it takes.
     */
    class NotificationComposer implements UrlExpander.UrlExpanderListener {

        private Context context;
        private String title;
        private String alert = "";
        private String date = "";
        private String id = "";
        private Boolean isSpecial = false;

        NotificationComposer(Context context, String title, String alert, String url, String date, String id, Boolean isSpecial) {
            this.context = context;
            this.title = title;
            this.alert = alert;
            this.date = date;
            this.id = id;
            this.isSpecial = isSpecial;
            UrlExpander expander = new UrlExpander(this);
            expander.resolveUrl(url);
        }

        @Override
        public void resolvedUrl(String expandedUrl) {
            convertNotificationToIntent(context, title, alert, expandedUrl, date, id, isSpecial);
        }

    }

}
