/*
 * Rebuilds an ImageAble from a Parcel by reading a five-string array and then a string list, with
 * index and type parsed from their strings.
 */
package com.zalvanex.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 按ImageAble.writeToParcel的顺序读回：字符串数组{index, thumbPath, originalPath, type, path}，然后是路径列表
 */
public class ImageAbleCreator implements Parcelable.Creator<ImageAble> {

	@Override
	public ImageAble createFromParcel(Parcel parcel) {
		String[] values = new String[5];
		parcel.readStringArray(values);
		List<String> pathList = parcel.createStringArrayList();

		ImageAble image = new ImageAble();
		// Integer.parseInt throws NumberFormatException if the written index or type is not a
		// number.
		image.setIndex(Integer.parseInt(values[0]));
		image.setImagePaths(values[1], values[2]);
		// 显示路径(values[4])由refresh按同样的规则重新得出
		image.loadImages(pathList, Integer.parseInt(values[3]), false);
		return image;
	}

	@Override
	public ImageAble[] newArray(int size) {
		return new ImageAble[size];
	}
}
