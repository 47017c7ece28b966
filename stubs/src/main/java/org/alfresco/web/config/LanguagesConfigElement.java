/*
 * Stand-in for Alfresco's org.alfresco.web.config.LanguagesConfigElement, written for this
 * project: only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.web.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alfresco.config.ConfigElement;

/**
 * The "languages" element of the web client's "Languages" section: the locales the
 * web client supports, e.g. "en_US", "de_DE".
 */
public class LanguagesConfigElement implements ConfigElement {
	public static final String CONFIG_ELEMENT_ID = "languages";

	private final List<String> languages;

	public LanguagesConfigElement(List<String> languages) {
		this.languages = Collections.unmodifiableList(new ArrayList<String>(languages));
	}

	public String getName() {
		return CONFIG_ELEMENT_ID;
	}

	public List<String> getLanguages() {
		return languages;
	}
}
