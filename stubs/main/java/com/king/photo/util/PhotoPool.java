/* Stand-in for the photo-picker demo's photo pool (com.king.photo.util; no registry serves it): the photos
 * chosen for the order being written, shared by the order screen, AlbumActivity and GalleryActivity. */
package com.king.photo.util;

import java.util.ArrayList;
import java.util.List;

public class PhotoPool {

	/** The chosen photos, in grid order. */
	public static List<PhotoItem> photos = new ArrayList<PhotoItem>();

	/** How many of the photos the screen's grid has loaded; its loader counts this up to photos.size(). */
	public static int position = 0;

	/** How many photos the current order screen takes (set by PhotoSetup.init); AlbumActivity stops there. */
	public static int max = 3;
}
