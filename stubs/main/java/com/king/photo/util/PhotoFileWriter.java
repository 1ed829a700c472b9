/* Stand-in for the photo-picker demo's file writer (com.king.photo.util; no registry serves it): writes a
 * bitmap as a JPEG file "<directory><name>.JPEG". directory ends with "/" (PhotoSetup.init sets it). */
package com.king.photo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

public class PhotoFileWriter {

	public static String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo/";

	public static void write(Bitmap bitmap, String name) {
		File dir = new File(directory);
		dir.mkdirs();
		File file = new File(dir, name + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e("PhotoFileWriter", "cannot write " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("PhotoFileWriter", "cannot close " + file, e);
				}
			}
		}
	}
}
