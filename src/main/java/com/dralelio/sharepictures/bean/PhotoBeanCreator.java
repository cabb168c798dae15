/*
 * Rebuilds a PhotoBean by reading its seven fields in the order writeToParcel writes them, and
 * reordering either side shifts every later field. It sets the package-private fields directly.
 */
package com.dralelio.sharepictures.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoBeanCreator implements Parcelable.Creator {

	public PhotoBean createFromParcel(Parcel source) {
		// 从Parcel对象中取出数据，创建PhotoBean对象并return
		PhotoBean pb = new PhotoBean();
		pb.photoName = source.readString();
		pb.photoPath = source.readString();
		pb.photoType = source.readInt();
		pb.jpgPath = source.readString();
		pb.webpPath = source.readString();
		pb.webpThumbPath = source.readString();
		pb.fromCamera =source.readByte()!=0;
		return pb;
	}

	public PhotoBean[] newArray(int size) {
		return new PhotoBean[size];
	}
}
