package com.dralatix.application;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.push.MyGCM;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.webservice.CacheWorker;

/**
 * The app's Application: keeps its context for the back end and sets the back end's jobs going.
 */
public class QMApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else: the event manager's getInstance below builds itself from this
		// context, so it must not be null there.
		context = this;
		MyGCM.register(this, QPMultiEventManagerImpl.getInstance().getContainerQuickEvent());
		// The replay blocks on the network, so it runs on a background thread.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				CacheWorker.getInstance(QMApplication.this).start();
			}
		});
	}
}
