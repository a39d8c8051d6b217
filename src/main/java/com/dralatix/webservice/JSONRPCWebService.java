/*
 * Sends a JSON-RPC call synchronously and turns the reply into callbacks on the WebService base.
 * request takes the URL, method, type and parameters from a WebServiceModule and remembers the
 * module. Both invoke overloads call the client and pass the JSON object to parseResponse.
 * parseResponse first hands over the raw JSON, then reports either success with the module's
 * parsed result or failure.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.application.QMApplication;
import com.dralatix.core.tools.log.QL;
import com.dralatix.cricketsummit15.R;
import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.jsonrpc.JSONRPCException;
import com.dralatix.quickstart.localization.L;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCWebService extends WebService{
	
	public JSONRPCWebService(WebServiceCallback actCallback) {
		super(actCallback);
	}

	public JSONRPCWebService(WebServiceCallback actCallback, Bundle extraInfo) {
		super(actCallback, extraInfo);
	}

	/**
	 * Any exception, including a reply that is not a JSONObject, becomes a failure notice carrying
	 * its message.
	 */
	protected void invoke(String urlStr, String method, int methodType,
			JSONArray requestArr) {
		
		if(mExtras==null){
			mExtras = new Bundle();
		}
		
		try {
			JSONRPCClient client = JSONRPCClient.create(urlStr);
			JSONObject jsonObj = (JSONObject) client.call(method, String.valueOf(methodType), requestArr);
			parseResponse(jsonObj, methodType);
		}  catch (JSONRPCException e) {
			e.printStackTrace();
			QL.with(this).e("web service failed: " + e.getMessage());
			notifyWebserviceFailed(e.getMessage(), mExtras);
		} catch (JSONException e) {
			e.printStackTrace();
			QL.with(this).e("web service failed: " + e.getMessage());
			notifyWebserviceFailed(e.getMessage(), mExtras);
		} catch (Exception e) {
			e.printStackTrace();
			QL.with(this).e("web service failed: " + e.getMessage());
			notifyWebserviceFailed(e.getMessage(), mExtras);
		}
	}
	
	/**
	 * The raw JSON listener is called before the error check, so it sees error replies too. An
	 * exception thrown while parsing or delivering the success becomes a failure with the
	 * localized connection-error message, which falls back to the app's string resource.
	 */
	protected final void parseResponse(JSONObject jsonObject, int methodType) throws JSONException {
		if(mExtras == null){
			mExtras = new Bundle();
		}
		notifyWebserviceFinishedWithJson(jsonObject, mExtras);
		// Only the presence of the isError key counts; its value, turned into a string, becomes
		// the failure message.
		if (jsonObject.has("isError")) {
			notifyWebserviceFailed(jsonObject.get("isError").toString(), mExtras);
			
		} else {
			if (mModule == null) {
				try {
					notifyWebserviceSucceeded(null, mExtras);
				} catch (Exception e) {
					QL.with(this).key(QL.LOG_KEY.RPC).e("Error handling JSON RPC response.", e);
					notifyWebserviceFailed(L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE,QMApplication.context.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)), mExtras);
				}
			} else {
				try {
					notifyWebserviceSucceeded(mModule.handleResponse(methodType, jsonObject, mExtras), mExtras);
				} catch (Exception e) {
					QL.with(this).key(QL.LOG_KEY.RPC).e("Error handling JSON RPC response.", e);
					notifyWebserviceFailed(L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE,QMApplication.context.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)), mExtras);
				}
			}
		}
	}
	
	/**
	 * Unlike the JSONArray overload, this one catches only JSON-RPC and JSON exceptions; other
	 * exceptions reach the caller.
	 */
	@Override
	protected void invoke(String urlStr, String method, int methodType, Object... objectList) {
		if(mExtras==null){
			mExtras = new Bundle();
		}
		
		try {
			JSONRPCClient client = JSONRPCClient.create(urlStr);
			JSONObject jsonObj = (JSONObject) client.call(method, String.valueOf(methodType), objectList);
			parseResponse(jsonObj, methodType);
		} catch (JSONRPCException e) {
			QL.with(this).key(QL.LOG_KEY.RPC).e("web service failed for method : " + method, e);
			notifyWebserviceFailed(e.getMessage(), mExtras);
		} catch (JSONException e) {
			QL.with(this).key(QL.LOG_KEY.RPC).e("web service failed for method : " + method, e);
			notifyWebserviceFailed(e.getMessage(), mExtras);
		}
		
	}

	/**
	 * Returns false for a null module without sending anything. The methodType argument only
	 * selects the request parameters; the call itself uses the type stored in the returned bundle.
	 * true means the call has run; success or failure arrives through the notify methods.
	 */
	@Override
	public boolean request(int methodType, WebServiceModule webServiceModule) {
		if(webServiceModule==null){
			return false;
		}
		mModule = webServiceModule;
		WebServiceModule.RequestBundle requestBundle = webServiceModule.getRequestParams(methodType);
		if(requestBundle==null){
			throw new NullPointerException("-RequestBundle cannot be null where type = " + methodType);
		}
		invoke(requestBundle.getUrl(), requestBundle.getMethod(), requestBundle.getMethodType(), requestBundle.getParams());
		
		return true;
	}
	
	/**
	 * The callback takes precedence; the adapter is used only when no callback is set, and with
	 * neither set nothing happens.
	 */
	private void notifyWebserviceFinishedWithJson(JSONObject json, Bundle extras) {
		if (mCallback != null) {
			mCallback.webServiceCalbackWithJson(json, extras);
		} else if (mAdapter != null) {
			mAdapter.webServiceCalbackWithJson(json, extras);
		} 
	}
}
