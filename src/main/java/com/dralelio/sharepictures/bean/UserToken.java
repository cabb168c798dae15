/*
 * Holds a token id and an IsProfiled value, both as strings; the explicit no-argument constructor
 * does nothing beyond default initialization.
 */
package com.dralelio.sharepictures.bean;

public class UserToken {

	private String IsProfiled;
	private String TokenUid;

	public UserToken() {
	}
	
	public String getIsProfiled() {
		return this.IsProfiled;
	}

	public String getTokenUid() {
		return this.TokenUid;
	}

	public void setIsProfiled(String IsProfiled) {
		this.IsProfiled = IsProfiled;
	}

	public void setTokenUid(String TokenUid) {
		this.TokenUid = TokenUid;
	}

}
