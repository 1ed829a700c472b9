/*
 * Holds an ordered list of image paths plus a type and optional thumbnail and original paths. add
 * and load only change the list; refresh must run afterwards to drop null, empty and duplicate
 * entries and to choose the display path, because getPath returns only what the last refresh chose
 * (null before any refresh).
 */
package com.zalvanex.image;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组图片路径。add/load修改列表，refresh去掉空项和重复项并重新确定显示用的路径
 */
public class ImageSet {
	/** 没有指定类型时的默认类型 */
	static final int TYPE_DEFAULT = 2002;

	private final List<String> pathList = new ArrayList<String>();
	private String thumbPath, originalPath;
	private String path;
	private int type = TYPE_DEFAULT;

	/** 把图片插到index处；index超出范围时加在末尾 */
	public void add(String imagePath, int index) {
		// index equal to size appends; an out-of-range index such as -1 or 5 on a 3-item list also
		// appends instead of throwing.
		if (index >= 0 && index <= pathList.size()) {
			pathList.add(index, imagePath);
		} else {
			pathList.add(imagePath);
		}
	}

	/** 用imageList替换当前列表，并记下类型、缩略图路径和原图路径 */
	public void load(List<String> imageList, int type, String thumbPath, String originalPath) {
		this.type = type;
		this.thumbPath = thumbPath;
		this.originalPath = originalPath;
		pathList.clear();
		pathList.addAll(imageList);
	}

	/** 去掉空路径和重复路径；显示路径依次取缩略图、原图、列表第一张 */
	public void refresh() {
		List<String> clean = new ArrayList<String>();
		for (String p : pathList) {
			// contains keeps only the first occurrence, so [a, "", a, null, b] becomes [a, b].
			if (p != null && p.length() > 0 && !clean.contains(p)) {
				clean.add(p);
			}
		}
		pathList.clear();
		pathList.addAll(clean);
		if (thumbPath != null && thumbPath.length() > 0) {
			path = thumbPath;
		} else if (originalPath != null && originalPath.length() > 0) {
			path = originalPath;
		} else {
			path = pathList.isEmpty() ? null : pathList.get(0);
		}
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the live list, so a caller's changes skip the cleanup until the next refresh.
	 */
	public List<String> getPathList() {
		return pathList;
	}

	public int getType() {
		return type;
	}
}
