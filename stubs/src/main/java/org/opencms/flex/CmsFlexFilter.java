/*
 * Not an OpenCms class: written for this project to do OpenCms's part of a
 * request in the example site, where OpenCms cannot run.
 */
package org.opencms.flex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsRequestContext;

/**
 * Gives each HTTP request a CmsFlexController (request attribute
 * CmsFlexController.ATTRIBUTE_NAME) and passes it on as a CmsFlexRequest.
 * The controller's VFS is the web application: its resources are the web
 * application's files, the request context's URI is the servlet path plus
 * the path info.
 * <p>
 * VFS properties come from a properties file in the web application, named
 * by the init-param <code>vfsProperties</code> (default
 * <code>/WEB-INF/vfs.properties</code>), one line per property:
 * <code>&lt;file or folder path&gt;.&lt;property&gt;=&lt;value&gt;</code>, e.g.
 * <code>/.theme=classic</code>, <code>/demo/.skin=blue</code>,
 * <code>/demo/index.jsp.skin=red</code> (a folder with or without its
 * trailing slash; property names have no dots).
 */
public class CmsFlexFilter implements Filter {

	/** The init-param that names the VFS properties file. */
	public static final String PARAM_VFS_PROPERTIES = "vfsProperties";

	/** The VFS properties file when the init-param is not given. */
	public static final String DEFAULT_VFS_PROPERTIES = "/WEB-INF/vfs.properties";

	private static final Log LOG = LogFactory.getLog(CmsFlexFilter.class);

	private ServletContext m_servletContext;

	private final Properties m_properties = new Properties();

	public void init(FilterConfig config) throws ServletException {
		m_servletContext = config.getServletContext();
		String name = config.getInitParameter(PARAM_VFS_PROPERTIES);
		if ((name == null) || name.trim().isEmpty()) {
			name = DEFAULT_VFS_PROPERTIES;
		}
		try (InputStream in = m_servletContext.getResourceAsStream(name.trim())) {
			if (in == null) {
				LOG.warn("No VFS properties file " + name + "; no resource has properties");
			} else {
				m_properties.load(in);
			}
		} catch (IOException e) {
			throw new ServletException("Cannot read VFS properties file " + name, e);
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
	throws IOException, ServletException {
		if (!(request instanceof HttpServletRequest) || CmsFlexController.isCmsRequest(request)) {
			chain.doFilter(request, response);
			return;
		}
		HttpServletRequest req = (HttpServletRequest) request;
		String uri = req.getServletPath() + ((req.getPathInfo() != null) ? req.getPathInfo() : "");
		if (uri.isEmpty()) {
			uri = "/";
		}
		CmsObject cms = new CmsObject(m_servletContext, m_properties,
			new CmsRequestContext(uri, req.getContextPath()));
		CmsFlexRequest flexRequest = new CmsFlexRequest(req, uri);
		CmsFlexController.setController(req, new CmsFlexController(cms, flexRequest));
		chain.doFilter(flexRequest, response);
	}

	public void destroy() {
		// nothing to release
	}
}
