/*
 * Stand-in for the OpenCms class org.opencms.file.CmsRequestContext, written
 * for this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.file;

/**
 * What OpenCms knows about the current request.
 */
public class CmsRequestContext {

	private final String m_uri;

	private final String m_contextPath;

	/**
	 * @param uri the requested resource's path within the site
	 * @param contextPath the web application's context path ("" for the root)
	 */
	public CmsRequestContext(String uri, String contextPath) {
		m_uri = uri;
		m_contextPath = contextPath;
	}

	/**
	 * @return the requested resource's path within the site, e.g. "/demo/index.jsp"
	 */
	public String getUri() {
		return m_uri;
	}

	/**
	 * Not in OpenCms (which takes it from its system info): the context path
	 * that links get in front, used by the stand-in's link manager.
	 *
	 * @return the web application's context path
	 */
	public String getContextPath() {
		return m_contextPath;
	}
}
