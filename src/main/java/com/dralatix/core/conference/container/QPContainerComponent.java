package com.dralatix.core.conference.container;

import com.dralatix.quickstart.configuration.PushRegisterNetworkHelper;

/**
 * The container event's component; it holds the push register network helper.
 */
public class QPContainerComponent {

	private final PushRegisterNetworkHelper mPushRegisterNetworkHelper = new PushRegisterNetworkHelper();

	public static String getComponentName() {
		// The key under which this component is stored in an event's components by name.
		return QPContainerComponent.class.getSimpleName();
	}

	public PushRegisterNetworkHelper getPushRegisterNetworkHelper() {
		return mPushRegisterNetworkHelper;
	}
}
