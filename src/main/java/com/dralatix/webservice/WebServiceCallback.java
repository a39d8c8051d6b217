package com.dralatix.webservice;

import android.os.Bundle;

import org.json.JSONObject;

public interface WebServiceCallback {

	/** The module's result for a served request. */
	void webServiceSuccess(Object result, Bundle extras);

	/**
	 * Gets a message for refused, failed and unreadable requests alike.
	 */
	void webServiceFail(String message, Bundle extras);

	/** The raw result JSON, handed on before it is checked. */
	void webServiceCalbackWithJson(JSONObject json, Bundle extras);
}
