/*
 * Holds one image folder: its path, cover image path and image list, with a derived display name
 * and image count.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 一个相册（图片所在的目录）：目录名、封面（第一张图）和其中图片的路径。
 * 列表的第一项是拍照格的标记 "takePhoto"（见 ImageAdapter），不计入张数。
 */
public class ImageFloder {

	// 目录名（路径的最后一段）
	private String dir;
	private String firstImagePath;
	/**
	 * The list starts with the "takePhoto" marker, which is why getCount subtracts one.
	 */
	private ArrayList imageList = new ArrayList(Collections.singletonList("takePhoto"));

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	/**
	 * 相册名：目录路径的最后一段
	 */
	public String getName() {
		if (dir == null) {
			return null;
		}
		// For example, "/sdcard/DCIM/Camera" gives "Camera". A path with no slash is returned
		// whole, since -1 + 1 is 0.
		return dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public ArrayList getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList imageList) {
		this.imageList = imageList;
	}

	/**
	 * 图片张数，不含拍照格
	 */
	public int getCount() {
		// For example, the marker plus 3 paths gives 3. getCount subtracts one from any list given
		// to setImageList.
		return imageList == null ? 0 : imageList.size() - 1;
	}
}
