/*
 * Serves a media file named by the "r" request parameter. It appends that name to the configured
 * media host. It refuses names whose URL leaves that host or that have no known MIME type.
 * Otherwise it streams the remote bytes through a per-session LWS connector into the response.
 * doGet drives this path and calls isWithinBase for the containment check, getConfig for the
 * lazily loaded configuration, and getLwsConnector for the connector cached in the session.
 */
package com.prilenex.whitney.integration.alfresco;

import com.prilenex.whitney.integration.connectors.LwsConnector;
import com.prilenex.whitney.integration.tags.PrilenexTagSupport;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The MediaServlet is responsible for providing access to embedded media contents.
 * 
 * All requests for these media file are proxied back to the source server through the LWS API.
 */
public class MediaServlet extends HttpServlet {
	private static final long serialVersionUID = -2596087554988943832L;

	private static final Log log = LogFactory.getLog(MediaServlet.class);
	
	private ResourceBundle config = null;


	/**
	 * All GET requests are proxied to the source server; the content type is
	 * derived from the requested media name.
	 */
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
																	throws ServletException, IOException {
		
		String media = req.getParameter("r");
		if (media == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// getParameter decodes a literal '+' as a space, so spaces are turned back; "a b.png"
		// becomes "a+b.png".
		media = media.replaceAll(" ", "+");
		
		String base = getConfig().getString("media.host");
		String target = new StringBuffer(base)
				.append(media)
			.toString();
		String mimeType = getServletContext().getMimeType(media);
		// The check runs on the full concatenated target before anything is fetched, so the
		// request is refused before the source server is contacted.
		if (!isWithinBase(base, target)) {
			log.error("media reference outside of media host: " + media);
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
		} else if (mimeType == null) {
			log.error("unknown MIME type for " + media);
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
		} else {
		
			resp.setContentType(mimeType);
			// The checksum's starting value is kept in empty; if it is still unchanged after
			// piping, no bytes were taken as written and 404 is sent.
			CRC32 crc = new CRC32();
			long empty = crc.getValue();
			CheckedOutputStream stream = new CheckedOutputStream(resp.getOutputStream(), crc);
			getLwsConnector(req).pipeFile(target, stream);
			if (crc.getValue() == empty) {  // no data written to stream
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			} else {
			    stream.flush();
			}
			
		}
	}
	
	private static boolean isWithinBase(String base, String target) {
		try {
			URI baseUri = new URI(base).normalize();
			URI targetUri = new URI(target).normalize();
			String baseAuthority = baseUri.getRawAuthority();
			String targetAuthority = targetUri.getRawAuthority();
			if (baseAuthority == null ? targetAuthority != null
					: !baseAuthority.equalsIgnoreCase(targetAuthority)) {
				return false;
			}
			return targetUri.toString().startsWith(baseUri.toString());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * The first call in a session builds a connector from the session's connector cache and stores
	 * it under the LWS attribute; later calls reuse it.
	 */
	private LwsConnector getLwsConnector(HttpServletRequest request) {
		HttpSession session = request.getSession();
		LwsConnector lwsConnector = (LwsConnector)session.getAttribute(PrilenexTagSupport.LWS);
		if (lwsConnector == null) {
			log.debug("cache miss [lwsConnector]");
			lwsConnector = new LwsConnector(PrilenexTagSupport.getConnectorCache(session)); 
			session.setAttribute(PrilenexTagSupport.LWS, lwsConnector);
		} else {
			log.debug("cache hit [lwsConnector]");
		}
		return lwsConnector;
}
	/**
	 * Synchronized so that concurrent first requests see a single loaded bundle.
	 */
	private synchronized ResourceBundle getConfig() {
		if (config == null) {
			config = ResourceBundle.getBundle("com.prilenex.whitney.integration.templates");
		}
		return config;
	}
	
}
