/*
 * Wraps a single private SharedPreferences file. Writes are dispatched on the runtime type of the
 * value. Reads are dispatched on the type of the default, so a key must be read with a default of
 * the same type it was stored with.
 */
package com.privemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privemex.base.BaseApp;

/**
 * The app's one preferences file. Values are stored by type (String, Integer, Boolean, Float, Long;
 * anything else as its toString) and read back typed like the given default.
 */
public class SPUtils {

    /**
     * Each call looks the "privemex" file up again through the BaseApp context, so any of these
     * methods works without prior setup once that context exists.
     */
    private static SharedPreferences sp() {
        return BaseApp.getBaseApp().getSharedPreferences("privemex", Context.MODE_PRIVATE);
    }

    /**
     * The type of defaultObject picks the getter. A mismatch with the stored type makes
     * SharedPreferences throw ClassCastException. For example, a key stored through put(key, 5)
     * must be read as get(key, 0), not get(key, 0L).
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // This branch takes String and null defaults. Any other default type fails the String cast
        // here.
        return sp.getString(key, (String) defaultObject);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null value removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes to disk asynchronously, so a get
        // right after put already sees the new value.
        editor.apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * Removes every key in this file, not only keys written by one feature.
     */
    public static void clear() {
        sp().edit().clear().apply();
    }
}
