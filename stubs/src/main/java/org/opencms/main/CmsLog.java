/*
 * Stand-in for the OpenCms class org.opencms.main.CmsLog, written for this
 * project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.main;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hands out commons-logging logs.
 */
public final class CmsLog {

	private CmsLog() {
	}

	/**
	 * Returns the log of a class, or of the class of an object.
	 *
	 * @param obj a Class, or an object whose class names the log
	 * @return the log
	 */
	public static Log getLog(Object obj) {
		return LogFactory.getLog(obj instanceof Class ? (Class<?>) obj : obj.getClass());
	}
}
