package com.zalvanex.storage;

import com.zalvanex.zalvanex.BaseApplication;

import java.io.File;

/**
 * The app's cache folder.
 */
public class CacheDirectory {

	/** Path of the app's cache folder, ending with a separator. */
	public static String getCachePath() {
		return BaseApplication.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator;
	}
}
