/*
 * Stand-in for Alfresco's org.alfresco.web.app.Application, written for this project:
 * only the members that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.web.app;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

public class Application {
	/** The session attribute that holds the user's locale */
	private static final String LOCALE = "locale";

	/** The web client's login page */
	private static final String LOGIN_PAGE = "/jsp/login.jsp";

	private Application() {
	}

	/**
	 * @return the locale kept in the session; when there is none, the default locale,
	 *         which is then kept
	 */
	public static Locale getLanguage(HttpSession session) {
		Locale locale = (Locale) session.getAttribute(LOCALE);
		if (locale == null) {
			locale = Locale.getDefault();
			session.setAttribute(LOCALE, locale);
		}
		return locale;
	}

	/**
	 * @return the web client's login page
	 */
	public static String getLoginPage(ServletContext context) {
		return LOGIN_PAGE;
	}
}
