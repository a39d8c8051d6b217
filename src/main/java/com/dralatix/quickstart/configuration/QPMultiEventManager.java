package com.dralatix.quickstart.configuration;

import com.dralatix.core.data.dao.MySnapEventDAO;

public interface QPMultiEventManager {

	boolean isSnapAppContainerEnabled();

	/**
	 * The event the app is built around; the implementation never returns null.
	 */
	QPQuickEvent getContainerQuickEvent();

	/** The event with that app id, or null for one that is not known. */
	QPQuickEvent getSnapEventByAppId(String appId);

	MySnapEventDAO getMySnapEventDAO();
}
