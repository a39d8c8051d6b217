/*
 * Manages GCM push registration and its mirror on the event server. register checks the device and
 * manifest, then either asks GCM for a new registration id or stores the existing one and, if the
 * server has not recorded it, calls registerWithQS on a background task. registerWithQS picks the
 * event (the container event, or a snap event by app id) and passes the id to the container
 * component's push network helper. The register and unregister callbacks then update the
 * shared-preference state that every method here reads: the stored id, the per-app and
 * per-attendee "should register" flag, the pending app ids, and the snap event's push-registered
 * mark.
 */
package com.dralatix.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QPUserManagerCore;
import com.dralatix.core.conference.container.QPContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.model.QPMySnapEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QPMultiEventManager;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPQuickEvent;
import com.dralatix.snap.MySnapEventPushUtil;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class MyGCM {
	public static final String SenderId = "YOUR_GCM_SENDER_ID";
	
	private static final String TAG = MyGCM.class.getName();
    private static String REGISTRATION_KEY = "registrationKey";
    private static String SHOULD_REGISTER_PUSH = "shouldRegisterPush";
    
    /**
     * Holds the server-registration task started by register; onPostExecute sets it back to null
     * when the task finishes.
     */
    private static AsyncTask<Void, Void, Void> mRegisterTask;

    public static final void register(final Context context, final QPQuickEvent event) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        final String regId = GCMRegistrar.getRegistrationId(context);
        // An empty id means GCM has no registration yet; GCMRegistrar.register starts one but
        // returns no id, so nothing is sent to the server on this path.
        if (regId.equals("")) {
             GCMRegistrar.register(context, SenderId);
        } else {
        	setRegistrationId(context, regId);
            // Device is already registered on GCM, check server.
             if (!GCMRegistrar.isRegisteredOnServer(context)) {
             	// The server call is a network request, so it runs in doInBackground rather than
             	// on the calling thread.
             	mRegisterTask = new AsyncTask<Void, Void, Void>() {

                     @Override
                     protected Void doInBackground(Void... params) {
                    	String url = "";
                    	String appId = "";
                    	// When the snap container is off, the app id is taken from the given event
                    	// and recorded as pending. Otherwise url and appId stay empty, and
                    	// registerWithQS treats an empty app id as meaning the container event.
                    	if(!QPMultiEventManagerImpl.getInstance().isSnapAppContainerEnabled()) {
                    		appId = event.getSingleEventAppId();
                    		url = event.getBaseUrl()+"/"+event.getSingleEventAppId()+"/";
                    		QMSharedPreferenceUtility.putStringSharedPreferences(QMApplication.context,"appIDToBeRegistered",appId);
                    	}
                         registerWithQS(context, regId, event.getQPUserManager().getUserAttendeeId(), url, appId);
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Void result) {
                         mRegisterTask = null;
                     }

                 };
                 mRegisterTask.execute(null, null, null);
             }
        }
    }

    public static final void unregister(final Context context) {
        // Sends the GCM unregister request as a service intent to the Google services package; the
        // "app" extra carries a PendingIntent built from this context.
        final Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        intent.setPackage("com.google.android.gsf");
        // The "app" extra is an immutable PendingIntent broadcast, so the receiver can't fill it in.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        context.startService(intent);
    }

    public static final String getRegistrationId(final Context context) {
        // Returns "" when no id has been stored, so callers test for emptiness rather than null.
        return QMSharedPreferenceUtility.getStringSharedPreferences(context, REGISTRATION_KEY, "");
    }

    public static final void setRegistrationId(final Context context, final String regid) {
    	QMSharedPreferenceUtility.putStringSharedPreferences(context, REGISTRATION_KEY, regid);
    }

    /**
     * The key joins prefix, app id and the current attendee id: app id "abc" and attendee "42"
     * give "shouldRegisterPushabc42", while an empty app id gives "shouldRegisterPush42".
     */
    private static void setShouldRegisterPush(Context context, String appId, boolean shouldRegister) {
    	QMSharedPreferenceUtility.putBooleanSharedPreferences(
    			context,
    			SHOULD_REGISTER_PUSH+appId+QPUserManagerCore.sharedUserManager().getUserAttendeeId(),
    			shouldRegister);
    }
    
    private static boolean shouldRegisterPush(Context context, String appId) {
    	return QMSharedPreferenceUtility.getBooleanSharedPreferences(
    			context,
    			SHOULD_REGISTER_PUSH+appId+QPUserManagerCore.sharedUserManager().getUserAttendeeId(),
    			true);
    }
    
    public static final void registerWithQS(
    		final Context context, 
    		final String regId, 
    		String attendeeId, 
    		String url, 
    		final String appId) {
    	QPMultiEventManager qpEventMgr = QPMultiEventManagerImpl.getInstance();
    	// With the snap container off, url and the pending app id are overwritten from the
    	// container event, whatever was passed in.
    	if(!qpEventMgr.isSnapAppContainerEnabled()) {
    		url = qpEventMgr.getContainerQuickEvent().getBaseUrl()+"/"+qpEventMgr.getContainerQuickEvent().getSingleEventAppId()+"/";
    		QMSharedPreferenceUtility.putStringSharedPreferences(QMApplication.context,"appIDToBeRegistered",qpEventMgr.getContainerQuickEvent().getSingleEventAppId());
    	}
    	
    	QPQuickEvent containerQuickEvent = qpEventMgr.getContainerQuickEvent();
    	// The flag is keyed by prefix, app id and the current user's attendee id, so each app and
    	// attendee pair is tracked apart; it defaults to true, so a pair never seen before is
    	// registered. An empty app id stands for the container event's, under which the callback
    	// stores the flag.
    	if (shouldRegisterPush(context, TextUtils.isEmpty(appId) && containerQuickEvent != null
    			? containerQuickEvent.getAppId() : appId)) {
			// A missing registration id stops here without touching the flag, so a later call with
			// a valid id still registers.
			if (TextUtils.isEmpty(regId)) {
				QL.tag(TAG).e("RegistrationId is empty.  Abort registration with QS");
			} else {
				if(containerQuickEvent != null) {
					QPContainerComponent containerComponent = (QPContainerComponent) containerQuickEvent.getQPComponentsByName().get(QPContainerComponent.getComponentName());
					QPQuickEvent event = containerQuickEvent;
					// A non-empty app id selects the snap event with that id; if none is found,
					// event is null and no request is made.
					if(!TextUtils.isEmpty(appId)) {
						event = qpEventMgr.getSnapEventByAppId(appId);
					}
					if(event != null) {
						// The callback is keyed by the chosen event's own app id, so the flag it
						// writes matches the key checked above for that event.
						containerComponent.getPushRegisterNetworkHelper().registerPush(
								getRegisterWithQSCallback(event.getAppId()), event, regId, attendeeId);
					}
				}
			} 
    	}
    }
    
	/**
	 * On an exception or a false result, it clears the pending app id and sets the flag back to
	 * true so the next call retries. On success, it marks the application as registered, sets the
	 * snap event's push-registered mark if the DAO has a record, and sets the flag to false so
	 * later calls skip the server request.
	 */
	private static QMCallback<Boolean> getRegisterWithQSCallback(final String appId) {
        return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean isRegistered, Exception e) {
				if (e != null) {
					QL.with(this).e("*** Error in registering for push. " + e.getMessage(), e);
					QMSharedPreferenceUtility.putStringSharedPreferences(QMApplication.context, "appIDToBeRegistered", "");
					setShouldRegisterPush(QMApplication.context, appId, true);
				} else if (!isRegistered) {
					QL.with(this).e("*** Error in registering for push.");
					QMSharedPreferenceUtility.putStringSharedPreferences(QMApplication.context, "appIDToBeRegistered", "");
					setShouldRegisterPush(QMApplication.context, appId, true);
				} else {
					QL.with(this).d("*** push registered with QS");
					QMSharedPreferenceUtility.putBooleanSharedPreferences(QMApplication.context, "applicationHasRegisteredPush", true);
					MySnapEventDAO mySnapEventDAO = QPMultiEventManagerImpl.getInstance().getMySnapEventDAO();
					QMSharedPreferenceUtility.putStringSharedPreferences(QMApplication.context, "appIDToBeRegistered", "");
					
					// init loads the stored attributes for the app id; invalidate is called
					// whether or not a record exists.
					QPMySnapEvent mySnapEventAttrs = mySnapEventDAO.init(appId);
					if(mySnapEventAttrs.exists()) {
						MySnapEventPushUtil.getInstance().setPushRegistered(mySnapEventAttrs, true);
					}
					mySnapEventAttrs.invalidate();
					setShouldRegisterPush(QMApplication.context, appId, false);
				}
			}
		};
    }
    
    public static final void unregisterFromQS(final String regId, final String appId) {
    	QPMultiEventManager qpEventMgr = QPMultiEventManagerImpl.getInstance();
		QPQuickEvent containerQuickEvent = qpEventMgr.getContainerQuickEvent();
		// Without a container event there is no network helper, so nothing is sent and the
		// callback never runs.
		if(containerQuickEvent != null) {
			QPContainerComponent containerComponent = (QPContainerComponent) containerQuickEvent.getQPComponentsByName().get(QPContainerComponent.getComponentName());
			containerComponent.getPushRegisterNetworkHelper().unregisterPush(
					getUnregisterWithQSCallback(appId), appId, regId);
		}
    }
    
    /**
     * Only a confirmed unregistration clears the snap event's push-registered mark. Errors are
     * just logged, but the flag reset and the clearing of "appIDToBeUnregistered" run on every
     * outcome.
     */
    private static final QMCallback<Boolean> getUnregisterWithQSCallback(final String appId) {
    	return new QMCallback<Boolean>(){

			@Override
			public void done(Boolean isUnregistered, Exception exception) {
				if (exception != null) {
					QL.with(this).e("error with the unregistration " + exception.getMessage(), exception);
				} else if (!isUnregistered) {
					QL.with(this).e("error with the unregistration.");
				} else {
					QL.with(this).i("unregistered");
					MySnapEventDAO mySnapEventDAO = QPMultiEventManagerImpl.getInstance().getMySnapEventDAO();
					
					QPMySnapEvent mySnapEventAttrs = mySnapEventDAO.init(appId);
					if(mySnapEventAttrs.exists()) {
						MySnapEventPushUtil.getInstance().setPushRegistered(mySnapEventAttrs, false);
					}
					mySnapEventAttrs.invalidate();
				 }	
				// Always allow a later registration attempt, whatever the outcome.
				setShouldRegisterPush(QMApplication.context, appId, true);
				QMSharedPreferenceUtility.putStringSharedPreferences(QMApplication.context, "appIDToBeUnregistered", "");
			}
    	};
    }
}
