/*
 * Stand-in for the OpenCms class org.opencms.main.OpenCms, written for this
 * project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.main;

import org.opencms.staticexport.CmsLinkManager;

/**
 * Access to the OpenCms managers.
 */
public final class OpenCms {

	private static final CmsLinkManager LINK_MANAGER = new CmsLinkManager();

	private OpenCms() {
	}

	/**
	 * @return the link manager
	 */
	public static CmsLinkManager getLinkManager() {
		return LINK_MANAGER;
	}
}
