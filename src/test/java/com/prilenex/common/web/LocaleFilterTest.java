/*
 * Checks that LocaleFilter takes the request locale from the lang parameter first, then a locale
 * folder at the start of the servlet path, then the language and country cookies, then
 * Accept-Language, and falls back to English. Each case builds a mock GET request, passes it once
 * through a new filter and reads the locale from the request the chain received. Codes the filter
 * does not map also end up as English.
 */
package com.prilenex.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The request's locale after LocaleFilter, mapped by localefilter.properties. */
class LocaleFilterTest {

	/**
	 * A null argument leaves that source out of the request, so a case can test one level of the
	 * order on its own.
	 */
	private static MockHttpServletRequest request(String lang, String path, Cookie[] cookies, String browser) {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", path);
		req.setServletPath(path);
		if (lang != null) {
			req.addParameter("lang", lang);
		}
		if (cookies != null) {
			req.setCookies(cookies);
		}
		if (browser != null) {
			req.addHeader("Accept-Language", browser);
		}
		return req;
	}

	/**
	 * The locale is read from the request handed on to the chain, which can differ from req. Every
	 * run must also have set req's encoding to UTF-8.
	 */
	private static Locale locale(MockHttpServletRequest req) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		new LocaleFilter().doFilter(req, new MockHttpServletResponse(), chain);
		assertEquals("UTF-8", req.getCharacterEncoding());
		return chain.getRequest().getLocale();
	}

	@Test
	void theLocaleComesFromLangThenPathThenCookiesThenTheBrowser() throws Exception {
		// The cookies ask for French and Canada, and the browser asks for Italian, so each
		// assertion shows which source won.
		Cookie[] cookies = {new Cookie("language", "fr"), new Cookie("country", "CA") };
		// "de-CH" wins over the path, cookies and browser, and the region is dropped: plain
		// German.
		assertEquals(Locale.GERMAN, locale(request("de-CH", "/ja/home.jsp", cookies, "it")));
		MockHttpServletRequest byPath = request(null, "/ja/home.jsp", cookies, "it");
		assertEquals(Locale.JAPANESE, locale(byPath));
		// A locale taken from the path is also left on the request as attribute lang.
		assertEquals("ja", byPath.getAttribute("lang"));
		// The country cookie CA does not show in the result, which is plain French.
		assertEquals(Locale.FRENCH, locale(request(null, "/home.jsp", cookies, "it")));
		assertEquals(Locale.FRENCH, locale(request(null, "/docs/home.jsp", cookies, "it"))); // no locale folder
		// The first Accept-Language entry, "it-IT;q=0.9", gives Italian over the later "de".
		assertEquals(Locale.ITALIAN, locale(request(null, "/home.jsp", null, "it-IT;q=0.9,de")));
		assertEquals(Locale.ENGLISH, locale(request(null, "/home.jsp", null, null)));
	}

	@Test
	void codesMapToPrilenexLocalesOrElseEnglish() throws Exception {
		// "zh" maps to the zh_CN locale, and "pt_BR" has no mapping, so it becomes English.
		assertEquals(Locale.SIMPLIFIED_CHINESE, locale(request("zh", "/home.jsp", null, null)));
		assertEquals(Locale.ENGLISH, locale(request("pt_BR", "/home.jsp", null, null)));
	}
}
