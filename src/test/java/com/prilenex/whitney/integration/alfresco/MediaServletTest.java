/*
 * Fetches files through MediaServlet after Services.start() and checks the status, content type
 * and bytes of each response. One servlet instance, initialised once on a context rooted at
 * stubs/webapp, serves every test. Each get builds a fresh GET /media request with r as its only
 * parameter.
 */
package com.prilenex.whitney.integration.alfresco;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import stubs.Services;

/** /media?r=... of the example site: files of media.host (the services stand-in's stubs/media) through LWS. */
class MediaServletTest {
	private static final MediaServlet SERVLET = new MediaServlet();

	@BeforeAll
	static void start() throws Exception {
		Services.start();
		SERVLET.init(new MockServletConfig(new MockServletContext("file:stubs/webapp")));
	}

	private static MockHttpServletResponse get(String r) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/media");
		req.addParameter("r", r);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		SERVLET.service(req, resp);
		return resp;
	}

	@Test
	void aMediaFileComesWithItsMimeType() throws Exception {
		MockHttpServletResponse resp = get("sample.svg");
		assertEquals(200, resp.getStatus());
		assertEquals("image/svg+xml", resp.getContentType());
		// The body must match the file in stubs/media byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/sample.svg")), resp.getContentAsByteArray());
	}

	@Test
	void onlyKnownTypesWithinTheMediaHostAreAsked() throws Exception {
		// A name that climbs out with ".." and an unknown extension both get 403. A permitted name
		// that does not exist gets 404, so refusal and absence can be told apart.
		assertEquals(403, get("../gc/identity.svg").getStatus());
		assertEquals(403, get("notes.unknown-type").getStatus());
		assertEquals(404, get("missing.svg").getStatus());
	}
}
