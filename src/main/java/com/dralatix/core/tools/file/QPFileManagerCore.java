/*
 * Resolves files under the app's private files folder, optionally inside a subfolder.
 */
package com.dralatix.core.tools.file;

import android.content.Context;

import java.io.File;

public class QPFileManagerCore implements QPFileManager {

	private final Context mContext;

	public QPFileManagerCore(Context context) {
		mContext = context;
	}

	/** AppRoot, the only folder type, is the app's files folder. */
	@Override
	public File getFile(String folder, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
		File dir = mContext.getFilesDir();
		if (folder != null) {
			dir = new File(dir, folder);
			// Creates the subfolder and its parents so the file can be made there.
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}
}
