/*
 * Keeps, per event app id, whether push is registered for the user, in an SQLite table created on
 * first use. Construction opens the database; callers read a record with init and write the flag
 * with setPushRegistered.
 */
package com.dralatix.core.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.data.model.QPMySnapEvent;
import com.dralatix.core.tools.file.QPFileManager;
import com.dralatix.core.tools.file.QPFileManagerCore;

import java.io.File;

/**
 * The user's snap event records, one row per app id, in an SQLite database in the app root folder.
 */
public class MySnapEventDAO {

	private static final String DATABASE_NAME = "QAmysnapeventdb.sql";
	private static final String TABLE = "mySnapEvents";
	private static final String APP_ID = "appId";
	private static final String PUSH_REGISTERED = "pushRegistered";

	private final SQLiteDatabase mDatabase;

	public MySnapEventDAO(Context context) {
		// A null subfolder puts the database straight in the app's files folder.
		File file = new QPFileManagerCore(context).getFile(null, QPFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
				DATABASE_NAME);
		mDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
		mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + APP_ID + " Varchar(50) NOT NULL PRIMARY KEY, "
				+ PUSH_REGISTERED + " integer DEFAULT 0)");
	}

	public QPMySnapEvent init(String appId) {
		// The returned record owns the query's cursor, and the caller closes it with invalidate.
		return new QPMySnapEvent(appId,
				mDatabase.query(TABLE, null, APP_ID + " = ?", new String[] { appId }, null, null, null));
	}

	public void setPushRegistered(String appId, boolean pushRegistered) {
		ContentValues values = new ContentValues();
		values.put(PUSH_REGISTERED, pushRegistered);
		// Update only changes an existing row, so for an app id with no row nothing is written;
		// true is stored as 1.
		mDatabase.update(TABLE, values, APP_ID + " = ?", new String[] { appId });
	}
}
