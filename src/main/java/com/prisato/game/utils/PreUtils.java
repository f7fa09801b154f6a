package com.prisato.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisato.game.app.MyApplication;

/**
 * App-wide preferences. put stores by the value's type (Boolean, Integer, Long, Float, else its
 * text); a null value removes the key. get returns the stored value, or the default when the key
 * is missing.
 */
public class PreUtils {

    private static SharedPreferences prefs() {
        return MyApplication.mContext.getSharedPreferences("prisato_game", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        Object value = prefs().getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clearAll() {
        prefs().edit().clear().apply();
    }
}
