/*
 * Keeps a queue of web service requests in an SQLite file and provides the network helper used to
 * resend them. A single instance opens or creates the database on construction and injects a
 * CacheNetworkHelperImpl through a Dagger object graph. cacheJSON stores a request with attempt 0,
 * and getCachedRequests lists rows with the highest priority first. increaseAttempCount and
 * deleteCache retire rows after a send.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.database.QPDatabaseFileManager;
import com.dralatix.core.tools.file.QPFileManager;
import com.dralatix.core.tools.file.QPFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import dagger.ObjectGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** This class is responsible for creating and maintaining the webservice cache in SQLite and also for cache sending. */
public class WebServiceCacheManager {

	private SQLiteDatabase myDatabase;
	private static WebServiceCacheManager defaultManager;
	private CacheNetworkHelper cacheNetworkHelper;
	private ObjectGraph objGraph;
	private QPDatabaseFileManager mDatabaseFileManager;
	
	

	/**
	 * Column names; these must match the names in CREATE_TABLE.
	 */
	private static final String URL = "url";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String PARAMS = "params";
	private static final String REQUEST = "request";
	private static final String CALLBACK_KEY = "callbackKey";
	private static final String ATTEMPT = "attempt";
	private static final String APP_KEY = "appKey";
	private static final String USER_ID = "userId";
	private static final String PRIORITY = "priority";
	
	/**
	 * The names of these values are sent in the retry-status extra of cache broadcasts.
	 */
	public enum WEBSERVICE_CACHE_SEND_STATUS {
		successful, fail_but_will_retry_again, fail_no_more_chances

	}

	/**
	 * A manager whose database failed to open is dropped and null is returned. Callers must
	 * therefore check for null, and the next call tries to open the file again. The check is not
	 * synchronized.
	 */
	public static final WebServiceCacheManager getWebServiceCacheManager() {
		if (defaultManager == null) {
			defaultManager = new WebServiceCacheManager();
		}
		if (defaultManager.myDatabase == null) {
			defaultManager = null;
		}
		return defaultManager;
	}
	
	public CacheNetworkHelper getCacheNetworkHelper(){
		return cacheNetworkHelper;
	}

	/**
	 * myDatabase is always null on a new instance, so the file is opened once per instance.
	 */
	private WebServiceCacheManager() {
		initialize();
		if (myDatabase == null) {
			initializeCache();
		}
	}

	/**
	 * The object graph is built from the application context, and inject fills the helper's
	 * injected fields from NetworkManagerModule.
	 */
	private void initialize() {
		if (objGraph == null) {
			List<Object> daggerModules = new ArrayList<Object>();
			daggerModules.add(new NetworkManagerModule(QMApplication.context));
			objGraph = ObjectGraph.create(daggerModules.toArray());
			if (cacheNetworkHelper == null) {
				cacheNetworkHelper = new CacheNetworkHelperImpl();
				objGraph.inject(cacheNetworkHelper);
			}
		}
	}

	/**
	 * This method is responsible for caching webservice request 
	 * @param url
	 * @param methodName
	 * @param methodType
	 * @param request
	 * @param params
	 * @param callbackKey
	 * @param order
	 */
	public void cacheJSON(String url, String methodName, int methodType,
			String request, Object[] params, String callbackKey, int order, 
			String appKey, String attendeeId) {
		// params must not be null. Each element goes into a JSON array stored as text; for
		// example, {"abc", 5} is stored as ["abc",5]. CacheWorker.sendCache parses it back into
		// the argument list.
		int size = params.length;
		JSONArray jsonarray = new JSONArray();
		for (int i = 0; i < size; i++) {
			jsonarray.put(params[i]);
		}
		ContentValues values = new ContentValues();
		values.put(URL, url);
		values.put(NAME, methodName);
		values.put(TYPE, methodType);
		values.put(PARAMS, jsonarray.toString());
		// order is stored in the priority column; getCachedRequests sends larger values first.
		values.put(PRIORITY, order);
		values.put(REQUEST, request);
		values.put(CALLBACK_KEY, callbackKey);
		values.put(ATTEMPT, 0);
		values.put(APP_KEY, appKey);
		values.put(USER_ID, attendeeId);
		// url and name are NOT NULL in the table, so a null url or methodName breaks that rule;
		// insert then returns -1 instead of throwing.
		myDatabase.insert(WebServiceCacheDBTables.TABLE, null, values);
	}

