/*
 * Builds a JSON-RPC request object with an id that rises per client, POSTs it as UTF-8 JSON to the
 * client's url and returns the response's result.
 */
package com.dralatix.quickstart.jsonrpc;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON-RPC requests to one url.
 */
public class JSONRPCClient {

	private final String mUrl;
	private int mId;

	private JSONRPCClient(String url) {
		mUrl = url;
	}

	public static JSONRPCClient create(String url) {
		return new JSONRPCClient(url);
	}

	/**
	 * Returns the response's result; an error in the response or a failed connection throws.
	 * Arrays among the params are sent as JSON arrays.
	 */
	public Object call(String method, Object... params) throws JSONRPCException, JSONException {
		JSONObject request = new JSONObject();
		// Ids start at 1 and rise by one with each call on this client.
		request.put("id", ++mId);
		request.put("method", method);
		JSONArray jsonParams = new JSONArray();
		for (Object param : params) {
			jsonParams.put(JSONObject.wrap(param));
		}
		request.put("params", jsonParams);
		JSONObject response;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// Enabling output makes the connection send the body as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes next() return the whole body as one token.
			Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			response = new JSONObject(in.next());
			in.close();
		} catch (IOException e) {
			// Connection errors, such as a refused connection, surface as JSONRPCException
			// carrying the IO message.
			throw new JSONRPCException(e.getMessage(), e);
		}
		if (response.has("error")) {
			throw new JSONRPCException(response.getJSONObject("error").getString("message"));
		}
		return response.get("result");
	}
}
