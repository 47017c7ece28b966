/*
 * Stand-in for Alfresco's org.alfresco.web.app.servlet.AbstractAuthenticationFilter, written
 * for this project: only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.web.app.servlet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractAuthenticationFilter {
	/**
	 * Picks the supported language that the client prefers most: the entries of the
	 * Accept-Language header are tried by quality; an entry matches a supported language
	 * (e.g. "en_US") of the same language and country, else of the same language.
	 * 
	 * @param req
	 *            the request with the Accept-Language header
	 * @param languages
	 *            the supported locales, e.g. "en_US", "de_DE"
	 * @return the locale of the supported language, or null when there is no header or
	 *         no match
	 */
	public static Locale parseAcceptLanguageHeader(HttpServletRequest req, List<String> languages) {
		String header = req.getHeader("Accept-Language");
		if (header == null || languages == null) {
			return null;
		}

		List<AcceptLanguage> accepted = new ArrayList<AcceptLanguage>();
		for (String entry : header.split(",")) {
			String[] parts = entry.trim().split(";");
			double quality = 1.0;
			for (int i = 1; i < parts.length; i++) {
				String param = parts[i].trim();
				if (param.startsWith("q=")) {
					try {
						quality = Double.parseDouble(param.substring(2).trim());
					} catch (NumberFormatException nfe) {
						quality = 0;
					}
				}
			}
			if (parts[0].trim().length() > 0 && quality > 0) {
				accepted.add(new AcceptLanguage(parts[0].trim(), quality));
			}
		}
		// stable sort: entries of equal quality keep the client's order
		accepted.sort(Comparator.comparingDouble(AcceptLanguage::quality).reversed());

		for (AcceptLanguage lang : accepted) {
			if ("*".equals(lang.tag())) {
				return languages.isEmpty() ? null : toLocale(languages.get(0));
			}
			Locale wanted = toLocale(lang.tag());
			String fallback = null;
			for (String supported : languages) {
				Locale locale = toLocale(supported);
				if (locale.getLanguage().equals(wanted.getLanguage())) {
					if (locale.getCountry().equals(wanted.getCountry())) {
						return locale;
					}
					if (fallback == null) {
						fallback = supported;
					}
				}
			}
			if (fallback != null) {
				return toLocale(fallback);
			}
		}
		return null;
	}

	/** "en_US", "en-us" or "en" as a Locale */
	private static Locale toLocale(String tag) {
		String[] parts = tag.trim().split("[_-]");
		String country = parts.length > 1 ? parts[1].toUpperCase(Locale.ROOT) : "";
		return new Locale(parts[0].toLowerCase(Locale.ROOT), country);
	}

	private record AcceptLanguage(String tag, double quality) {
	}
}
