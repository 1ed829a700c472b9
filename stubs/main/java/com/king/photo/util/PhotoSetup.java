/* Stand-in for the photo-picker demo's setup call (com.king.photo.util; no registry serves it): prepares the
 * photo folder of the app and the pool's limit for the screen that takes photos. */
package com.king.photo.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class PhotoSetup {

	/**
	 * @param max how many photos the screen takes
	 */
	public static void init(Context context, int max) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		PhotoFileWriter.directory = dir.getAbsolutePath() + "/";
		PhotoPool.max = max;
	}
}
