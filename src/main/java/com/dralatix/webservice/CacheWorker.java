/*
 * Replays web service requests queued in the SQLite cache. start walks the cached rows in priority
 * order and passes each to sendCache while the device is online. sendCache rebuilds the JSON
 * parameter array and sends it through the cache manager's network helper. The callback from
 * getWebServiceCallback deletes the row on success or raises its attempt count on failure, then
 * broadcasts the outcome.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.WebServiceCacheManager.WEBSERVICE_CACHE_SEND_STATUS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheWorker {

	private Context mContext;
	/**
	 * Ids already taken in the current pass, so a row listed twice is sent only once.
	 */
	private Set<Long> mRequestLookup;
	private boolean isRunning = false;
	private static CacheWorker singleton;
	private WebServiceCacheManager mCacheManager;

	private CacheWorker(Context context) {
		mContext = context;
		mRequestLookup = new HashSet<Long>();
		mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();
	}

	/**
	 * Later calls ignore their context argument; the context from the first call is kept.
	 */
	public static CacheWorker getInstance(Context context) {
		if (singleton == null) {
			singleton = new CacheWorker(context);
		}
		return singleton;
	}

	/**
	 * The runnable is called directly, so the pass runs on the calling thread and start returns
	 * only when the pass ends.
	 */
	public synchronized void start() {
		if (!isRunning) {
			isRunning = true;

			Runnable myRunnable = new Runnable() {
				public void run() {
					QL.with(this).e("Empyty cache worker running");
					ArrayList<CachedRequestBundle> cacheList = mCacheManager.getCachedRequests();
					for (CachedRequestBundle requestBundle : cacheList) {
						if (mRequestLookup.contains(requestBundle.getId())) {
							continue;
						} else {
							mRequestLookup.add(requestBundle.getId());
							// Going offline ends the pass and leaves the remaining rows cached for
							// the next start.
							if (ActivityUtility.isOnline(mContext)) {
								try {
									sendCache(requestBundle);
								} catch (IllegalArgumentException e) {
									// A row with a request string stays in the cache, and the pass goes on.
									QL.with(this).e("Cached request not sent: " + requestBundle.getMethod(), e);
								}
							} else {
								break;
							}
						}
					}
					// Clearing the set lets the next pass take the same rows again, such as rows
					// whose send failed and wait for a retry.
					mRequestLookup.clear();
					isRunning = false;
					QL.with(this).e("Empty cache worker stopped");
				}
			};
			myRunnable.run();
		}

	}

	/**
	 * Only rows with an empty request string are sent. A params text that is not a JSON array is
	 * logged, and the row stays cached.
	 */
	void sendCache(final CachedRequestBundle requestBundle) {
		final Bundle bundle = new Bundle();
		bundle.putLong("ID", requestBundle.getId());
		QMCallback<Boolean> callBack = getWebServiceCallback(requestBundle, bundle);
		if (TextUtils.isEmpty(requestBundle.getRequest())) {
			JSONArray requestArr;
			try {
				requestArr = new JSONArray(requestBundle.getCachedParams());
				mCacheManager.getCacheNetworkHelper().sendCache(requestBundle.getAppId(), requestBundle.getUrl(),
						requestBundle.getMethod(), requestBundle.getMethodType(), requestArr, callBack);
			} catch (JSONException e) {
				QL.with(this).e("Error in performing webservice method call: " + requestBundle.getMethod(), e);
			}
		} else {
			throw new IllegalArgumentException("SendCache is called with no cache params.");
		}
	}

	/**
	 * Both paths broadcast an intent whose action is the row's callback key, carrying the row's
	 * fields plus a retry status; an empty key sends nothing.
	 */
	QMCallback<Boolean> getWebServiceCallback(final CachedRequestBundle requestBundle, final Bundle bundle) {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean response, Exception exception) {
				if (exception == null) {
					if (bundle.containsKey("ID")) {
						mCacheManager.deleteCache(bundle.getLong("ID"));
						if (mRequestLookup.contains(bundle.getLong("ID"))) {
							mRequestLookup.remove(bundle.getLong("ID"));
						}
						if (!TextUtils.isEmpty(requestBundle.getCallbackKey())) {
							Intent intent = new Intent(requestBundle.getCallbackKey());
							Bundle webServiceBundle = requestBundle.toBundle();
							webServiceBundle
									.putString(
											QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS,
											WEBSERVICE_CACHE_SEND_STATUS.successful
													.name());
							intent.putExtras(webServiceBundle);
							mContext.sendBroadcast(intent);
						}
					}
				} else {
					if (bundle.containsKey("ID")) {
						WEBSERVICE_CACHE_SEND_STATUS status = WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances;
						// Attempt counts start at 0, so the first three failures raise the count
						// to 1, 2 and 3 and report a retry; the fourth failure deletes the row and
						// reports fail_no_more_chances. A missing row also returns false and
						// reports a retry.
						if (mCacheManager.increaseAttempCount(bundle.getLong("ID"))) {
							status = WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances;
						} else {
							status = WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again;
						}
						if (!TextUtils.isEmpty(requestBundle.getCallbackKey())) {
							Intent intent = new Intent(requestBundle.getCallbackKey());
							Bundle webServiceBundle = requestBundle.toBundle();
							webServiceBundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS,
									status.name());
							intent.putExtras(webServiceBundle);
							mContext.sendBroadcast(intent);
						}
					}
				}
			}
		};
	}
}
