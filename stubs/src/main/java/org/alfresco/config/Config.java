/*
 * Stand-in for Alfresco's org.alfresco.config.Config, written for this project:
 * only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration elements that apply to one condition, by name.
 */
public class Config {
	private final Map<String, ConfigElement> elements = new HashMap<String, ConfigElement>();

	public Config(ConfigElement... elements) {
		for (ConfigElement element : elements) {
			this.elements.put(element.getName(), element);
		}
	}

	/**
	 * @return the element of that name, or null
	 */
	public ConfigElement getConfigElement(String name) {
		return elements.get(name);
	}
}
