/*
 * Stand-in for the OpenCms class org.opencms.flex.CmsFlexRequest, written for
 * this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.flex;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request as OpenCms hands it to a page.
 */
public class CmsFlexRequest extends HttpServletRequestWrapper {

	private final String m_elementUri;

	/**
	 * @param req the request to wrap
	 * @param elementUri the requested resource's path within the site
	 */
	public CmsFlexRequest(HttpServletRequest req, String elementUri) {
		super(req);
		m_elementUri = elementUri;
	}

	/**
	 * @return the path of the element being processed: the included file
	 *         while an include runs, else the requested resource
	 */
	public String getElementUri() {
		String included = (String) getAttribute(RequestDispatcher.INCLUDE_SERVLET_PATH);
		if (included == null) {
			return m_elementUri;
		}
		String pathInfo = (String) getAttribute(RequestDispatcher.INCLUDE_PATH_INFO);
		return (pathInfo == null) ? included : included + pathInfo;
	}
}
