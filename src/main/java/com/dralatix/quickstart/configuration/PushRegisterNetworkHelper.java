package com.dralatix.quickstart.configuration;

/**
 * Registers and unregisters the device's push registration id with the QS server. The callback
 * gets the server's answer, or false and the exception when the request fails.
 */
public class PushRegisterNetworkHelper {

	private static final int METHOD_TYPE_REGISTER_PUSH = 1;
	private static final int METHOD_TYPE_UNREGISTER_PUSH = 2;

	public void registerPush(QMCallback<Boolean> callback, QPQuickEvent event, String regId, String attendeeId) {
		// The url is base url, slash, app id, slash: base B and app A give B/A/. Params go as app
		// id, reg id, attendee id.
		CacheNetworkHelperImpl.send(event.getBaseUrl() + "/" + event.getAppId() + "/", "registerPush",
				METHOD_TYPE_REGISTER_PUSH, new Object[] { event.getAppId(), regId, attendeeId }, callback);
	}

	public void unregisterPush(QMCallback<Boolean> callback, String appId, String regId) {
		// Always posts to the container event's base url, whatever the app id.
		String baseUrl = QPMultiEventManagerImpl.getInstance().getContainerQuickEvent().getBaseUrl();
		CacheNetworkHelperImpl.send(baseUrl + "/" + appId + "/", "unregisterPush",
				METHOD_TYPE_UNREGISTER_PUSH, new Object[] { appId, regId }, callback);
	}
}
