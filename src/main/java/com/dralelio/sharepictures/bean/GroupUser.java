/*
 * Holds one group member's profile fields for Serializable transfer; GroupUserCompare sorts these
 * by nickname and GroupsBean.setAllTUidList extracts their token ids.
 */
package com.dralelio.sharepictures.bean;

import java.io.Serializable;

public class GroupUser implements Serializable{
	
	private String TokenUid;
	
	private String NickName;
	
	private int Gender;
	
	private String HeadImg;
	
	private int MailAddr;
	
	private String PhoneNum;

	public int getGender() {
		return Gender;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public int getMailAddr() {
		return MailAddr;
	}

	public String getNickName() {
		// A null nickname reads as the empty string so GroupUserCompare can call compareTo without
		// a NullPointerException; the field itself stays null.
		if(NickName==null){
			return "";
		}
		return NickName;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}


	public String getTokenUid() {
		return TokenUid;
	}


	public void setGender(int gender) {
		Gender = gender;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public void setMailAddr(int mailAddr) {
		MailAddr = mailAddr;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}


	public void setTokenUid(String tokenUid) {
		TokenUid = tokenUid;
	}
}
