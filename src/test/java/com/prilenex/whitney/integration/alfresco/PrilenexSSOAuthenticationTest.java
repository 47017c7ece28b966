/*
 * Tests PrilenexSSOAuthenticationFilter and PrilenexSSOAuthenticationImpl inside the example
 * site's Spring context, loaded from stubs/webapp, with the services started once before all
 * tests. A request passes when it carries an MjSessionId that GC accepts or that the filter's
 * cache holds within the timeout, or Basic credentials that GC accepts. A passing request reaches
 * the chain wrapped, with the Alfresco user stored in the session and the session id echoed in the
 * response. A refused request never reaches the chain, so chain.getRequest() stays null, and it
 * gets a 401.
 */
package com.prilenex.whitney.integration.alfresco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.common.util.Base64;
import com.prilenex.whitney.integration.connectors.GcConnector;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletResponse;

import org.alfresco.repo.security.authentication.AuthenticationException;
import org.alfresco.web.bean.repository.User;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import stubs.Services;

/** The SSO filter as the example site's web.xml sets it up, and the component as Alfresco calls it. */
class PrilenexSSOAuthenticationTest {

	/**
	 * This id is only ever put into the cache and is never issued by GC, so a request with it can
	 * pass only through the cache.
	 */
	private static final String FRESH = "fresh-token";

	@BeforeAll
	static void startServices() {
		Services.start();
	}

