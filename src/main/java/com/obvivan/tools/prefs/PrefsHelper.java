/*
 * Reads and writes single string, boolean, int and long values in one private SharedPreferences
 * file, whose name is repeated in every method. Each put method commits synchronously, so the
 * value is stored by the time the call returns. Only putString, getString2 and getInt2 check for a
 * null context; the other methods call it directly.
 */
package com.obvivan.tools.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Per the Editor contract, storing a null value removes the key, so a later getString2
            // returns defaultValue.
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getString2(Context context, String key, String defaultValue) {
        if (context == null) {
            // A null context returns null even when a defaultValue is given, unlike getInt2, which
            // returns defaultValue.
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        // A missing key reads as false; getBooleanOrDefault lets the caller choose that value.
        return sp.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
            // A key stored under another type makes getInt throw ClassCastException.
            return sp.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static Long getLong2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("com.obvivan.tools.SharedPrefs", Context.MODE_PRIVATE);
        // A missing key gives 0L, which is autoboxed into the Long, so the result is never null.
        return sp.getLong(key, 0L);
    }
}
