/* Stand-in for the photo-picker demo's PhotoItem (com.king.photo.util; no registry serves it): one chosen
 * photo, its bitmap and the file it came from or was written to. */
package com.king.photo.util;

import android.graphics.Bitmap;

public class PhotoItem {

	private Bitmap bitmap;
	private String path;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
