/*
 * Turns player commands into service starts. Each public method builds an intent carrying one
 * action string, and send resolves it to the single service declared for that action and starts
 * it. Only playNewStream attaches data: the PlayInfo under KEY_INFO. The action strings and the
 * key must match what the service's intent filter and its intent handling expect. No method waits
 * for the service.
 */
package it.garsatix.radiodeejay.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import it.garsatix.radiodeejay.models.player.PlayInfo;

import java.util.List;

/**
 * Drives the PlayerService: each method starts the service with the intent of one action.
 */
public class PlayerController {

    /**
     * Matched against the intent filters of installed services when the intent is resolved, so
     * each value must equal an action that the player service declares.
     */
    private static final String ACTION_PLAY_NEW_URL = "it.garsatix.radiodeejay.player.action.ACTION_PLAY_NEW_URL";
    private static final String ACTION_TOGGLE_PLAY = "it.garsatix.radiodeejay.player.action.ACTION_TOGGLE_PLAY";
    private static final String ACTION_PLAY = "it.garsatix.radiodeejay.player.action.ACTION_PLAY";
    private static final String ACTION_PAUSE = "it.garsatix.radiodeejay.player.action.ACTION_PAUSE";
    private static final String ACTION_STOP = "it.garsatix.radiodeejay.player.action.ACTION_STOP";
    private static final String ACTION_PREV = "it.garsatix.radiodeejay.player.action.ACTION_PREV";
    private static final String ACTION_NEXT = "it.garsatix.radiodeejay.player.action.ACTION_NEXT";

    /**
     * Extra name under which playNewStream attaches the PlayInfo.
     */
    private static final String KEY_INFO = "KEY_INFO";

    /**
     * Plays the streams of playInfo, replacing what is playing.
     */
    public static void playNewStream(Context context, PlayInfo playInfo) {
        Intent intent = new Intent(ACTION_PLAY_NEW_URL);
        intent.putExtra(KEY_INFO, playInfo);
        send(context, intent);
    }

    public static void togglePlay(Context context) {
        send(context, new Intent(ACTION_TOGGLE_PLAY));
    }

    public static void play(Context context) {
        send(context, new Intent(ACTION_PLAY));
    }

    public static void pause(Context context) {
        send(context, new Intent(ACTION_PAUSE));
    }

    public static void stop(Context context) {
        send(context, new Intent(ACTION_STOP));
    }

    public static void next(Context context) {
        send(context, new Intent(ACTION_NEXT));
    }

    public static void prev(Context context) {
        send(context, new Intent(ACTION_PREV));
    }

    private static void send(Context context, Intent intent) {
        // The intent is made explicit first because recent Android releases refuse to start a
        // service from an implicit intent.
        context.startService(createExplicitFromImplicitIntent(context, intent));
    }

    /**
     * The intent made explicit for the one service that handles its action; null when no
     * service, or more than one, handles it.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0: lists every service, from any installed package, whose intent filter matches
        // the action.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(implicitIntent, 0);

        // Two matches would leave the target ambiguous, so that case returns null just like no
        // match.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
        // Copying keeps the action and the extras, such as the PlayInfo, and only adds the
        // component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
