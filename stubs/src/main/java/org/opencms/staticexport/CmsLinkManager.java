/*
 * Stand-in for the OpenCms class org.opencms.staticexport.CmsLinkManager,
 * written for this project (OpenCms cannot run here). Only what the Prilenex
 * tags use.
 */
package org.opencms.staticexport;

import java.net.URI;
import java.net.URISyntaxException;

import org.opencms.file.CmsObject;

/**
 * Turns VFS paths into links. In this stand-in the VFS is the web application,
 * so the link of a VFS path is the context path followed by the path.
 */
public class CmsLinkManager {

	/**
	 * Makes a relative URI absolute against a base URI; an absolute path, a
	 * fragment or a URI with a scheme is returned unchanged.
	 *
	 * @param relativeUri the URI to resolve
	 * @param baseUri the URI it is relative to, e.g. "/folder/page.jsp"
	 * @return the absolute URI
	 */
	public static String getAbsoluteUri(String relativeUri, String baseUri) {
		if ((relativeUri == null) || relativeUri.startsWith("/") || relativeUri.startsWith("#")) {
			return relativeUri;
		}
		String base = ((baseUri == null) || baseUri.isEmpty()) ? "/" : baseUri;
		try {
			URI relative = new URI(relativeUri);
			if (relative.isAbsolute()) {
				return relativeUri;
			}
			return new URI(base).resolve(relative).toString();
		} catch (URISyntaxException e) {
			// not a well-formed URI (e.g. spaces): join it to the base folder
			return base.substring(0, base.lastIndexOf('/') + 1) + relativeUri;
		}
	}

	/**
	 * Returns the link for a target that may be a VFS path or an external URI:
	 * a VFS path (relative ones are taken against the request's URI) gets the
	 * context path in front, anything else is returned unchanged.
	 *
	 * @param cms the current user's CmsObject
	 * @param link the target
	 * @return the link
	 */
	public String substituteLinkForUnknownTarget(CmsObject cms, String link) {
		if ((link == null) || link.isEmpty()) {
			return link;
		}
		String path = getAbsoluteUri(link, cms.getRequestContext().getUri());
		if (!path.startsWith("/") || path.startsWith("//")) {
			return link;
		}
		return cms.getRequestContext().getContextPath() + path;
	}
}
