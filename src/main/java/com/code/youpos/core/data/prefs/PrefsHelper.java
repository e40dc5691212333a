/*
 * Wraps one named, app-private SharedPreferences file with typed getters and putters. Objects are
 * stored as Gson JSON text and read back by class, and put picks the typed writer by the value's
 * runtime type. Every write goes through apply(), so a later read sees the value at once while the
 * disk write happens in the background.
 */
package com.code.youpos.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 工具
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Each call makes a new wrapper over the file of that name; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    public static PrefsHelper getInstance(String name, Context context) {
        return new PrefsHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * A missing key reads as 0, so a caller cannot tell it apart from a stored 0.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    /**
     * A missing key gives null instead of calling Gson.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = prefs.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // Reads the raw stored value whatever its type; the unchecked cast means a wrong T fails
        // only where the caller uses the result, as a ClassCastException.
        Object value = prefs.getAll().get(key);
        return value == null ? def : (T) value;
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putObject(String key, Object value) {
        putString(key, new Gson().toJson(value));
    }

    public void put(String key, Object value) {
        // Matching on the runtime type lets get return the same type later; anything else, such as
        // a Float or a null value, is written as JSON through putObject.
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putObject(key, value);
        }
    }
}
