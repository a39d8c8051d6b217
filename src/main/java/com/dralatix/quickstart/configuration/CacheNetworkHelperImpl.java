/*
 * Sends JSON-RPC requests through JSONRPCWebService and turns each outcome into a Boolean
 * callback. sendCache unpacks a cached JSON params array; send, which push registration also uses,
 * builds the module that supplies the request and reads the answer.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheNetworkHelperImpl implements CacheNetworkHelper {

	@Override
	public void sendCache(String appId, String url, String method, int methodType, JSONArray params,
			QMCallback<Boolean> callback) {
		// Copies the JSON array into plain values: for example, ["app","reg"] becomes
		// {"app","reg"}, with opt returning each element as stored.
		Object[] values = new Object[params.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = params.opt(i);
		}
		send(url, method, methodType, values, callback);
	}

	/**
	 * Sends one JSON-RPC request on the calling thread. The callback gets the answer's "success"
	 * value (true where it has none), or false and the exception when the request fails.
	 */
	static void send(final String url, final String method, final int methodType, final Object[] params,
			final QMCallback<Boolean> callback) {
		new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceSuccess(Object result, Bundle extras) {
				// The cast holds because handleResponse below returns a Boolean.
				callback.done((Boolean) result, null);
			}

			@Override
			public void webServiceFail(String message, Bundle extras) {
				callback.done(false, new Exception(message));
			}

			@Override
			public void webServiceCalbackWithJson(JSONObject json, Bundle extras) {
			}
		}).request(methodType, new WebServiceModule() {
			@Override
			public RequestBundle getRequestParams(int type) {
				// The type passed in is ignored, so every call sends the same url, method and
				// params.
				return new RequestBundle(url, method, methodType, params);
			}

			@Override
			public Object handleResponse(int type, JSONObject jsonObject, Bundle extras) {
				return jsonObject.optBoolean("success", true);
			}
		});
	}
}
