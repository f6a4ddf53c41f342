/*
 * Wraps one named private SharedPreferences file: putString stages writes in a single editor made
 * at construction, and save() applies them together; each getInstance call makes a new wrapper
 * with its own editor.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file opened by name. Writes are kept in one editor until save().
 */
public class RwPref {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private RwPref(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static RwPref getInstance(Context context, String name) {
        return new RwPref(context, name);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        // Reads the stored file, not the editor, so a value put but not yet saved is not returned
        // until save() runs.
        return preferences.getString(key, defaultValue);
    }

    public void save() {
        editor.apply();
    }
}
