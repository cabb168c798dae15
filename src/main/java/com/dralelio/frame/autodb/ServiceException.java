/*
 * Checked exception that wraps another exception as its cause.
 */
package com.dralelio.frame.autodb;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 8319538244126274217L;

	public ServiceException(Exception exception) {
		super(exception);
	}

}
