package com.dralatix;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dralatix.cricketsummit15.R;
import com.dralatix.qs.QSStubServer;
import com.dralatix.quickstart.configuration.QPMultiEventManagerImpl;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebServiceCacheManager;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test on the app as Robolectric starts it from the manifest, with the QS stand-in
 * server on the base url's port. The app's singletons are dropped after each test, so the next
 * one builds them on its own app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTest {

	protected Context mContext;
	protected QSStubServer mServer;
	protected String mBaseUrl;

	@Before
	public void startServer() throws Exception {
		// Lets background work from the app's start or an earlier test finish first.
		waitForBackgroundTasks();
		mContext = RuntimeEnvironment.getApplication();
		mBaseUrl = mContext.getString(R.string.qs_base_url);
		mServer = new QSStubServer(Uri.parse(mBaseUrl).getPort());
	}

	@After
	public void stopServer() throws Exception {
		waitForBackgroundTasks();
		// Stopped only after the tasks finish, so none of them meets a closed server.
		mServer.stop();
		for (Class<?> type : new Class<?>[] { CacheWorker.class, WebServiceCacheManager.class,
				QPMultiEventManagerImpl.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Clears only static fields of the class's own type, that is, its singleton
				// instance.
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** AsyncTasks run one at a time: this waits for those queued so far. */
	protected static void waitForBackgroundTasks() throws Exception {
		FutureTask<Void> last = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
			}
		}, null);
		// The serial executor runs tasks in order, so when this empty one ends, all earlier ones
		// have too.
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		// Gives up with a TimeoutException after 20 seconds.
		last.get(20, TimeUnit.SECONDS);
	}
}
