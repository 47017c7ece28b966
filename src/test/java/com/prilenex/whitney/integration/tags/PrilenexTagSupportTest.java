/*
 * Checks PrilenexTagSupport on pages of the example site. It covers the login form, a session id
 * sent as a header or parameter, wrong or missing credentials, account selection from the
 * preferences cookie, trial validity, logout, and the per-form field cache. Requests pass through
 * page() or signIn of the base class. The Services trial of ACME is shared by all tests, so
 * expireAcmeAgain resets it after each one.
 */
package com.prilenex.whitney.integration.tags;

import static com.prilenex.whitney.integration.tags.PrilenexTagSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.prilenex.common.web.BaseTagSupport;
import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.prefs.Preferences;
import com.prilenex.whitney.integration.connectors.BaseConnector;
import com.prilenex.whitney.integration.connectors.GcConnector;
import com.prilenex.whitney.integration.connectors.LwsConnector;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;

import stubs.Services;

/** PrilenexTagSupport's jobs as the example site's pages call them. */
class PrilenexTagSupportTest extends PageTestBase {
	/**
	 * One day in milliseconds, 86,400,000, used to put a trial end one day ahead of or behind the
	 * current time.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * The preferences cookie name: an email address in the Base64 form BaseTagSupport produces.
	 */
	private static final String PREFS = BaseTagSupport.encodeB64("alice@example.com");

	@AfterEach
	void expireAcmeAgain() {
		// Tests that make ACME's trial live would otherwise leave it live for later tests, which
		// expect every trial to be expired.
		Services.setTrial(ACME, "3", new Date(System.currentTimeMillis() - DAY));
	}

	@Test
	void theLoginFormSignsInAtGcAndLwsForTheWholeSession() throws Exception {
		MockPageContext pc = signIn();
		// The session id comes back as a response header. It must match both the session's
		// connector cache and the LWS connector's own id.
		String id = response(pc).getHeader("MjSessionId");
		assertNotNull(id);
		assertEquals(id, getConnectorCache(session).get(BaseConnector.SESSION_ID));
		LwsConnector lws = getLwsConnector(pc);
		assertEquals(id, lws.getSessionId());
		assertEquals(2, lws.getAccountList().getItems().size());

		// the next page of the session is signed in without credentials
		MockPageContext next = page();
		assertTrue(isAuthenticated(next));
		assertEquals(id, response(next).getHeader("MjSessionId"));
	}

	@Test
	void theAccountComesFromThePreferencesCookieElseTheFirstLiveOwnedDomain() throws Exception {
		// With ACME live, sign-in selects it as the first live owned domain and writes its account
		// id to the PREFS cookie, which a fresh request reads back.
		Services.setTrial(ACME, "1", new Date(System.currentTimeMillis() + DAY));
		MockPageContext pc = signIn();
		Account acme = getLwsConnector(pc).getSelectedAccount();
		assertEquals(ACME, acme.getDomainGuid());
		MockHttpServletRequest back = new MockHttpServletRequest();
		back.setCookies(response(pc).getCookie(PREFS));
		assertEquals(acme.getId(), BaseTagSupport.fetchPreferences(back, PREFS).getSelectedAccount());

		// A stored preference naming the GLOBEX account wins over the live ACME domain, and the
		// response then sets no PREFS cookie.
		Preferences prefs = new Preferences(PREFS);
		prefs.setSelectedAccount(getLwsConnector(pc).getAccountList().getAccountByDomainId(GLOBEX).getId());
		MockHttpServletResponse stored = new MockHttpServletResponse();
		BaseTagSupport.updatePreferences(stored, PREFS, prefs);
		pc = signIn(stored.getCookies());
		assertEquals(GLOBEX, getLwsConnector(pc).getSelectedAccount().getDomainGuid());
		assertNull(response(pc).getCookie(PREFS));
	}

