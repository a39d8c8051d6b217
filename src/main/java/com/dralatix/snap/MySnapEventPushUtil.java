/*
 * Shared helper that writes a snap event record's push flag through the event manager's DAO.
 */
package com.dralatix.snap;

import com.dralatix.core.data.model.QPMySnapEvent;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;

public class MySnapEventPushUtil {

	private static final MySnapEventPushUtil instance = new MySnapEventPushUtil();

	public static MySnapEventPushUtil getInstance() {
		return instance;
	}

	/** Writes whether push is registered for the record's event. */
	public void setPushRegistered(QPMySnapEvent mySnapEvent, boolean pushRegistered) {
		// Only the record's app id is used here; its cursor is left open for the caller.
		QPMultiEventManagerImpl.getInstance().getMySnapEventDAO().setPushRegistered(mySnapEvent.getAppId(), pushRegistered);
	}
}
