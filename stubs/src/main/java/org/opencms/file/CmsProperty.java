/*
 * Stand-in for the OpenCms class org.opencms.file.CmsProperty, written for
 * this project (OpenCms cannot run here). Only what the Prilenex tags use.
 */
package org.opencms.file;

/**
 * A property of a VFS resource; its value is null when the property is not set.
 */
public class CmsProperty {

	private final String m_name;

	private final String m_value;

	public CmsProperty(String name, String value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * @param defaultValue what to return when the property is not set
	 * @return the value, or defaultValue
	 */
	public String getValue(String defaultValue) {
		return (m_value != null) ? m_value : defaultValue;
	}
}
