/*
 * Static helpers over the default shared preferences, the same store other code reads through
 * PreferenceManager.
 */
package com.dralatix.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's shared preferences.
 */
public class QMSharedPreferenceUtility {

	public static void putStringSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getStringSharedPreferences(Context context, String key, String defaultValue) {
		// The default is returned only when the key is absent; a key holding another type throws
		// ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}
}