	/**
	 * Retrieve cached webervice requests from database
	 * @return ArrayList <CachedRequestBundle> cacheList
	 */
	public synchronized ArrayList<CachedRequestBundle> getCachedRequests() {
		// Returns an empty list when the table is empty. Rows with equal priority come back in an
		// order SQLite does not fix.
		ArrayList<CachedRequestBundle> cacheList = new ArrayList<CachedRequestBundle>();
		String sql = "SELECT * FROM " + WebServiceCacheDBTables.TABLE +" ORDER BY "+PRIORITY+" desc";
		Cursor cursor = myDatabase.rawQuery(sql, null);
		CachedRequestBundle cachedRequestBundle;
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String url = cursor.getString(cursor.getColumnIndex(URL));
			String name = cursor.getString(cursor.getColumnIndex(NAME));
			int type = cursor.getInt(cursor.getColumnIndex(TYPE));
			String request = cursor.getString(cursor.getColumnIndex(REQUEST));
			String callbackKey = cursor.getString(cursor
					.getColumnIndex(CALLBACK_KEY));
			String params = cursor.getString(cursor.getColumnIndex(PARAMS));
			String appKey = cursor.getString(cursor.getColumnIndex(APP_KEY));
			String attendeeId = cursor.getString(cursor.getColumnIndex(USER_ID));
			cachedRequestBundle = new CachedRequestBundle(id, url, name, type,
					request, params, callbackKey, appKey, attendeeId);
			cacheList.add(cachedRequestBundle);
		}
		cursor.close();
		return cacheList;
	}

	/**
	 * this method increase attempt int `record`. and return whether this record
	 * has been delete.
	 */
	public synchronized boolean increaseAttempCount(long id)
			throws SQLiteException {
		boolean isDeleted = false;
		String sql = "SELECT * FROM " + WebServiceCacheDBTables.TABLE + " WHERE _id =" + id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		// _id is the primary key, so more than one row cannot occur; zero rows means the id was
		// already deleted, and false is returned.
		if (cursor.getCount() == 0 || cursor.getCount() > 1) {
			cursor.close();
			QL.with(this)
					.d("No row with id " + id + " found.");
			return false;
		}
		cursor.moveToFirst();
		int attempt = cursor.getInt(cursor.getColumnIndex(ATTEMPT));
		// For example, attempt 2 becomes 3 and false is returned; at attempt 3 the row is deleted
		// and true is returned.
		if (attempt < 3) {
			attempt++;
			String sqlUpdate = "UPDATE " + WebServiceCacheDBTables.TABLE + " SET " + ATTEMPT
					+ "=" + attempt + " WHERE _id = " + id;
			myDatabase.execSQL(sqlUpdate);
		} else {
			deleteCache(id);
			isDeleted = true;
		}
		cursor.close();
		return isDeleted;
	}

	/**
	 * this method delete `record`.
	 */
	public void deleteCache(long id) {
		// Deleting an id that is not present changes nothing and raises no error.
		String sql = "DELETE FROM " + WebServiceCacheDBTables.TABLE + " WHERE _id = " + id;
		myDatabase.execSQL(sql);
	}

	/**
	 * Holds the table name, file name and schema; CREATE TABLE IF NOT EXISTS keeps rows saved in
	 * earlier runs.
	 */
	public class WebServiceCacheDBTables {
		public static final String TABLE = "caches";
		//Cache objects 
		private static final String CACHE_NAME = "QAcachedb.sql";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE
				+ " ("
				+ "_id integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0, url Varchar(150)  NOT NULL, name Varchar(50)  NOT NULL, type integer, request Varchar(500), params Varchar(500), priority integer, attempt integer, callbackKey Varchar(500), appKey Varchar(50), userId Varchar(50))";

	}

	/**
	 * Opens the file in the app root folder, creating it when absent, then makes sure the table
	 * exists. On SQLException, which also covers SQLiteException, the failure is only logged and
	 * myDatabase stays null, which is the signal getWebServiceCacheManager checks.
	 */
	private void initializeCache() {
		try {
			QL.with(this).e("INIT DB WScachedb.sql");
			
			QPFileManager fileManager = new QPFileManagerCore(QMApplication.context);
			File cacheDB = fileManager.getFile(null, QPFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, WebServiceCacheDBTables.CACHE_NAME);
			myDatabase = SQLiteDatabase.openDatabase(cacheDB.getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
			myDatabase.execSQL(WebServiceCacheDBTables.CREATE_TABLE);
			QL.with(this).e("INIT DB SUCCESSFULL");
		} catch (SQLException e) {
			QL.with(this).e("FAILED TO INITIALIZE DATABASE!!! No webservice cache");
		}
	}
}
