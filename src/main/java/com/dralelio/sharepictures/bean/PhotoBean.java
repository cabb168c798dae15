/*
 * Describes one photo: name, source path, type, camera flag, and jpg, webp and webp-thumbnail
 * paths. It is Parcelable so it can travel in an Android Parcel. writeToParcel writes the fields
 * in a fixed order that PhotoBeanCreator.createFromParcel must read back exactly, so adding a
 * field means changing both sides.
 */
package com.dralelio.sharepictures.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBean implements Parcelable{
	String photoName;
	String photoPath;
	int photoType;
	boolean fromCamera;
	String jpgPath;
	String webpPath;
	String webpThumbPath;
	public String getJpgPath() {
		return jpgPath;
	}
	public String getPhotoName() {
		return photoName;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public int getPhotoType() {
		return photoType;
	}
	public String getWebpPath() {
		return webpPath;
	}
	public String getWebpThumbPath() {
		return webpThumbPath;
	}
	public boolean isFromcamera() {
		return fromCamera;
	}
	public void setFromcamera(boolean fromcamera) {
		this.fromCamera = fromcamera;
	}
	public void setJpgPath(String jpgPath) {
		this.jpgPath = jpgPath;
	}
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
	public void setWebpPath(String webpPath) {
		this.webpPath = webpPath;
	}
	public void setWebpThumbPath(String webpThumbPath) {
		this.webpThumbPath = webpThumbPath;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// 将成员变量写入Parcel对象中
		parcel.writeString(photoName);
		parcel.writeString(photoPath);
		parcel.writeInt(photoType);
		parcel.writeString(jpgPath);
		parcel.writeString(webpPath);
		parcel.writeString(webpThumbPath);
		// The flag is written as a byte, 1 for true and 0 for false, and the creator reads any
		// nonzero byte back as true.
		parcel.writeByte((byte) (fromCamera ? 1 : 0));
	}
	public static final Creator CREATOR = new PhotoBeanCreator();
}
