package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.webservice.module.WebServiceModule;

/**
 * A web service call: holds the request's module and extras and tells the listener how it ended.
 */
public abstract class WebService {

	protected Bundle mExtras;
	protected WebServiceCallback mCallback;
	/** A second listener, told only when there is no callback. */
	protected WebServiceCallback mAdapter;
	protected WebServiceModule mModule;

	public WebService(WebServiceCallback callback) {
		// Without extras, mExtras stays null.
		this(callback, null);
	}

	public WebService(WebServiceCallback callback, Bundle extras) {
		mCallback = callback;
		mExtras = extras;
	}

	protected abstract void invoke(String urlStr, String method, int methodType, Object... objectList);

	public abstract boolean request(int methodType, WebServiceModule webServiceModule);

	/**
	 * Each outcome reaches one listener only: the callback, else the adapter; with neither set
	 * nobody is told.
	 */
	protected void notifyWebserviceFailed(String message, Bundle extras) {
		if (mCallback != null) {
			mCallback.webServiceFail(message, extras);
		} else if (mAdapter != null) {
			mAdapter.webServiceFail(message, extras);
		}
	}

	protected void notifyWebserviceSucceeded(Object result, Bundle extras) {
		if (mCallback != null) {
			mCallback.webServiceSuccess(result, extras);
		} else if (mAdapter != null) {
			mAdapter.webServiceSuccess(result, extras);
		}
	}
}
