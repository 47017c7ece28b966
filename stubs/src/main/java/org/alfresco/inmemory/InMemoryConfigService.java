/*
 * In-memory implementation of Alfresco's ConfigService for the example site, written for this
 * project: the "Languages" section of the web client config, its languages from the property
 * languages (a list, or one comma-separated string; default "en_US").
 */
package org.alfresco.inmemory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alfresco.config.Config;
import org.alfresco.config.ConfigService;
import org.alfresco.web.config.LanguagesConfigElement;

public class InMemoryConfigService implements ConfigService {
	private List<String> languages = Collections.singletonList("en_US");

	/**
	 * @return the "Languages" section for that condition, else an empty one
	 */
	public Config getConfig(Object condition) {
		if ("Languages".equals(condition)) {
			return new Config(new LanguagesConfigElement(languages));
		}
		return new Config();
	}

	public List<String> getLanguages() {
		return languages;
	}

	/**
	 * @param languages
	 *            locales such as "en_US"; an entry may hold several, separated by commas
	 */
	public void setLanguages(List<String> languages) {
		List<String> list = new ArrayList<String>();
		for (String entry : languages) {
			for (String language : entry.split(",")) {
				if (language.trim().length() > 0) {
					list.add(language.trim());
				}
			}
		}
		this.languages = list;
	}
}
