/*
 * Carries one message record as plain string fields behind getters and setters, with a sending
 * side (TokenUid, NickName) and a receiving side (ToTUid, ToNickName). Type and status are raw
 * strings, so they must be compared with equals, not ==, and none of them are validated here;
 * Serializable lets an instance be passed whole.
 */
package com.dralelio.sharepictures.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String MsgRelId;
	private String TokenUid;
	private String NickName;
	/**
	 * The To-prefixed pair mirrors TokenUid and NickName for the other side; the two pairs are set
	 * independently, so nothing keeps them consistent.
	 */
	private String ToTUid;
	private String ToNickName;
	private String DTime;
	private String MsgType;
	private String Status;
	private String Descr;
	private String Nid;
	private String MFid;

	public String getDTime() {
		return this.DTime;
	}

	public String getDescr() {
		return this.Descr;
	}

	public String getMFid() {
		return this.MFid;
	}

	public String getMsgRelId() {
		return this.MsgRelId;
	}

	public String getMsgType() {
		return this.MsgType;
	}

	public String getNickName() {
		return this.NickName;
	}

	public String getNid() {
		return this.Nid;
	}

	public String getStatus() {
		return this.Status;
	}

	public String getToNickName() {
		return this.ToNickName;
	}

	public String getToTUid() {
		return this.ToTUid;
	}

	public String getTokenUid() {
		return this.TokenUid;
	}

	public void setDTime(String DTime) {
		this.DTime = DTime;
	}

	public void setDescr(String Descr) {
		this.Descr = Descr;
	}

	public void setMFid(String MFid) {
		this.MFid = MFid;
	}

	public void setMsgRelId(String MsgRelId) {
		this.MsgRelId = MsgRelId;
	}

	public void setMsgType(String MsgType) {
		this.MsgType = MsgType;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public void setNid(String Nid) {
		this.Nid = Nid;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public void setToNickName(String ToNickName) {
		this.ToNickName = ToNickName;
	}

	public void setToTUid(String ToTUid) {
		this.ToTUid = ToTUid;
	}

	public void setTokenUid(String TokenUid) {
		this.TokenUid = TokenUid;
	}
}
