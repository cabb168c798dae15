/*
 * Holds one comment record as five string fields behind plain getters and setters. It is
 * Serializable so a whole instance can be passed or stored, and every field, including the time,
 * is kept as a raw, unparsed string.
 */
package com.dralelio.sharepictures.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Cid;
	private String DTime;
	private String Descr;
	private String NickName;
	private String TokenUid;

	public String getCid() {
		return this.Cid;
	}

	public String getDTime() {
		return this.DTime;
	}

	public String getDescr() {
		return this.Descr;
	}

	public String getNickName() {
		return this.NickName;
	}

	public String getTokenUid() {
		return this.TokenUid;
	}

	public void setCid(String Cid) {
		this.Cid = Cid;
	}

	public void setDTime(String DTime) {
		this.DTime = DTime;
	}

	public void setDescr(String Descr) {
		this.Descr = Descr;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public void setTokenUid(String TokenUid) {
		this.TokenUid = TokenUid;
	}
}
