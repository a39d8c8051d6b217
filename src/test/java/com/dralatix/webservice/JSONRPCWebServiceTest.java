/*
 * Sends requests through JSONRPCWebService to the stub server, with a module built per call. It
 * records each callback call, in order, as a string, so the tests can check which callbacks fire
 * and with what.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.BackEndTest;
import com.dralatix.cricketsummit15.R;
import com.dralatix.webservice.module.WebServiceModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JSONRPCWebServiceTest extends BackEndTest {

	private final List<String> mCalls = new ArrayList<String>();

	/**
	 * Not final, so a test can set it to null and check that nothing is reported.
	 */
	private WebServiceCallback mCallback = new WebServiceCallback() {
		@Override
		public void webServiceSuccess(Object result, Bundle extras) {
			mCalls.add("success " + result);
		}

		@Override
		public void webServiceFail(String message, Bundle extras) {
			mCalls.add("fail " + message);
		}

		@Override
		public void webServiceCalbackWithJson(JSONObject json, Bundle extras) {
			mCalls.add("json " + json);
		}
	};

	/** Sends the request and returns what the callback was told; a negative type's response can't be read. */
	private List<String> request(String url, final int type, final String method, final Object... args) {
		// The same list is cleared and returned, so each call's result must be read before the
		// next request.
		mCalls.clear();
		new JSONRPCWebService(mCallback).request(type, new WebServiceModule() {
			@Override
			public RequestBundle getRequestParams(int methodType) {
				return new RequestBundle(url, method, methodType, args);
			}

			@Override
			public Object handleResponse(int methodType, JSONObject jsonObject, Bundle extras) throws JSONException {
				if (methodType < 0) {
					throw new JSONException("unreadable");
				}
				return jsonObject.getBoolean("success");
			}
		});
		return mCalls;
	}

	@Test
	public void servedRequestHandsTheModulesResultToTheCallback() {
		// The raw answer reaches webServiceCalbackWithJson before webServiceSuccess gets the
		// module's Boolean.
		assertEquals(Arrays.asList("json {\"success\":true}", "success true"),
				request(mBaseUrl + "/app/", 1, "registerPush", "app", "reg", "attendee"));
		assertEquals("attendee", mServer.getAttendeeId("app", "reg"));
	}

	@Test
	public void refusedFailedAndUnreadableRequestsReachWebServiceFail() {
		// An answer carrying isError is passed on raw, then failed with its text.
		assertEquals(Arrays.asList(
				"json {\"isError\":\"registerPush needs an app id, a registration id and an attendee id\"}",
				"fail registerPush needs an app id, a registration id and an attendee id"),
				request(mBaseUrl + "/app/", 1, "registerPush", "app", "reg", ""));
		// An unknown method fails without any raw JSON call.
		assertEquals(Arrays.asList("fail Method not found: nosuchMethod"),
				request(mBaseUrl + "/app/", 1, "nosuchMethod", "app"));
		// Port 1 refuses the connection, giving a single failure.
		List<String> refused = request("http://127.0.0.1:1/app/", 1, "registerPush", "app", "reg", "attendee");
		assertTrue(refused.toString(), refused.size() == 1 && refused.get(0).startsWith("fail Connection refused"));
		// A negative type makes handleResponse throw, so the second call is a failure with the
		// localized connection error text.
		assertEquals("fail " + mContext.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE),
				request(mBaseUrl + "/app/", -1, "registerPush", "app", "reg", "attendee").get(1));
		mCallback = null;
		// With neither a callback nor an adapter set, nothing is recorded and nothing is thrown.
		assertTrue(request("http://127.0.0.1:1/app/", 1, "registerPush", "app", "reg", "attendee").isEmpty());
	}
}
