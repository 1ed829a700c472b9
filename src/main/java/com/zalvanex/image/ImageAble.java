/*
 * Holds one image group for a record: an ImageSet that is created when first needed, a thumbnail
 * path, an original path and an index. Images are added one by one or loaded as a list, with an
 * optional refresh after each change. For a Parcel, the object is written as one string array
 * followed by the path list.
 */
package com.zalvanex.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvanex.common.base.BaseInfo;

import java.util.List;

public class ImageAble extends BaseInfo implements Parcelable {
	protected String thumbPath, originalPath;
	protected boolean isSelected = false;
	protected ImageSet imageSet;
	/**
	 * Stays at -1 until setIndex is called, and is written to the parcel as decimal text.
	 */
	int index = -1;

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Creates the ImageSet on first use, so images can be added one at a time. Pass withoutRefresh
	 * as true to add several and refresh once at the end.
	 */
	public void addImage(String imagePath, int index, boolean withoutRefresh) {
		if (imageSet == null) {
			imageSet = new ImageSet();
		}
		imageSet.add(imagePath, index);
		if (!withoutRefresh)
			imageSet.refresh();
	}

	public void setImagePaths(String thumbPath, String originalPath) {
		this.thumbPath = thumbPath;
		this.originalPath = originalPath;
	}

	/**
	 * Replaces any existing ImageSet. thumbPath and originalPath are read here, so setImagePaths
	 * must run first for them to reach the new set. A null list leaves the old set in place.
	 */
	public void loadImages(List<String> imageList, int type,
			boolean withoutRefresh) {
		if (imageList != null) {
			imageSet = new ImageSet();
			imageSet.load(imageList, type, thumbPath, originalPath);
			if (!withoutRefresh)
				imageSet.refresh();
		}
	}

	boolean loaded = false;

	public ImageAble() {
	}

	public static final Creator<ImageAble> CREATOR = new ImageAbleCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	public int getIndex() {
		return index;
	}

	public String getPath() {
		return imageSet != null ? imageSet.getPath() : null;
	}

	public List<String> getPathList() {
		return imageSet != null ? imageSet.getPathList() : null;
	}

	/**
	 * Writes index, thumbPath, originalPath, type and current path in that order, then the path
	 * list. A reader must consume them in the same order. With no set, type is
	 * ImageSet.TYPE_DEFAULT and both path entries are null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		int type = imageSet != null ? imageSet.getType() : ImageSet.TYPE_DEFAULT;

		parcel.writeStringArray(new String[] { "" + getIndex(), thumbPath,
				originalPath, "" + type, getPath() });
		parcel.writeStringList(getPathList());
	}
}
