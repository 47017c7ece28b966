/*
 * Stand-in for the OpenCms class org.opencms.file.CmsObject, written for this
 * project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.file;

import java.net.MalformedURLException;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.opencms.main.CmsException;
import org.opencms.staticexport.CmsLinkManager;

/**
 * The VFS as the current request sees it. In this stand-in the resources are
 * the web application's files, and the properties come from a properties file
 * with keys <code>&lt;file or folder path&gt;.&lt;property&gt;</code> (see
 * org.opencms.flex.CmsFlexFilter). Relative resource names are taken against
 * the request's URI.
 */
public class CmsObject {

	private final ServletContext m_servletContext;

	private final Properties m_properties;

	private final CmsRequestContext m_context;

	/**
	 * @param servletContext the web application that holds the resources
	 * @param properties the VFS properties, keys "&lt;path&gt;.&lt;property&gt;"
	 * @param context the request context
	 */
	public CmsObject(ServletContext servletContext, Properties properties, CmsRequestContext context) {
		m_servletContext = servletContext;
		m_properties = properties;
		m_context = context;
	}

	public CmsRequestContext getRequestContext() {
		return m_context;
	}

	/**
	 * @param resourcename a file or folder path
	 * @return true when the web application has that file or folder
	 */
	public boolean existsResource(String resourcename) {
		String path = CmsLinkManager.getAbsoluteUri(resourcename, m_context.getUri());
		if ((path == null) || !path.startsWith("/")) {
			return false;
		}
		try {
			return m_servletContext.getResource(path) != null;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Reads a property of a resource. With search, a property the resource
	 * lacks is looked for on its folder, then on each parent folder up to "/".
	 *
	 * @param resourcePath the file or folder path
	 * @param property the property name
	 * @param search whether to look up the folder tree
	 * @return the property; its value is null when it is not set
	 * @throws CmsException when the resource does not exist
	 */
	public CmsProperty readPropertyObject(String resourcePath, String property, boolean search)
	throws CmsException {
		if (!existsResource(resourcePath)) {
			throw new CmsException("Resource not found: " + resourcePath);
		}
		String path = CmsLinkManager.getAbsoluteUri(resourcePath, m_context.getUri());
		// folders are named without their trailing slash below, except "/"
		while ((path.length() > 1) && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		while (true) {
			String value = m_properties.getProperty(path + "." + property);
			if ((value == null) && !"/".equals(path)) {
				value = m_properties.getProperty(path + "/." + property);
			}
			if ((value != null) || !search || "/".equals(path)) {
				return new CmsProperty(property, value);
			}
			int slash = path.lastIndexOf('/');
			path = (slash > 0) ? path.substring(0, slash) : "/";
		}
	}
}
