package com.dralatix.core.data.model;

import android.database.Cursor;

/**
 * The user's record of one snap event, read through a cursor that stays open until invalidate().
 */
public class QPMySnapEvent {

	private final String mAppId;
	private final Cursor mCursor;

	public QPMySnapEvent(String appId, Cursor cursor) {
		mAppId = appId;
		mCursor = cursor;
	}

	public String getAppId() {
		return mAppId;
	}

	public boolean exists() {
		// Whether a row for this app id was found.
		return mCursor.getCount() > 0;
	}

	public void invalidate() {
		// The record can't be read after this.
		mCursor.close();
	}
}
