/*
 * Stand-in for Google's GCM client library and service, which can't be had here. It keeps the
 * app's registration id in its own preferences; register() plays GCM answering at once with a
 * new id.
 */
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";

	/** The stand-in's device always has GCM. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs nothing in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** "" until the device is registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// This stores a random id at once, whereas GCM registers asynchronously and broadcasts the
		// id.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(REGISTRATION_ID, UUID.randomUUID().toString()).commit();
	}

	/** This app never records its server registration here. */
	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}
}
