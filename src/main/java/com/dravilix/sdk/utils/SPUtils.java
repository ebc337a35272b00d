/*
 * SharedPreferences of the SDK, typed by the value (or the default): String or Integer.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static final String FILE_NAME = "dravilix_sp";

    /**
     * Every call opens the same private preferences file by name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only String and Integer values are written. For any other type, or null, the edit is applied
     * empty and nothing changes.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        // apply stores asynchronously: a later get in this process already sees the value, but the
        // copy on disk may lag.
        editor.apply();
    }

    /**
     * The type of the default picks the getter: get(c, k, "") returns a String, get(c, k, 0) an
     * Integer, and any other default returns null. A key stored under the other type makes the
     * getter throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return null;
    }
}
