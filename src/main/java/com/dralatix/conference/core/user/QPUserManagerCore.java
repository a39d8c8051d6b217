package com.dralatix.conference.core.user;

import com.dralatix.application.QMApplication;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * The signed-in user. Sign-in stores the attendee id in the app's shared preferences.
 */
public class QPUserManagerCore {

	private static final String USER_ATTENDEE_ID = "userAttendeeId";
	/**
	 * Built eagerly, so every caller shares this one instance.
	 */
	private static final QPUserManagerCore sharedUserManager = new QPUserManagerCore();

	public static QPUserManagerCore sharedUserManager() {
		return sharedUserManager;
	}

	/** Empty while no user is signed in. */
	public String getUserAttendeeId() {
		// Reads through QMApplication.context, so the application must have started first.
		return QMSharedPreferenceUtility.getStringSharedPreferences(QMApplication.context, USER_ATTENDEE_ID, "");
	}
}