	@Test
	void anMjSessionIdHeaderOrParameterSignsInBySso() throws Exception {
		String id = new GcConnector().login(USER, PSWD);
		MockHttpServletRequest byHeader = request("/home.jsp");
		// The header is sent in lower case, which the servlet API's header lookup matches
		// regardless of case.
		byHeader.addHeader("mjsessionid", id);
		MockHttpServletRequest byParameter = request("/home.jsp");
		byParameter.addParameter("MjSessionId", id);
		for (MockHttpServletRequest req : List.of(byHeader, byParameter)) {
			// Each request gets a fresh session, so only the id it carries can sign it in.
			session = new MockHttpSession(SITE);
			MockPageContext pc = page(req);
			assertTrue(isAuthenticated(pc));
			assertEquals(id, response(pc).getHeader("MjSessionId"));
			assertEquals("Alice Ames", getGcConnector(pc).getGlobalCatalog().getDisplayName());
			assertEquals(2, getLwsConnector(pc).getAccountList().getItems().size());
		}
	}

	@Test
	void missingOrWrongCredentialsFailAndKeepTheFirstTarget() throws Exception {
		MockHttpServletRequest first = request("/home.jsp");
		first.addParameter("tab", "maps");
		assertFalse(isAuthenticated(page(first)));
		// The first unauthenticated page stores its URI, query string included, as the target to
		// return to.
		assertEquals("/site/home.jsp?tab=maps", session.getAttribute(REDIRECT));

		MockHttpServletRequest wrong = request("/form.jsp");
		wrong.addParameter("username", USER);
		wrong.addParameter("password", "not-" + PSWD);
		MockHttpServletRequest stale = request("/form.jsp");
		stale.addHeader("MjSessionId", "no-such-session");
		// Wrong credentials, or an unknown session id, in the same session leave that first target
		// in place.
		for (MockHttpServletRequest req : List.of(wrong, stale)) {
			assertFalse(isAuthenticated(page(req)));
			assertEquals("/site/home.jsp?tab=maps", session.getAttribute(REDIRECT));
		}
		// In a fresh session the failed form itself becomes the target, rebuilt from its
		// parameters.
		session = new MockHttpSession(SITE);
		assertFalse(isAuthenticated(page(wrong)));
		assertEquals("/site/form.jsp?username=" + USER, session.getAttribute(REDIRECT)); // no password
	}

	@Test
	void anExpiredTrialIsNoValidAccountALiveDomainIs() throws Exception {
		MockPageContext pc = signIn();
		// With every trial expired, the selected account is invalid and one warning is queued; the
		// message list prints as "[WARN trial.expired]".
		assertFalse(isAccountValid(pc));
		assertEquals("[WARN trial.expired]", getMessages(pc).toString());

		Services.setTrial(ACME, "1", new Date(System.currentTimeMillis() + DAY));
		pc = signIn();
		assertTrue(isAccountValid(pc));
		assertTrue(getMessages(pc).isEmpty());
	}

	@Test
	void logoutDropsTheConnectors() throws Exception {
		MockPageContext pc = signIn();
		GcConnector gc = getGcConnector(pc);
		logout(pc);
		// Each of these session attributes must be gone after logout, and the connector taken
		// before logout must be signed out too.
		for (String name : List.of(GC, LWS, EC, NV, TXS, CACHE)) {
			assertNull(session.getAttribute(name), name);
		}
		assertFalse(gc.isAuthenticated());
		assertFalse(isAuthenticated(page()));
	}

	@Test
	void formFieldsAreCachedPerFormUntilDropped() {
		MockHttpServletRequest post = new MockHttpServletRequest();
		post.setSession(session);
		post.addParameter("note", "hello");
		// cacheFormField answers the posted value and stores it under the form id; caching it for
		// "other" too keeps a separate copy per form.
		assertEquals("hello", cacheFormField(post, "demo", "note"));
		cacheFormField(post, "other", "note");
		MockHttpServletRequest later = new MockHttpServletRequest();
		later.setSession(session);
		// A later request with no parameters reads the value back from the session.
		assertEquals("hello", fetchFormField(later, "demo", "note"));

		// dropForm with an id removes only that form, and null removes every form; a field that is
		// no longer cached reads as "".
		dropForm(session, "demo");
		assertEquals("", fetchFormField(later, "demo", "note"));
		assertEquals("hello", fetchFormField(later, "other", "note"));
		dropForm(session, null);
		assertEquals("", fetchFormField(later, "other", "note"));
	}
}
