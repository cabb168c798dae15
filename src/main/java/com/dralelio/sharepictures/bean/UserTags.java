/*
 * Maps rows of the user_tags table to objects for the autodb framework in the same way as
 * TbUserInfo, and is also Parcelable. generateBeanList reads columns 0 to 2 as tokenUid,
 * defaultTags and selfTags, and makeNotNullColumnList lists only the non-null fields.
 * writeToParcel writes the three strings in the order UserTagsCreator reads them.
 */
package com.dralelio.sharepictures.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dralelio.frame.autodb.NotNullColumnBean;

import java.util.ArrayList;
import java.util.List;

public class UserTags implements Parcelable{
	private String tableName = "user_tags";
	
	private String tokenUid;
	
	private String defaultTags;
	
	private String selfTags;

	public List generateBeanList(Cursor c) {
		List<UserTags> list = new ArrayList<UserTags>();
		// Reads from the cursor's current position to its end without closing it; each row becomes
		// one instance, and an empty cursor gives an empty list.
		while(c.moveToNext()){
			UserTags userTags = new UserTags();
			userTags.setTokenUid(c.getString(0));
			userTags.setDefaultTags(c.getString(1));
			userTags.setSelfTags(c.getString(2));
			list.add(userTags);
		}
		return list;
	}

	public String showTableName() {
		return tableName;
	}

	/**
	 * Unlike TbUserInfo, the getters here return null unchanged, so reading a field never adds it
	 * to this list. An object with only tokenUid set yields one entry.
	 */
	public List makeNotNullColumnList() {
		List list = new ArrayList<NotNullColumnBean>();
		if (tokenUid!=null) {
			NotNullColumnBean column1 = new NotNullColumnBean();
			column1.setColumnName("tokenUid");
			column1.setObj(tokenUid);
			list.add(column1);
		}
		if (defaultTags!=null) {
			NotNullColumnBean column2 = new NotNullColumnBean();
			column2.setColumnName("defaultTags");
			column2.setObj(defaultTags);
			list.add(column2);
		}
		if (selfTags!=null) {
			NotNullColumnBean column3 = new NotNullColumnBean();
			column3.setColumnName("selfTags");
			column3.setObj(selfTags);
			list.add(column3);
		}
		return list;
	}

	public String getDefaultTags() {
		return defaultTags;
	}

	public String getSelfTags() {
		return selfTags;
	}

	public String getTokenUid() {
		return tokenUid;
	}

	public void setDefaultTags(String defaultTags) {
		this.defaultTags = defaultTags;
	}

	public void setSelfTags(String selfTags) {
		this.selfTags = selfTags;
	}

	public void setTokenUid(String tokenUid) {
		this.tokenUid = tokenUid;
	}




	@Override
	public int describeContents() {
		return 0;
	}




	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// 将成员变量写入Parcel对象中
		parcel.writeString(tokenUid);
		parcel.writeString(defaultTags);
		parcel.writeString(selfTags);
	}
	
	public static final Parcelable.Creator CREATOR = new UserTagsCreator();


}
