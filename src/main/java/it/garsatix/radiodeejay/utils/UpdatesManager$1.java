package it.garsatix.radiodeejay.utils;

import com.google.gson.reflect.TypeToken;

import it.garsatix.radiodeejay.models.updates.Update;

import java.util.HashMap;

 final class UpdatesManager$1 extends TypeToken<HashMap<String, Update>> {
}
