package com.dralatix.quickstart.configuration;

import com.dralatix.conference.core.user.QPUserManagerCore;

import java.util.HashMap;
import java.util.Map;

/**
 * One event of the app, served by the QS server at its base url.
 */
public class QPQuickEvent {

	private final String mAppId;
	private final String mBaseUrl;
	/**
	 * Keyed by name, usually a component's simple class name; callers cast what they get back.
	 */
	private final Map<String, Object> mComponentsByName = new HashMap<String, Object>();

	public QPQuickEvent(String appId, String baseUrl) {
		mAppId = appId;
		mBaseUrl = baseUrl;
	}

	public String getAppId() {
		return mAppId;
	}

	/** A single event's app id is its own. */
	public String getSingleEventAppId() {
		return mAppId;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public QPUserManagerCore getQPUserManager() {
		// Every event shares the one user manager.
		return QPUserManagerCore.sharedUserManager();
	}

	public Map<String, Object> getQPComponentsByName() {
		return mComponentsByName;
	}
}
