/*
 * Stand-in for the OpenCms class org.opencms.jsp.Messages, written for this
 * project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.jsp;

import java.util.Collections;

import org.opencms.i18n.CmsMessages;

/**
 * Messages of the JSP package.
 */
public final class Messages {

	/** Message key: processing a tag failed; {0} is the tag. */
	public static final String ERR_PROCESS_TAG_1 = "ERR_PROCESS_TAG_1";

	private static final Messages INSTANCE = new Messages();

	private final CmsMessages m_bundle = new CmsMessages(
		Collections.singletonMap(ERR_PROCESS_TAG_1, "Error processing the \"{0}\" tag."));

	private Messages() {
	}

	public static Messages get() {
		return INSTANCE;
	}

	public CmsMessages getBundle() {
		return m_bundle;
	}
}
