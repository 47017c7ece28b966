/*
 * Builds the pages the tag tests run on. request() makes a GET for a page of SITE. page() attaches
 * the current session, passes the request through the shared CmsFlexFilter, and builds a page
 * context from whatever request the filter handed down the chain. signIn() swaps in a new session
 * and posts USER's credentials, so later page() and render() calls in that test reuse the
 * signed-in session. render() drives a tag through the calls a container makes and answers
 * everything the response holds so far.
 */
package com.prilenex.whitney.integration.tags;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.BeforeAll;
import org.opencms.flex.CmsFlexFilter;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import stubs.Services;

/**
 * Pages of the example site (stubs/webapp, context path /site) as OpenCms serves them:
 * each request goes through the OpenCms stand-in's CmsFlexFilter, and tags run as a
 * JSP container runs them. The services stand-in holds the users.
 */
abstract class PageTestBase {
	static final String USER = "alice";
	static final String PSWD = "alice-pw";
	static final String ACME = "3f2504e0-4f89-11d3-9a0c-0305e82c3301";
	static final String GLOBEX = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
	/**
	 * One servlet context for every test of every subclass: the filter is initialised on it, and
	 * all requests and sessions are built on it.
	 */
	static final MockServletContext SITE = new MockServletContext("file:stubs/webapp");
	/**
	 * Initialised once, in startServices; page() relies on that having run first.
	 */
	private static final CmsFlexFilter OPENCMS = new CmsFlexFilter();

	/**
	 * page() attaches whatever session this field holds at call time. Reassigning it starts a new
	 * visitor, while page contexts built earlier keep the old session.
	 */
	MockHttpSession session = new MockHttpSession(SITE);

	@BeforeAll
	static void startServices() throws Exception {
		Services.start();
		OPENCMS.init(new MockFilterConfig(SITE));
	}

	/**
	 * The URI carries the context path and the servlet path is the page alone, so context path
	 * plus servlet path rebuilds it. For example, request("/home.jsp") gives URI "/site/home.jsp",
	 * context path "/site" and servlet path "/home.jsp". No query string is set; parameters added
	 * later appear only as parameters.
	 */
	static MockHttpServletRequest request(String page) {
		MockHttpServletRequest req = new MockHttpServletRequest(SITE, "GET", "/site" + page);
		req.setContextPath("/site");
		req.setServletPath(page);
		return req;
	}

	/** @return The page context of a request in this session, after CmsFlexFilter. */
	MockPageContext page(MockHttpServletRequest req) throws Exception {
		req.setSession(session);
		MockHttpServletResponse res = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		OPENCMS.doFilter(req, res, chain);
		// chain.getRequest() is the request the filter passed on, possibly a wrapper around req.
		// The response is the original mock, so headers and cookies the filter set can be read
		// back through response().
		return new MockPageContext(SITE, (HttpServletRequest) chain.getRequest(), res);
	}

	MockPageContext page() throws Exception {
		return page(request("/home.jsp"));
	}

	/** Posts the login form to /home.jsp in a new session. */
	MockPageContext signIn(Cookie... cookies) throws Exception {
		// A new session on each call, so an earlier sign-in or a stored redirect target can't make
		// this one pass.
		session = new MockHttpSession(SITE);
		MockHttpServletRequest req = request("/home.jsp");
		req.setMethod("POST");
		req.addParameter("username", USER);
		req.addParameter("password", PSWD);
		// Cookies are set only when some are given; a call without arguments leaves the request's
		// cookies as they are.
		if (cookies.length > 0) {
			req.setCookies(cookies);
		}
		MockPageContext pc = page(req);
		assertTrue(PrilenexTagSupport.isAuthenticated(pc));
		return pc;
	}

	static MockHttpServletResponse response(PageContext pc) {
		// Valid only for page contexts built by page(), whose response is a
		// MockHttpServletResponse; any other response makes the cast throw ClassCastException.
		return (MockHttpServletResponse) pc.getResponse();
	}

	/** Runs a tag on a new page of this session. */
	String render(BodyTagSupport tag, String body) throws Exception {
		// Uses a new page for each call, so the answer doesn't include what earlier renders wrote.
		return render(page(), tag, body);
	}

	/**
	 * Runs a tag as a JSP container does, with a body of plain text (null: none).
	 *
	 * @return All the page wrote so far.
	 */
	static String render(PageContext pc, BodyTagSupport tag, String body) throws JspException, IOException {
		tag.setPageContext(pc);
		int start = tag.doStartTag();
		// Follows the doStartTag result. EVAL_BODY_INCLUDE writes the body straight to the page,
		// and EVAL_BODY_BUFFERED hands it over in a Body. SKIP_BODY or a null body drops it.
		// doAfterBody is never called, so an iterating tag sees its body once; TagsTest.list
		// drives that loop itself.
		if (body != null && start == Tag.EVAL_BODY_INCLUDE) {
			pc.getOut().print(body);
		} else if (body != null && start == BodyTag.EVAL_BODY_BUFFERED) {
			// The buffer already holds the whole body when setBodyContent and doInitBody run, in
			// the order a container calls them. Nothing reaches the page unless the tag copies the
			// text out.
			Body content = new Body(pc.getOut());
			content.print(body);
			tag.setBodyContent(content);
			tag.doInitBody();
		}
		tag.doEndTag();
		pc.getOut().flush();
		// The content covers everything written to this response, so when one page context is
		// shared across calls the answer grows with each render.
		return response(pc).getContentAsString();
	}

	/** The buffer a JSP container hands a BodyTag. */
	static final class Body extends BodyContent {
		private final StringWriter text = new StringWriter();

		Body(JspWriter enclosing) {
			super(enclosing);
		}

		@Override public void write(char[] c, int off, int len) { text.write(c, off, len); }
		@Override public void print(String s) { text.write(String.valueOf(s)); }
		@Override public void print(Object o) { print(String.valueOf(o)); }
		@Override public void print(boolean b) { print(String.valueOf(b)); }
		@Override public void print(char c) { print(String.valueOf(c)); }
		@Override public void print(int i) { print(String.valueOf(i)); }
		@Override public void print(long l) { print(String.valueOf(l)); }
		@Override public void print(float f) { print(String.valueOf(f)); }
		@Override public void print(double d) { print(String.valueOf(d)); }
		@Override public void print(char[] s) { print(new String(s)); }
		@Override public void newLine() { print("\n"); }
		@Override public void println() { newLine(); }
		@Override public void println(String s) { print(s); newLine(); }
		@Override public void println(Object o) { print(o); newLine(); }
		@Override public void println(boolean b) { print(b); newLine(); }
		@Override public void println(char c) { print(c); newLine(); }
		@Override public void println(int i) { print(i); newLine(); }
		@Override public void println(long l) { print(l); newLine(); }
		@Override public void println(float f) { print(f); newLine(); }
		@Override public void println(double d) { print(d); newLine(); }
		@Override public void println(char[] s) { print(s); newLine(); }
		@Override public void clear() { text.getBuffer().setLength(0); }
		@Override public void clearBuffer() { clear(); }
		@Override public void close() { }
		@Override public int getRemaining() { return 0; }
		@Override public Reader getReader() { return new StringReader(getString()); }
		@Override public String getString() { return text.toString(); }
		@Override public void writeOut(Writer out) throws IOException { out.write(getString()); }
	}
}
