/*
 * Stand-in for the OpenCms class org.opencms.jsp.CmsJspActionElement, written
 * for this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.jsp;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.opencms.flex.CmsFlexController;
import org.opencms.main.OpenCms;
import org.opencms.staticexport.CmsLinkManager;

/**
 * OpenCms's JSP actions for a page. Relative targets are taken against the
 * URI of the element being processed.
 */
public class CmsJspActionElement {

	/** The request parameter that names the element an included template renders. */
	public static final String PARAMETER_ELEMENT = "__element";

	/** The info property for the requested resource's path within the site. */
	public static final String INFO_REQUEST_URI = "opencms.request.uri";

	private final PageContext m_context;

	private final CmsFlexController m_controller;

	/**
	 * @param context the page context
	 * @param req the request; it must be an OpenCms request
	 * @param res the response
	 */
	public CmsJspActionElement(PageContext context, HttpServletRequest req, HttpServletResponse res) {
		m_context = context;
		m_controller = CmsFlexController.getController(req);
		if (m_controller == null) {
			throw new IllegalStateException("No CmsFlexController in the request: it did not pass "
				+ "through org.opencms.flex.CmsFlexFilter");
		}
	}

	/**
	 * Includes a resource through the page context's request dispatcher.
	 *
	 * @param target the resource's path
	 * @throws JspException when the include fails
	 */
	public void include(String target) throws JspException {
		include(target, null);
	}

	/**
	 * Includes one element of a template: the resource gets the request
	 * parameter "__element" with the element's name.
	 *
	 * @param target the resource's path
	 * @param element the element, or null for none
	 * @throws JspException when the include fails
	 */
	public void include(String target, String element) throws JspException {
		String path = CmsLinkManager.getAbsoluteUri(target, m_controller.getCurrentRequest().getElementUri());
		if (element != null) {
			path += ((path.indexOf('?') < 0) ? "?" : "&") + PARAMETER_ELEMENT + "="
				+ URLEncoder.encode(element, StandardCharsets.UTF_8);
		}
		try {
			m_context.include(path);
		} catch (ServletException | IOException e) {
			throw new JspException("Cannot include " + path, e);
		}
	}

	/**
	 * @param property the info property; "opencms.request.uri" is the only one
	 * @return the requested resource's path within the site, or null for
	 *         another property
	 */
	public String info(String property) {
		if (INFO_REQUEST_URI.equals(property)) {
			return m_controller.getCmsObject().getRequestContext().getUri();
		}
		return null;
	}

	/**
	 * @param target a VFS path or an external URI
	 * @return the link to it: the context path followed by the VFS path, or
	 *         the external URI unchanged
	 */
	public String link(String target) {
		String path = CmsLinkManager.getAbsoluteUri(target, m_controller.getCurrentRequest().getElementUri());
		return OpenCms.getLinkManager().substituteLinkForUnknownTarget(m_controller.getCmsObject(), path);
	}
}
