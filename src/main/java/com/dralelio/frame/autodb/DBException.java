/*
 * Checked exception that wraps database failures and carries an error code string, which has a
 * fixed default and can be changed.
 */
package com.dralelio.frame.autodb;

public class DBException extends Exception {

	private static final long serialVersionUID = 4946855364148624338L;

	private String errorCode = "99999999";

	public DBException() {
	}

	public DBException(Exception ex) {
		super(ex);
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
