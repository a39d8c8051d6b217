/*
 * Checks what the application's start leaves behind: its stored context, a GCM registration id and
 * the cache database file. The cache replay's outcome is printed rather than asserted.
 */
package com.dralatix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dralatix.BackEndTest;
import com.dralatix.push.MyGCM;
import com.dralatix.webservice.WebServiceCacheManager;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;

import org.junit.Test;

public class QMApplicationTest extends BackEndTest {

	@Test
	public void startAsksGcmForAnIdAndReplaysTheCache() {
		assertSame(mContext, QMApplication.context);
		String regId = GCMRegistrar.getRegistrationId(mContext);
		assertFalse(regId.isEmpty());
		// The server step is left for a later call.
		assertEquals("", MyGCM.getRegistrationId(mContext));
		// The cache replay created its database in the app's files folder.
		assertTrue(new File(mContext.getFilesDir(), "QAcachedb.sql").exists());
		int left = WebServiceCacheManager.getWebServiceCacheManager().getCachedRequests().size();
		// The request count and the number left in the cache are only printed, not checked.
		System.out.println("GCM registration id: " + regId);
		System.out.println("Cache replay: " + mServer.getRequestCount() + " request(s) sent to QS, " + left
				+ " left in the cache");
	}
}
