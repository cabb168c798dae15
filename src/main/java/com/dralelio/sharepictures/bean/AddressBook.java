/*
 * Holds one contact entry, combining local phone data, the account status returned for it, and
 * display fields for a list grouped by first letter. Every field is a plain holder with a getter
 * and setter, except that tokenUid never holds null.
 */
package com.dralelio.sharepictures.bean;

/**
 * 通讯录中的一个联系人。本地读取手机号、姓名等，服务器（friend.mobileisfriendoruser.php）
 * 补充 TokenUid 和 IsFriend
 */
public class AddressBook {
	private String phonesNumber;
	private String phonesDisplayName;
	private String phonesHeadUrl;
	/**
	 * Boxed, so it is null until an id is set.
	 */
	private Long phonesId;
	// 空串表示该联系人没有账号
	private String tokenUid = "";
	// 1 已是好友，2 等待验证，其他 可添加
	private int isFriend;
	// 是否为该首字母分组的第一项
	private boolean first;
	private String firstCharacter;

	public AddressBook() {
	}

	public String getPhonesNumber() {
		return phonesNumber;
	}

	public void setPhonesNumber(String phonesNumber) {
		this.phonesNumber = phonesNumber;
	}

	public String getPhonesDisplayName() {
		return phonesDisplayName;
	}

	public void setPhonesDisplayName(String phonesDisplayName) {
		this.phonesDisplayName = phonesDisplayName;
	}

	public String getPhonesHeadUrl() {
		return phonesHeadUrl;
	}

	public void setPhonesHeadUrl(String phonesHeadUrl) {
		this.phonesHeadUrl = phonesHeadUrl;
	}

	public Long getPhonesId() {
		return phonesId;
	}

	public void setPhonesId(Long phonesId) {
		this.phonesId = phonesId;
	}

	public String getTokenUid() {
		return tokenUid;
	}

	/**
	 * null 存为 ""
	 */
	public void setTokenUid(String tokenUid) {
		// Together with the "" initial value, this keeps getTokenUid from ever returning null.
		this.tokenUid = tokenUid == null ? "" : tokenUid;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		// The default 0 counts as "can add" until a value is set.
		this.isFriend = isFriend;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public String getFirstCharacter() {
		return firstCharacter;
	}

	public void setFirstCharacter(String firstCharacter) {
		this.firstCharacter = firstCharacter;
	}
}
