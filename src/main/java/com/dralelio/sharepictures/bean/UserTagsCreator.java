/*
 * Rebuilds a UserTags through its setters, reading the three strings in the same order
 * writeToParcel wrote them.
 */
package com.dralelio.sharepictures.bean;

import android.os.Parcel;
import android.os.Parcelable;

class UserTagsCreator implements Parcelable.Creator {

	public UserTags createFromParcel(Parcel source) {
		// 从Parcel对象中取出数据，创建UserTags对象并return
		UserTags c = new UserTags();
		c.setTokenUid(source.readString());
		c.setDefaultTags(source.readString());
		c.setSelfTags(source.readString());
		return c;
	}

	public UserTags[] newArray(int size) {
		return new UserTags[size];
	}
}