	/** @return The example site's servlet context with its Spring beans, as web.xml sets it up. */
	private static MockServletContext site(String timeout) {
		// Each call builds a new context and Spring application, so every test starts with its own
		// empty cache. The timeout init parameter is the cache lifetime in milliseconds.
		MockServletContext context = new MockServletContext("stubs/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml");
		context.addInitParameter("timeout", timeout);
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(context));
		return context;
	}

	/**
	 * The filter must be initialised on the same context that cache() later reads, since the cache
	 * lives in that context's Authorization attribute.
	 */
	private static PrilenexSSOAuthenticationFilter filter(MockServletContext context) throws Exception {
		PrilenexSSOAuthenticationFilter filter = new PrilenexSSOAuthenticationFilter();
		filter.init(new MockFilterConfig(context));
		return filter;
	}

	private static MockHttpServletResponse run(PrilenexSSOAuthenticationFilter filter, MockHttpServletRequest request,
			MockFilterChain chain) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}

	/**
	 * A null header gives a request that carries no credentials at all.
	 */
	private static MockHttpServletRequest request(String header, String value) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/alfresco/index.jsp");
		if (header != null) {
			request.addHeader(header, value);
		}
		return request;
	}

	/**
	 * For example, "alice:alice-pw" becomes "Basic " followed by the Base64 of its bytes.
	 */
	private static String basic(String credentials) {
		return "Basic " + Base64.encode(credentials.getBytes());
	}

	/** Puts an entry into the filter's cache of authenticated session ids, made ageMillis ago. */
	@SuppressWarnings("unchecked")
	private static void cache(MockServletContext context, PrilenexSSOAuthenticationFilter filter, String sessionId,
			long ageMillis) {
		((Map<String, Object>) context.getAttribute("Authorization")).put(sessionId,
			filter.new UserTime("carol@example.com", System.currentTimeMillis() - ageMillis));
	}

	@Test
	void liveGcSessionGoesThroughAsItsUser() throws Exception {
		PrilenexSSOAuthenticationFilter filter = filter(site("60000"));
		// The session is real at GC and not cached, so the filter has to check it there.
		String sessionId = new GcConnector().login("bob", "bob-pw");
		MockHttpServletRequest request = request("MjSessionId", sessionId);
		request.addHeader("Accept-Language", "de-DE,de;q=0.8");
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletResponse response = run(filter, request, chain);

		assertEquals(sessionId, response.getHeader("MjSessionId"));
		assertTrue(chain.getRequest() instanceof PrilenexSSORequestWrapper);
		User user = (User) request.getSession().getAttribute("_alfAuthTicket");
		assertEquals("bob@example.com", user.getUserName());
		assertTrue(user.getTicket().startsWith("TICKET_"));
		// Downstream code sees an Authorization header of Basic "<ticket>:", which is the Alfresco
		// ticket with an empty password, and not the header the client sent.
		assertEquals(basic(user.getTicket() + ":"), ((PrilenexSSORequestWrapper) chain.getRequest()).getHeader("Authorization"));
		// the supported language of Accept-Language is kept in the session
		assertEquals(Locale.GERMANY, request.getSession().getAttribute("locale"));
	}

	@Test
	void cachedSessionWithinTheTimeoutIsServedWithoutGc() throws Exception {
		MockServletContext context = site("60000");
		PrilenexSSOAuthenticationFilter filter = filter(context);
		// 1000 ms old is well inside the 60000 ms timeout, so GC, which never issued this id, is
		// not asked.
		cache(context, filter, FRESH, 1000);
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletResponse response = run(filter, request("MjSessionId", FRESH), chain);
		assertNotNull(chain.getRequest());
		assertEquals(FRESH, response.getHeader("MjSessionId"));

		// past the timeout the entry is dropped and GC, which does not know the id, refuses it
		cache(context, filter, "stale-token", 120000);
		chain = new MockFilterChain();
		// 120000 ms is past the 60000 ms timeout, so the entry does not count.
		response = run(filter, request("MjSessionId", "stale-token"), chain);
		assertNull(chain.getRequest());
		assertEquals(HttpServletResponse.SC_UNAUTHORIZED, response.getStatus());
		assertNotNull(response.getHeader("WWW-Authenticate"));
	}

	@Test
	void invalidTimeoutParameterKeepsTheDefault() throws Exception {
		// "soon" is not a number, so the timeout cannot come from this parameter.
		MockServletContext context = site("soon");
		PrilenexSSOAuthenticationFilter filter = filter(context);
		cache(context, filter, FRESH, 120000); // within the default of three minutes
		MockFilterChain chain = new MockFilterChain();
		run(filter, request("MjSessionId", FRESH), chain);
		// An entry 120000 ms old passes here, though it was refused above under 60000 ms, so the
		// default is in force.
		assertNotNull(chain.getRequest());
	}

	@Test
	void basicCredentialsAreCheckedAtGc() throws Exception {
		PrilenexSSOAuthenticationFilter filter = filter(site("60000"));
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletRequest request = request("Authorization", basic("alice:alice-pw"));
		MockHttpServletResponse response = run(filter, request, chain);
		assertNotNull(chain.getRequest());
		assertNotNull(response.getHeader("MjSessionId"));
		assertEquals("alice@example.com", ((User) request.getSession().getAttribute("_alfAuthTicket")).getUserName());

		String[][] refused = {
			{"Authorization", basic("alice:wrong") }, // wrong password
			{"Authorization", basic("alice") }, // malformed: no colon
			{"Authorization", "Bearer abc" }, // not BASIC
		};
		for (String[] header : refused) {
			// Each refused header gets a fresh chain, so a null getRequest() belongs to that
			// request alone.
			chain = new MockFilterChain();
			response = run(filter, request(header[0], header[1]), chain);
			assertNull(chain.getRequest(), header[1]);
			assertEquals(HttpServletResponse.SC_UNAUTHORIZED, response.getStatus(), header[1]);
		}

		// no credentials at all: a challenge
		response = run(filter, request(null, null), chain = new MockFilterChain());
		assertNull(chain.getRequest());
		assertEquals(HttpServletResponse.SC_UNAUTHORIZED, response.getStatus());
		assertNotNull(response.getHeader("WWW-Authenticate"));
	}

	@Test
	void componentAuthenticatesThroughGc() throws Exception {
		// The component is the bean authenticationComponent from the site's own Spring context, as
		// Alfresco looks it up.
		WebApplicationContext spring = WebApplicationContextUtils.getRequiredWebApplicationContext(site("60000"));
		PrilenexSSOAuthenticationImpl component = (PrilenexSSOAuthenticationImpl) spring.getBean("authenticationComponent");
		component.authenticate("alice", "alice-pw".toCharArray());
		// After a successful login the current user name is the name as given, "alice", unlike the
		// full name that the filter stores.
		assertEquals("alice", component.getCurrentUserName());

		AuthenticationException refused = assertThrows(AuthenticationException.class,
			() -> component.authenticate("alice", "wrong".toCharArray()));
		// A wrong password surfaces as Alfresco's AuthenticationException, and its message must
		// carry the invalid-credentials text.
		assertTrue(refused.getMessage().contains("Invalid user name or password"), refused.getMessage());
	}
}
