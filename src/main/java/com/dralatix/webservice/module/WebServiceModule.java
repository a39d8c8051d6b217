/*
 * Contract a web service call relies on: the module supplies the request for a method type and
 * turns the response JSON into a result.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the requests of one kind of web service call and reads their responses.
 */
public interface WebServiceModule {

	RequestBundle getRequestParams(int methodType);

	Object handleResponse(int methodType, JSONObject jsonObject, Bundle extras) throws JSONException;

	class RequestBundle {
		private final String mUrl;
		private final String mMethod;
		private final int mMethodType;
		private final Object[] mParams;

		/**
		 * The params array is kept as given, not copied, so later changes to it show through.
		 */
		public RequestBundle(String url, String method, int methodType, Object[] params) {
			mUrl = url;
			mMethod = method;
			mMethodType = methodType;
			mParams = params;
		}

		public String getUrl() {
			return mUrl;
		}

		public String getMethod() {
			return mMethod;
		}

		public int getMethodType() {
			return mMethodType;
		}

		public Object[] getParams() {
			return mParams;
		}
	}
}
