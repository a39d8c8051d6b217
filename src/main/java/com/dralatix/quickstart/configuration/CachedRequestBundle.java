/*
 * Immutable holder for a cached web service request: its row id, url, method name and type,
 * request and params text, callback key, app key and attendee id. toBundle packs all nine fields
 * into an Android Bundle.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

/**
 * One row of the web service request cache.
 */
public class CachedRequestBundle {

	private final long mId;
	private final String mUrl;
	private final String mName;
	private final int mType;
	private final String mRequest;
	private final String mParams;
	private final String mCallbackKey;
	private final String mAppKey;
	private final String mAttendeeId;

	public CachedRequestBundle(long id, String url, String name, int type, String request, String params,
			String callbackKey, String appKey, String attendeeId) {
		mId = id;
		mUrl = url;
		mName = name;
		mType = type;
		mRequest = request;
		mParams = params;
		mCallbackKey = callbackKey;
		mAppKey = appKey;
		mAttendeeId = attendeeId;
	}

	public long getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getMethod() {
		return mName;
	}

	public int getMethodType() {
		return mType;
	}

	public String getRequest() {
		return mRequest;
	}

	public String getCachedParams() {
		return mParams;
	}

	public String getCallbackKey() {
		return mCallbackKey;
	}

	/**
	 * The app id is the stored app key.
	 */
	public String getAppId() {
		return mAppKey;
	}

	/**
	 * Keys follow the field names, not the getters: the method goes under "name" and the app id
	 * under "appKey". The attendee id has no getter and can only be read here.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putLong("id", mId);
		bundle.putString("url", mUrl);
		bundle.putString("name", mName);
		bundle.putInt("type", mType);
		bundle.putString("request", mRequest);
		bundle.putString("params", mParams);
		bundle.putString("callbackKey", mCallbackKey);
		bundle.putString("appKey", mAppKey);
		bundle.putString("attendeeId", mAttendeeId);
		return bundle;
	}
}
