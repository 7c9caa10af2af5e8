/*
 * Gson type token that captures the generic type List of HashMap from String to String for
 * deserialization.
 */
package it.garsatix.radiodeejay.krux;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

final class MapListTypeToken extends TypeToken<List<HashMap<String, String>>> {
    public MapListTypeToken() {
    }
}
