/*
 * Drives MyGCM's registration and unregistration with a signed-in user and a snap event row for
 * the container event. It then checks the stub server's records, the preference flags, the row's
 * pushRegistered column and the request count, waiting for queued background tasks before each
 * check.
 */
package com.dralatix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dralatix.BackEndTest;
import com.dralatix.qs.QSStubServer;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QPQuickEvent;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start has asked GCM for an id already: the tests' calls to register reach the server step. */
public class MyGCMTest extends BackEndTest {

	private QPQuickEvent mEvent;
	private String mAppId;
	private String mRegId;
	private SharedPreferences mPreferences;
	private SQLiteDatabase mSnapEvents;

	@Before
	public void signIn() {
		mEvent = QPMultiEventManagerImpl.getInstance().getContainerQuickEvent();
		mAppId = mEvent.getAppId();
		mRegId = GCMRegistrar.getRegistrationId(mContext);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Signs in by writing the attendee id under the key QPUserManagerCore reads.
		mPreferences.edit().putString("userAttendeeId", "attendee7").commit();
		// Flag 0 opens the DAO's database read-write; getInstance above has already created its
		// table.
		mSnapEvents = SQLiteDatabase.openDatabase(new File(mContext.getFilesDir(), "QAmysnapeventdb.sql").getPath(),
				null, 0);
		// The row must exist because the DAO's update never inserts; pushRegistered starts at the
		// column default of 0.
		mSnapEvents.execSQL("INSERT INTO mySnapEvents (appId) VALUES (?)", new Object[] { mAppId });
	}

	private void register() throws Exception {
		MyGCM.register(mContext, mEvent);
		// MyGCM's server step runs as a background task, so the test waits for it before checking.
		waitForBackgroundTasks();
	}

	private long pushRegistered() {
		return DatabaseUtils.longForQuery(mSnapEvents, "SELECT pushRegistered FROM mySnapEvents WHERE appId = ?",
				new String[] { mAppId });
	}

	@Test
	public void registerRegistersTheGcmIdWithTheServerOnce() throws Exception {
		assertFalse(mRegId.isEmpty());
		register();
		assertEquals(mRegId, MyGCM.getRegistrationId(mContext));
		assertEquals("attendee7", mServer.getAttendeeId(mAppId, mRegId));
		assertTrue(mPreferences.getBoolean("applicationHasRegisteredPush", false));
		assertEquals("", mPreferences.getString("appIDToBeRegistered", null));
		assertEquals(1, pushRegistered());
		register();
		// The second call finds the id already registered and sends no request, leaving the count
		// at 1.
		assertEquals(1, mServer.getRequestCount());
	}

	@Test
	public void unregisterStartsGcmsUnregisterService() {
		MyGCM.unregister(mContext);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", intent.getAction());
		PendingIntent app = intent.getParcelableExtra("app");
		// Masking keeps just the immutable bit, so the check holds whatever other flags are set.
		assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(app).getFlags() & PendingIntent.FLAG_IMMUTABLE);
	}

	@Test
	public void unregisterFromQSRemovesTheRegistrationAndLetsALaterOneThrough() throws Exception {
		register();
		mPreferences.edit().putString("appIDToBeUnregistered", mAppId).commit();
		MyGCM.unregisterFromQS(mRegId, mAppId);
		assertNull(mServer.getAttendeeId(mAppId, mRegId));
		assertEquals(0, pushRegistered());
		assertEquals("", mPreferences.getString("appIDToBeUnregistered", null));
		// With the flag back at 0, a new register call reaches the server again.
		register();
		assertEquals("attendee7", mServer.getAttendeeId(mAppId, mRegId));
	}

	@Test
	public void refusedAndUnreachableRegistrationsAndUnknownUnregistrationsLetTheNextCallTryAgain() throws Exception {
		// Retry flag keys join this prefix with the app id and, once signed in, with the attendee
		// id. For app id abc they are shouldRegisterPushabc and shouldRegisterPushabcattendee7.
		String shouldRegister = "shouldRegisterPush" + mAppId;
		// An empty attendee id makes the server refuse the registration after one request.
		mPreferences.edit().putString("userAttendeeId", "").commit();
		register();
		assertEquals(1, mServer.getRequestCount());
		assertTrue(mPreferences.getBoolean(shouldRegister, false));
		assertEquals("", mPreferences.getString("appIDToBeRegistered", null));

		mPreferences.edit().putString("userAttendeeId", "attendee7").commit();
		mServer.stop();
		register();
		assertTrue(mPreferences.getBoolean(shouldRegister + "attendee7", false));
		assertEquals("", mPreferences.getString("appIDToBeRegistered", null));
		// A new server on the same port replaces the stopped one, and assigning the field lets
		// teardown stop it.
		mServer = new QSStubServer(Uri.parse(mBaseUrl).getPort());
		register();
		assertEquals("attendee7", mServer.getAttendeeId(mAppId, mRegId));
		assertEquals(1, pushRegistered());

		mPreferences.edit().putString("appIDToBeUnregistered", mAppId).commit();
		// An id the server does not know makes unregistration fail: the row keeps 1, the pending
		// id is still cleared and the retry flag stays.
		MyGCM.unregisterFromQS("unknown", mAppId);
		assertEquals(1, pushRegistered());
		assertEquals("", mPreferences.getString("appIDToBeUnregistered", null));
		assertTrue(mPreferences.getBoolean(shouldRegister + "attendee7", false));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.msg.equals("error with the unregistration.");
		}
		assertTrue(logged);
	}
}
