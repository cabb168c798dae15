/*
 * Carries one record's fields as strings or boxed numbers behind plain getters and setters, and is
 * Serializable so it can be passed whole. Nothing is converted or checked here: DTime stays an
 * unparsed string, and the coordinates, index, level and visibility are stored exactly as given.
 */
package com.dralelio.sharepictures.bean;

import java.io.Serializable;

public class MainBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Nid;
	private String BelongToTUid;
	private String DTime;
	/**
	 * Every numeric field is boxed, so each can be null when unset; unboxing such a value into a
	 * double or int throws NullPointerException.
	 */
	private Double Latitude;
	private Double Longitude;
	/**
	 * The F-suffixed pair is stored separately from Latitude and Longitude; nothing in this class
	 * derives one pair from the other.
	 */
	private Double LatitudeF;
	private Double LongitudeF;
	/**
	 * There are three fixed tag slots rather than a collection, so callers handle each tag through
	 * its own getter and setter.
	 */
	private String Tag1;
	private String Tag2;
	private String Tag3;
	private String ReverseGeo;
	/**
	 * NidList is a single String, not a List; any splitting into separate values happens outside
	 * this class.
	 */
	private String NidList;
	private String MFid;
	private Integer MFIndex;
	private Integer PrivateLv;
	private Integer Visible;

	public String getBelongToTUid() {
		return this.BelongToTUid;
	}

	public String getDTime() {
		return this.DTime;
	}

	public Double getLatitude() {
		return this.Latitude;
	}

	public Double getLatitudeF() {
		return this.LatitudeF;
	}

	public Double getLongitude() {
		return this.Longitude;
	}

	public Double getLongitudeF() {
		return this.LongitudeF;
	}

	public Integer getMFIndex() {
		return this.MFIndex;
	}

	public String getMFid() {
		return this.MFid;
	}

	public String getNid() {
		return this.Nid;
	}

	public String getNidList() {
		return this.NidList;
	}

	public Integer getPrivateLv() {
		return this.PrivateLv;
	}

	public String getReverseGeo() {
		return this.ReverseGeo;
	}

	public String getTag1() {
		return this.Tag1;
	}

	public String getTag2() {
		return this.Tag2;
	}

	public String getTag3() {
		return this.Tag3;
	}

	public Integer getVisible() {
		return this.Visible;
	}

	public void setBelongToTUid(String BelongToTUid) {
		this.BelongToTUid = BelongToTUid;
	}

	public void setDTime(String DTime) {
		this.DTime = DTime;
	}

	public void setLatitude(Double Latitude) {
		this.Latitude = Latitude;
	}

	public void setLatitudeF(Double LatitudeF) {
		this.LatitudeF = LatitudeF;
	}

	public void setLongitude(Double Longitude) {
		this.Longitude = Longitude;
	}

	public void setLongitudeF(Double LongitudeF) {
		this.LongitudeF = LongitudeF;
	}

	public void setMFIndex(Integer MFIndex) {
		this.MFIndex = MFIndex;
	}

	public void setMFid(String MFid) {
		this.MFid = MFid;
	}

	public void setNidList(String NidList) {
		this.NidList = NidList;
	}

	public void setNid(String Nid) {
		this.Nid = Nid;
	}

	public void setPrivateLv(Integer PrivateLv) {
		this.PrivateLv = PrivateLv;
	}

	public void setReverseGeo(String ReverseGeo) {
		this.ReverseGeo = ReverseGeo;
	}

	public void setTag1(String Tag1) {
		this.Tag1 = Tag1;
	}

	public void setTag2(String Tag2) {
		this.Tag2 = Tag2;
	}

	public void setTag3(String Tag3) {
		this.Tag3 = Tag3;
	}

	public void setVisible(Integer Visible) {
		this.Visible = Visible;
	}
}
