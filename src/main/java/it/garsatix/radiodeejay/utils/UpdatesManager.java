/*
 * Persists offered app updates as one JSON-encoded HashMap in a private shared-preferences file.
 * Every save reads the whole map, changes one entry and writes the whole map back.
 */
package it.garsatix.radiodeejay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.garsatix.radiodeejay.models.updates.Update;

import java.util.HashMap;

/**
 * Keeps the app updates the user was offered, by bundle id, as one JSON map in the shared
 * preferences.
 */
public class UpdatesManager {

    private static final String UPDATES_PREFS = "updates";
    private static final String UPDATES_KEY = "updates_map";

    private static HashMap<String, Update> loadUpdates(Context context) {
        String json = context.getSharedPreferences(UPDATES_PREFS, Context.MODE_PRIVATE).getString(UPDATES_KEY, null);
        HashMap<String, Update> updates = null;
        if (json != null) {
            // The type token keeps HashMap<String, Update> available to Gson, which erasure would
            // otherwise hide.
            updates = new Gson().fromJson(json, new TypeToken<HashMap<String, Update>>() {
            }.getType());
        }
        // A missing key and JSON that Gson reads as null (the text "null") both end up as an empty
        // map, so saveUpdate can always put into the result.
        return updates != null ? updates : new HashMap<String, Update>();
    }

    /**
     * Stores the update under its bundle id, replacing the one stored before.
     */
    public static void saveUpdate(Context context, Update update) {
        HashMap<String, Update> updates = loadUpdates(context);
        updates.put(update.getBundleId(), update);
        SharedPreferences.Editor editor = context.getSharedPreferences(UPDATES_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(UPDATES_KEY, new Gson().toJson(updates));
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new map at
        // once, so an immediate loadUpdates already sees it.
        editor.apply();
    }
}
