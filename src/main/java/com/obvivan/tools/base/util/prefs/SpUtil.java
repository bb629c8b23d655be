/*
 * Reads and writes single values in one private SharedPreferences file named
 * "com.obvivan.tools.SharedPrefs". Each put call writes synchronously with commit(). The methods
 * handle a null context in different ways, described on each one.
 */
package com.obvivan.tools.base.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

	public static String getString2(Context context, String key, String defaultValue) {
		if (context == null) {
			// A null context returns null here, not defaultValue.
			return null;
		}
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	/**
	 * Same as getString2.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return getString2(context, key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// A null context skips the write.
		if (context == null) {
			return;
		}
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Has no null check on context. A missing key reads as false.
	 */
	public static boolean getBoolean3(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	/**
	 * Has no null check on context.
	 */
	public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	/**
	 * Has no null check on context, as with putLong, putInt and getLong2.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static int getInt2(Context context, String key, int defaultValue) {
		if (context == null) {
			// A null context returns defaultValue, unlike getString2.
			return defaultValue;
		}
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	/**
	 * Same as getInt2.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return getInt2(context, key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0, which is then boxed to a Long.
	 */
	public static Long getLong2(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("com.obvivan.tools.SharedPrefs",
				Context.MODE_PRIVATE);
		return settings.getLong(key, 0);
	}
}
