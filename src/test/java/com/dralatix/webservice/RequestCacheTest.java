/*
 * Tests the web service request cache against a local stub server. Requests are stored with a
 * priority and listed highest priority first, and a request is removed once four attempts have
 * failed. A replay through the cache worker broadcasts one status per request, using the request's
 * callback key as the intent action. The helpers cache a registerPush request and run a replay
 * that gathers those broadcasts.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dralatix.BackEndTest;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RequestCacheTest extends BackEndTest {

	private WebServiceCacheManager cache() {
		return WebServiceCacheManager.getWebServiceCacheManager();
	}

	/** Caches a registerPush request of app "app" and returns its id. */
	private long cacheRegisterPush(String attendeeId, String callbackKey, int priority) {
		// The argument array holds the app id, the registration id "reg" and the attendee id,
		// which the stub server reads as the registerPush arguments.
		cache().cacheJSON(mBaseUrl + "/app/", "registerPush", 1, "", new Object[] { "app", "reg", attendeeId },
				callbackKey, priority, "app", attendeeId);
		// Finds the new row's id by its callback key, so the keys within one test must differ.
		for (CachedRequestBundle row : cache().getCachedRequests()) {
			if (row.getCallbackKey().equals(callbackKey)) {
				return row.getId();
			}
		}
		throw new AssertionError(callbackKey + " was not cached");
	}

	/** Replays the cache and returns "callbackKey status" for each broadcast. */
	private String replay() {
		CacheWorker.getInstance(mContext).start();
		// Drains the main looper so that work posted by start() runs before the broadcasts are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder statuses = new StringBuilder();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			statuses.append(intent.getAction()).append(' ')
					.append(intent.getStringExtra(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS)).append(';');
		}
		return statuses.toString();
	}

	@Test
	public void cacheReturnsRequestsByPriorityAndDropsOneAtItsFourthFailure() {
		long low = cacheRegisterPush("attendee", "low", 1);
		cache().cacheJSON(mBaseUrl + "/app/", "unregisterPush", 2, "", new Object[] { "app", "reg" }, "high", 5, "app",
				"attendee");
		List<CachedRequestBundle> rows = cache().getCachedRequests();
		CachedRequestBundle high = rows.get(0);
		assertEquals(2, rows.size());
		assertEquals(mBaseUrl + "/app/", high.getUrl());
		assertEquals("unregisterPush", high.getMethod());
		assertEquals(2, high.getMethodType());
		assertEquals("[\"app\",\"reg\"]", high.getCachedParams());
		assertEquals("high", high.getCallbackKey());
		assertEquals("app", high.getAppId());
		assertEquals(low, rows.get(1).getId());

		// Each of the first three failures returns false and keeps the row, and the fourth returns
		// true and removes it.
		for (int failure = 1; failure <= 3; failure++) {
			assertFalse(cache().increaseAttempCount(high.getId()));
		}
		assertEquals(2, cache().getCachedRequests().size());
		assertTrue(cache().increaseAttempCount(high.getId()));
		assertEquals(low, cache().getCachedRequests().get(0).getId());
		cache().deleteCache(low);
		assertTrue(cache().getCachedRequests().isEmpty());
	}

	@Test
	public void replaySendsACachedRequestAndDeletesItOnceServed() {
		cache().cacheJSON(mBaseUrl + "/app/", "registerPush", 1, "request", new Object[0], "request", 2, "app", "");
		cacheRegisterPush("attendee", "served", 1);
		assertEquals("served successful;", replay());
		assertEquals("attendee", mServer.getAttendeeId("app", "reg"));
		assertEquals("request", cache().getCachedRequests().get(0).getCallbackKey());
		assertEquals(1, cache().getCachedRequests().size());
	}

	@Test
	public void replayKeepsARefusedRequestUntilItsLastChanceAndTellsNoEmptyKey() {
		// An empty attendee id makes the stub answer with isError, so each replay of these rows
		// counts as a failure.
		long retry = cacheRegisterPush("", "retry", 3);
		long last = cacheRegisterPush("", "last", 2);
		// This leaves "last" with three failures, so its replay failure is the fourth and removes
		// it.
		for (int failure = 1; failure <= 3; failure++) {
			cache().increaseAttempCount(last);
		}
		cacheRegisterPush("attendee", "", 1);
		// The row with an empty callback key is still sent, but it adds no broadcast here.
		assertEquals("retry fail_but_will_retry_again;last fail_no_more_chances;", replay());
		// Three requests reached the server: "retry", "last" and the row with the empty key.
		assertEquals(3, mServer.getRequestCount());
		assertEquals(1, cache().getCachedRequests().size());
		assertEquals(retry, cache().getCachedRequests().get(0).getId());
	}
}
