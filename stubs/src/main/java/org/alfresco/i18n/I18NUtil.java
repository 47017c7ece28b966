/*
 * Stand-in for Alfresco's org.alfresco.i18n.I18NUtil, written for this project:
 * the locale of the current thread, which PrilenexSSOAuthenticationFilter sets.
 */
package org.alfresco.i18n;

import java.util.Locale;

public class I18NUtil {
	private static final ThreadLocal<Locale> currentLocale = new ThreadLocal<Locale>();

	private I18NUtil() {
	}

	/**
	 * Sets the locale of the current thread; null goes back to the default locale.
	 */
	public static void setLocale(Locale locale) {
		if (locale == null) {
			currentLocale.remove();
		} else {
			currentLocale.set(locale);
		}
	}

	/**
	 * @return the locale of the current thread, else the default locale
	 */
	public static Locale getLocale() {
		Locale locale = currentLocale.get();
		return locale != null ? locale : Locale.getDefault();
	}
}
