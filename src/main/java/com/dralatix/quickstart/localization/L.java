package com.dralatix.quickstart.localization;

import android.content.Context;

import com.dralatix.application.QMApplication;

/**
 * Localized texts by key.
 */
public class L {

	public static final String ALERT_CONNECTION_ERROR_MESSAGE = "ALERT_CONNECTION_ERROR_MESSAGE";

	/**
	 * The app's string resource of that name, in the device's language, or the default where the
	 * app has none.
	 */
	public static String getString(String key, String defaultValue) {
		Context context = QMApplication.context;
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		// getIdentifier returns 0 when the app has no string of that name, so the default is used.
		return id == 0 ? defaultValue : context.getString(id);
	}
}
