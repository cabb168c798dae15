/*
 * Maps rows of the tb_user_info table to objects and back for the autodb framework.
 * generateBeanList turns each cursor row into an instance by column position, and
 * makeNotNullColumnList lists only the set fields as name and value pairs for writing. Every
 * getter except getTokenUid replaces a null field with 0 or the empty string and stores that
 * default, so calling a getter changes what makeNotNullColumnList reports later.
 */
package com.dralelio.sharepictures.bean;

import android.database.Cursor;

import com.dralelio.frame.autodb.NotNullColumnBean;

import java.util.ArrayList;
import java.util.List;

public class TbUserInfo {
	
	/**
	 * This is an instance field, so any object can supply the table name through showTableName.
	 */
	private String tableName = "tb_user_info";
	
	private String tokenUid;
	
	private String nickName;
	
	private Integer gender;
	
	private String headImg;
	
	private String mailAddr;
	
	private String phoneNum;
	
	private Integer isSoundOn;
	
	private Integer isShakeOn;
	
	private Integer ifNeedVerifyInvite;
	
	private Integer ifRecmConnection;
	
	private Integer ifSearchableByPhone;
	
	private Integer ifSearchableByEmail;
	

	/**
	 * Columns are read by position 0 through 11, so the query must return tokenUid, nickName,
	 * gender, headImg, mailAddr and phoneNum, then the six flags in the order they are set below.
	 * The integer fields are boxed from getInt's primitive result, so they are never null after
	 * loading; the string fields keep whatever getString returns.
	 */
	public List generateBeanList(Cursor c) {
		List<TbUserInfo> list = new ArrayList<TbUserInfo>();
		// moveToNext starts from the cursor's current position, so a cursor already moved past its
		// first row yields fewer objects, and an empty cursor yields an empty list. The cursor is
		// not closed here.
		while(c.moveToNext()){
			TbUserInfo tbUserInfo = new TbUserInfo();
			tbUserInfo.setTokenUid(c.getString(0));
			tbUserInfo.setNickName(c.getString(1));
			tbUserInfo.setGender(c.getInt(2));
			tbUserInfo.setHeadImg(c.getString(3));
			tbUserInfo.setMailAddr(c.getString(4));
			tbUserInfo.setPhoneNum(c.getString(5));
			tbUserInfo.setIsSoundOn(c.getInt(6));
			tbUserInfo.setIsShakeOn(c.getInt(7));
			tbUserInfo.setIfNeedVerifyInvite(c.getInt(8));
			tbUserInfo.setIfRecmConnection(c.getInt(9));
			tbUserInfo.setIfSearchableByPhone(c.getInt(10));
			tbUserInfo.setIfSearchableByEmail(c.getInt(11));
			list.add(tbUserInfo);
		}
		return list;
	}

	public String showTableName() {
		return tableName;
	}

	/**
	 * Adds one NotNullColumnBean per non-null field, in declaration order, using the field name as
	 * the column name. For example, an object with only tokenUid and nickName set yields two
	 * entries, and a fresh object yields an empty list. A stored 0 or empty string counts as set
	 * and is included.
	 */
	public List makeNotNullColumnList() {
		List list = new ArrayList<NotNullColumnBean>();
		if (tokenUid!=null) {
			NotNullColumnBean column1 = new NotNullColumnBean();
			column1.setColumnName("tokenUid");
			column1.setObj(tokenUid);
			list.add(column1);
		}
		if (nickName!=null) {
			NotNullColumnBean column2 = new NotNullColumnBean();
			column2.setColumnName("nickName");
			column2.setObj(nickName);
			list.add(column2);
		}
		if (gender!=null) {
			NotNullColumnBean column3 = new NotNullColumnBean();
			column3.setColumnName("gender");
			column3.setObj(gender);
			list.add(column3);
		}
		if (headImg!=null) {
			NotNullColumnBean column4 = new NotNullColumnBean();
			column4.setColumnName("headImg");
			column4.setObj(headImg);
			list.add(column4);
		}
		if (mailAddr!=null) {
			NotNullColumnBean column5 = new NotNullColumnBean();
			column5.setColumnName("mailAddr");
			column5.setObj(mailAddr);
			list.add(column5);
		}
		if (phoneNum!=null) {
			NotNullColumnBean column6 = new NotNullColumnBean();
			column6.setColumnName("phoneNum");
			column6.setObj(phoneNum);
			list.add(column6);
		}
		if (isSoundOn!=null) {
			NotNullColumnBean column7 = new NotNullColumnBean();
			column7.setColumnName("isSoundOn");
			column7.setObj(isSoundOn);
			list.add(column7);
		}
		if (isShakeOn!=null) {
			NotNullColumnBean column8 = new NotNullColumnBean();
			column8.setColumnName("isShakeOn");
			column8.setObj(isShakeOn);
			list.add(column8);
		}
		if (ifNeedVerifyInvite!=null) {
			NotNullColumnBean column9 = new NotNullColumnBean();
			column9.setColumnName("ifNeedVerifyInvite");
			column9.setObj(ifNeedVerifyInvite);
			list.add(column9);
		}
		if (ifRecmConnection!=null) {
			NotNullColumnBean column10 = new NotNullColumnBean();
			column10.setColumnName("ifRecmConnection");
			column10.setObj(ifRecmConnection);
			list.add(column10);
		}
		if (ifSearchableByPhone!=null) {
			NotNullColumnBean column11 = new NotNullColumnBean();
			column11.setColumnName("ifSearchableByPhone");
			column11.setObj(ifSearchableByPhone);
			list.add(column11);
		}
		if (ifSearchableByEmail!=null) {
			NotNullColumnBean column12 = new NotNullColumnBean();
			column12.setColumnName("ifSearchableByEmail");
			column12.setObj(ifSearchableByEmail);
			list.add(column12);
		}
		return list;
	}
	
	

