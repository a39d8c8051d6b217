/*
 * Lazily builds one shared manager from the application context. It holds the container event read
 * from resources and the snap event DAO. The container event gets a QPContainerComponent under
 * that class's simple name, so code can look up the push register network helper by that name.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.application.QMApplication;
import com.dralatix.core.conference.container.QPContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.cricketsummit15.R;

/**
 * The app's events: the container event, built from the settings, is the one event it knows.
 */
public class QPMultiEventManagerImpl implements QPMultiEventManager {

	private static QPMultiEventManagerImpl instance;

	private final boolean mSnapAppContainerEnabled;
	private final QPQuickEvent mContainerQuickEvent;
	private final MySnapEventDAO mMySnapEventDAO;

	private QPMultiEventManagerImpl(Context context) {
		mSnapAppContainerEnabled = context.getResources().getBoolean(R.bool.snap_app_container_enabled);
		mContainerQuickEvent = new QPQuickEvent(context.getString(R.string.container_app_id),
				context.getString(R.string.qs_base_url));
		mContainerQuickEvent.getQPComponentsByName().put(QPContainerComponent.getComponentName(),
				new QPContainerComponent());
		// Opens or creates the snap event database file as the manager is built.
		mMySnapEventDAO = new MySnapEventDAO(context);
	}

	/**
	 * QMApplication.context must already be set. Synchronized keeps a single instance when callers
	 * on different threads arrive together.
	 */
	public static synchronized QPMultiEventManagerImpl getInstance() {
		if (instance == null) {
			instance = new QPMultiEventManagerImpl(QMApplication.context);
		}
		return instance;
	}

	@Override
	public boolean isSnapAppContainerEnabled() {
		return mSnapAppContainerEnabled;
	}

	@Override
	public QPQuickEvent getContainerQuickEvent() {
		return mContainerQuickEvent;
	}

	@Override
	public QPQuickEvent getSnapEventByAppId(String appId) {
		// A null app id also gives null, since equals on the container's id returns false.
		return mContainerQuickEvent.getAppId().equals(appId) ? mContainerQuickEvent : null;
	}

	@Override
	public MySnapEventDAO getMySnapEventDAO() {
		return mMySnapEventDAO;
	}
}
