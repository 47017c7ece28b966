/*
 * Stand-in for the OpenCms class org.opencms.i18n.CmsMessages, written for
 * this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.i18n;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Message texts of one bundle, by key.
 */
public class CmsMessages {

	private final Map<String, String> m_patterns;

	/**
	 * @param patterns MessageFormat patterns by key
	 */
	public CmsMessages(Map<String, String> patterns) {
		m_patterns = patterns;
	}

	/**
	 * @param key the message key
	 * @param arg0 the message's argument {0}
	 * @return the message text, or "???key???" for an unknown key
	 */
	public String key(String key, Object arg0) {
		String pattern = m_patterns.get(key);
		if (pattern == null) {
			return "???" + key + "???";
		}
		return MessageFormat.format(pattern, arg0);
	}
}
