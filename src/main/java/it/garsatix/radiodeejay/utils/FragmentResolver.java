/*
 * Maps a section Type to the fragment that shows it, and carries the Type between screens. Each
 * Type is stored as its enum name under FRAGMENT_ID in an Intent, Bundle, HashMap or JSONObject,
 * then read back by exact name match. Anything that does not match becomes NOT_FOUND.
 * resolveForSection builds the fragment, puts the section title into the bundle and attaches the
 * bundle as the fragment's arguments.
 */
package it.garsatix.radiodeejay.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.fragments.impostazioni.ImpostazioniFragment;
import it.garsatix.radiodeejay.fragments.musica.MusicaFragment;
import it.garsatix.radiodeejay.fragments.preferiti.PreferitiFragment;
import it.garsatix.radiodeejay.fragments.programmi.ProgrammiFragment;
import it.garsatix.radiodeejay.fragments.radio.RadioFragment;
import it.garsatix.radiodeejay.fragments.whatshot.WhatsHotFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentResolver {

    public static final String FRAGMENT_ID = "fragment_id";
    public static final String TITLE_KEY = "title";

    /**
     * The bundle both selects the section and becomes the fragment's arguments.
     */
    public static Fragment resolveForSection(Context context, Bundle bundle){
        return resolveForSection(context, Type.readFromBundle(bundle), bundle);
    }

    public static Fragment resolveForSection(Context context, Type fragmentType, Bundle bundle) {
        // A null bundle is replaced by a new one so the title can still be stored, while a bundle
        // passed in is changed in place.
        if(bundle == null){
            bundle = new Bundle();
        }

        // plain fragment for unknown sections
        Fragment fragment = new Fragment();

        switch (fragmentType) {
            case ON_AIR:
                fragment = RadioFragment.newInstance();
                bundle.putString(TITLE_KEY, context.getString(R.string.on_air));
                break;
            case PROGRAMMI:
                fragment = ProgrammiFragment.newInstance();
                bundle.putString(TITLE_KEY, context.getString(R.string.programmi));
                break;
            case PREFERITI:
                fragment = PreferitiFragment.newInstance();
                bundle.putString(TITLE_KEY, context.getString(R.string.preferiti));
                break;
            case MUSICA:
                fragment = MusicaFragment.newInstance();
                bundle.putString(TITLE_KEY, context.getString(R.string.musica));
                break;
            case IMPOSTAZIONI:
                fragment = ImpostazioniFragment.newInstance();
                bundle.putString(TITLE_KEY, context.getString(R.string.impostazioni));
                break;
            case WHATS_HOT:
                fragment = WhatsHotFragment.newInstance();
                bundle.putString(TITLE_KEY, context.getString(R.string.whats_hot));
                break;
        }

        // Example: a bundle holding "MUSICA" yields a MusicaFragment whose arguments contain that
        // identifier and the musica title under TITLE_KEY.
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The constant names are the stored identifiers, so renaming one makes values saved earlier
     * read back as NOT_FOUND.
     */
    public enum Type {

        NOT_FOUND,
        ON_AIR,
        PROGRAMMI,
        PREFERITI,
        MUSICA,
        WHATS_HOT,
        IMPOSTAZIONI;

        /**
         * The match is exact and case-sensitive: "MUSICA" gives MUSICA, while "musica" or null
         * gives NOT_FOUND.
         */
        public static Type findType(String identifier){
            for(Type type : Type.values()){
                if(type.name().equals(identifier)){
                    return type;
                }
            }
            return NOT_FOUND;
        }

        public static Type readFromIntent(Intent intent){
            if(intent != null){
                return findType(intent.getStringExtra(FRAGMENT_ID));
            }
            return Type.NOT_FOUND;
        }

        public static void writeToIntent(Intent intent, Type type){
            if(intent != null){
                // A null type writes a null extra, which reads back as NOT_FOUND.
                String identifier = null;
                if(type != null){
                    identifier = type.name();
                }
                intent.putExtra(FRAGMENT_ID, identifier);
            }
        }

        public static Type readFromBundle(Bundle bundle){
            if(bundle != null){
                return findType(bundle.getString(FRAGMENT_ID));
            }
            return Type.NOT_FOUND;
        }

        public static void writeToBundle(Bundle bundle, Type type){
            if(bundle != null){
                String identifier = null;
                if(type != null){
                    identifier = type.name();
                }
                bundle.putString(FRAGMENT_ID, identifier);
            }
        }

        public static Type readFromHashMap(HashMap<String, Object> map){
            if(map != null){
                // The value must be a String or null, because any other type makes the cast throw.
                return findType((String)map.get(FRAGMENT_ID));
            }
            return Type.NOT_FOUND;
        }

        public static void writeToHashMap(HashMap<String, Object> map, Type type){
            if(map != null){
                String identifier = null;
                if(type != null){
                    identifier = type.name();
                }
                map.put(FRAGMENT_ID, identifier);
            }
        }

        public static void writeToJSONObject(JSONObject jsonObject, Type type) throws JSONException {
            if(jsonObject != null){
                String identifier = null;
                if(type != null){
                    identifier = type.name();
                }
                // Putting a null value removes the key from a JSONObject, so a null type later
                // reads back as NOT_FOUND.
                jsonObject.put(FRAGMENT_ID, identifier);
            }
        }

        public static Type readFromJSONObject(JSONObject jsonObject) {
            if(jsonObject != null){
                try {
                    // getString throws when the key is absent, and the exception is caught here so
                    // the result falls back to NOT_FOUND.
                    return findType(jsonObject.getString(FRAGMENT_ID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return Type.NOT_FOUND;
        }

    }
}