	/**
	 * A null gender becomes 0 and is written back, so after this call makeNotNullColumnList
	 * includes gender even if it was never set.
	 */
	public Integer getGender() {
		if(gender==null){
			gender = 0;
		}
		return gender;
	}

	/**
	 * This uses the same write-back, with the empty string. The Integer getters below default to 0
	 * and the String getters to the empty string in the same way.
	 */
	public String getHeadImg() {
		if(headImg==null){
			headImg = "";
		}
		return headImg;
	}

	public Integer getIfNeedVerifyInvite() {
		if(ifNeedVerifyInvite==null){
			ifNeedVerifyInvite = 0;
		}
		return ifNeedVerifyInvite;
	}

	public Integer getIfRecmConnection() {
		if(ifRecmConnection==null){
			ifRecmConnection = 0;
		}
		return ifRecmConnection;
	}

	public Integer getIfSearchableByEmail() {
		if(ifSearchableByEmail==null){
			ifSearchableByEmail = 0;
		}
		return ifSearchableByEmail;
	}

	public Integer getIfSearchableByPhone() {
		if(ifSearchableByPhone==null){
			ifSearchableByPhone = 0;
		}
		return ifSearchableByPhone;
	}

	public Integer getIsShakeOn() {
		if(isShakeOn==null){
			isShakeOn = 0;
		}
		return isShakeOn;
	}

	public Integer getIsSoundOn() {
		if(isSoundOn==null){
			isSoundOn = 0;
		}
		return isSoundOn;
	}

	public String getMailAddr() {
		if(mailAddr==null){
			mailAddr = "";
		}
		return mailAddr;
	}

	public String getNickName() {
		if(nickName==null){
			nickName = "";
		}
		return nickName;
	}

	public String getPhoneNum() {
		if(phoneNum==null){
			phoneNum = "";
		}
		return phoneNum;
	}

	/**
	 * This is the only getter with no default, so it can return null; in that case
	 * makeNotNullColumnList leaves tokenUid out.
	 */
	public String getTokenUid() {
		return tokenUid;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setIfNeedVerifyInvite(Integer ifNeedVerifyInvite) {
		this.ifNeedVerifyInvite = ifNeedVerifyInvite;
	}

	public void setIfRecmConnection(Integer ifRecmConnection) {
		this.ifRecmConnection = ifRecmConnection;
	}

	public void setIfSearchableByEmail(Integer ifSearchableByEmail) {
		this.ifSearchableByEmail = ifSearchableByEmail;
	}

	public void setIfSearchableByPhone(Integer ifSearchableByPhone) {
		this.ifSearchableByPhone = ifSearchableByPhone;
	}

	public void setIsShakeOn(Integer isShakeOn) {
		this.isShakeOn = isShakeOn;
	}

	public void setIsSoundOn(Integer isSoundOn) {
		this.isSoundOn = isSoundOn;
	}

	public void setMailAddr(String mailAddr) {
		this.mailAddr = mailAddr;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setTokenUid(String tokenUid) {
		this.tokenUid = tokenUid;
	}

}
