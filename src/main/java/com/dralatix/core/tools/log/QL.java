package com.dralatix.core.tools.log;

import android.util.Log;

/**
 * Logs onto android.util.Log under a tag: the given one, or the class name of the given object.
 */
public class QL {

	public enum LOG_KEY {
		RPC
	}

	private String mTag;

	private QL(String tag) {
		mTag = tag;
	}

	public static QL tag(String tag) {
		return new QL(tag);
	}

	public static QL with(Object object) {
		// The runtime class's full name, so subclasses log under their own; a null object throws.
		return new QL(object.getClass().getName());
	}

	/** Adds the key to the tag. */
	public QL key(LOG_KEY key) {
		// Changes this logger's tag, and each call adds one more key: tag "X" with key RPC gives
		// "X/RPC".
		mTag = mTag + "/" + key.name();
		return this;
	}

	public void e(String message) {
		Log.e(mTag, message);
	}

	public void e(String message, Throwable throwable) {
		Log.e(mTag, message, throwable);
	}

	public void d(String message) {
		Log.d(mTag, message);
	}

	public void i(String message) {
		Log.i(mTag, message);
	}
}
