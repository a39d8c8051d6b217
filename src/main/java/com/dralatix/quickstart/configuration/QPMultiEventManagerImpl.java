package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.application.QMApplication;
import com.dralatix.core.conference.container.QPContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.cricketsummit15.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's events: the container event, built from the settings, and the events known by app id,
 * the container event among them.
 */
public class QPMultiEventManagerImpl implements QPMultiEventManager {

	private static QPMultiEventManagerImpl instance;

	private final boolean mSnapAppContainerEnabled;
	private final QPQuickEvent mContainerQuickEvent;
	private final Map<String, QPQuickEvent> mEventsByAppId = new HashMap<String, QPQuickEvent>();
	private final MySnapEventDAO mMySnapEventDAO;

	private QPMultiEventManagerImpl(Context context) {
		mSnapAppContainerEnabled = context.getResources().getBoolean(R.bool.snap_app_container_enabled);
		mContainerQuickEvent = new QPQuickEvent(context.getString(R.string.container_app_id),
				context.getString(R.string.qs_base_url));
		mContainerQuickEvent.getQPComponentsByName().put(QPContainerComponent.getComponentName(),
				new QPContainerComponent());
		mEventsByAppId.put(mContainerQuickEvent.getAppId(), mContainerQuickEvent);
		mMySnapEventDAO = new MySnapEventDAO(context);
	}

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
		return mEventsByAppId.get(appId);
	}

	@Override
	public MySnapEventDAO getMySnapEventDAO() {
		return mMySnapEventDAO;
	}
}
