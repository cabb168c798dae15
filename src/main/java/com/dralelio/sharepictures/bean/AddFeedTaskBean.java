/*
 * Carries the inputs of one photo post: up to three tags, an owner id, an optional place text with
 * coordinates, a privacy level and the uploaded photos. It is a plain holder with getters and
 * setters and no checks, so unset fields stay null, 0 or 0.0.
 */
package com.dralelio.sharepictures.bean;

import java.util.List;

/**
 * 发布照片（cmfeed.add.php）的请求参数
 */
public class AddFeedTaskBean {
	private String tag1;
	private String tag2;
	private String tag3;
	private String belongToTUid;
	// 地址文字，未定位成功时为 null
	private String reverseGeo;
	/**
	 * Stays 0.0 unless set, and longitude does the same.
	 */
	private double latitude;
	private double longitude;
	// 0公开 10私有
	private int privateLv;
	// 已上传的照片（PhotoBean）
	private List<PhotoBean> photoList;

	public AddFeedTaskBean() {
	}

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public String getTag3() {
		return tag3;
	}

	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}

	public String getBelongToTUid() {
		return belongToTUid;
	}

	public void setBelongToTUid(String belongToTUid) {
		this.belongToTUid = belongToTUid;
	}

	public String getReverseGeo() {
		return reverseGeo;
	}

	public void setReverseGeo(String reverseGeo) {
		this.reverseGeo = reverseGeo;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getPrivateLv() {
		return privateLv;
	}

	public void setPrivateLv(int privateLv) {
		this.privateLv = privateLv;
	}

	/**
	 * Returns the stored list itself, so changes made through it reach this bean.
	 */
	public List<PhotoBean> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoBean> photoList) {
		this.photoList = photoList;
	}
}
