package com.dralatix.core.tools.file;

import java.io.File;

public interface QPFileManager {

	enum LOCAL_STORAGE_FOLDER_TYPE {
		/**
		 * The only folder type, so every file lands in one root.
		 */
		AppRoot
	}

	/** The file in the subfolder of the storage folder; a null subfolder means none. */
	File getFile(String folder, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);
}
