/*
 * Stand-in for the OpenCms class org.opencms.flex.CmsFlexController, written
 * for this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.flex;

import javax.servlet.ServletRequest;

import org.opencms.file.CmsObject;

/**
 * OpenCms's state of one request, kept in a request attribute; a request that
 * has one is an OpenCms request. CmsFlexFilter gives every request one.
 */
public class CmsFlexController {

	/** The request attribute that holds the controller. */
	public static final String ATTRIBUTE_NAME = "org.opencms.flex.CmsFlexController";

	private final CmsObject m_cmsObject;

	private final CmsFlexRequest m_request;

	public CmsFlexController(CmsObject cms, CmsFlexRequest req) {
		m_cmsObject = cms;
		m_request = req;
	}

	/**
	 * @param req a request
	 * @return the request's controller, or null when it is no OpenCms request
	 */
	public static CmsFlexController getController(ServletRequest req) {
		return (CmsFlexController) req.getAttribute(ATTRIBUTE_NAME);
	}

	/**
	 * Stores a controller in a request.
	 *
	 * @param req the request
	 * @param controller its controller
	 */
	public static void setController(ServletRequest req, CmsFlexController controller) {
		req.setAttribute(ATTRIBUTE_NAME, controller);
	}

	/**
	 * @param req a request
	 * @return whether the request has a controller
	 */
	public static boolean isCmsRequest(ServletRequest req) {
		return (req != null) && (req.getAttribute(ATTRIBUTE_NAME) != null);
	}

	public CmsObject getCmsObject() {
		return m_cmsObject;
	}

	public CmsFlexRequest getCurrentRequest() {
		return m_request;
	}
}
