package com.dralatix.quickstart.configuration;

import org.json.JSONArray;

/**
 * The network side of sending requests kept in the web service cache.
 */
public interface CacheNetworkHelper {

	/** Sends a cached request; the callback gets true, or false and the exception on failure. */
	void sendCache(String appId, String url, String method, int methodType, JSONArray params,
			QMCallback<Boolean> callback);
}
