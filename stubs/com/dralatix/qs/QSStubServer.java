/*
 * Stand-in for the QS server, which can't be had here: a JSON-RPC server on this machine that
 * keeps push registrations per app id, registration id and attendee id. Each request's params are
 * the method type, then the array of the method's arguments.
 */
package com.dralatix.qs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSStubServer implements HttpHandler {

	private final HttpServer mServer;
	/** The attendee id of each registration, by app id and registration id. */
	private final Map<String, String> mRegistrations = new HashMap<String, String>();
	private int mRequestCount;

	public QSStubServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public synchronized int getRequestCount() {
		return mRequestCount;
	}

	/** The attendee registered under that app id and registration id, or null. */
	public synchronized String getAttendeeId(String appId, String regId) {
		return mRegistrations.get(appId + " " + regId);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		int status = 200;
		byte[] body;
		try {
			body = respond(new JSONObject(in.next())).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			status = 400;
			body = e.getMessage().getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject respond(JSONObject request) throws JSONException {
		String method = request.getString("method");
		JSONArray args = request.getJSONArray("params").getJSONArray(1);
		JSONObject result = answer(method, args.optString(0), args.optString(1), args.optString(2));
		JSONObject response = new JSONObject().put("id", request.get("id"));
		if (result == null) {
			return response.put("error", new JSONObject().put("code", -32601).put("message", "Method not found: " + method));
		}
		return response.put("result", result);
	}

	/** registerPush(appId, regId, attendeeId) and unregisterPush(appId, regId); null for another method. */
	private synchronized JSONObject answer(String method, String appId, String regId, String attendeeId)
			throws JSONException {
		mRequestCount++;
		boolean register = "registerPush".equals(method);
		if (!register && !"unregisterPush".equals(method)) {
			return null;
		}
		if (appId.isEmpty() || regId.isEmpty() || (register && attendeeId.isEmpty())) {
			return new JSONObject().put("isError", method + " needs an app id, a registration id"
					+ (register ? " and an attendee id" : ""));
		}
		String key = appId + " " + regId;
		if (register) {
			mRegistrations.put(key, attendeeId);
			return new JSONObject().put("success", true);
		}
		return new JSONObject().put("success", mRegistrations.remove(key) != null);
	}
}
