/*
 * Stand-in for the OpenCms class org.opencms.main.CmsException, written for
 * this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.main;

/**
 * Signals a failed operation on the virtual file system.
 */
public class CmsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This stub takes plain message text, unlike OpenCms, whose constructors take a
	 * CmsMessageContainer.
	 */
	public CmsException(String message) {
		super(message);
	}

	public CmsException(String message, Throwable cause) {
		super(message, cause);
	}
}
