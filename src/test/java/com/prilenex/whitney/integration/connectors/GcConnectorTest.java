/*
 * Exercises GcConnector's login paths: password login, reuse of an existing session id, login on
 * demand when the catalog is requested with cached credentials, and a rejected password. Each test
 * builds a fresh connector. The global catalog it returns carries the session id, the user's
 * details and the user's domains, two of them for the test user.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;

import org.junit.jupiter.api.Test;

class GcConnectorTest extends ServicesTestBase {

	@Test
	void loginWithPassword() {
		GcConnector gc = new GcConnector();
		String sessionId = gc.login(USER, PSWD);
		assertNotNull(sessionId);
		GlobalCatalog catalog = gc.getGlobalCatalog();
		assertEquals(sessionId, catalog.getSessionId());
		assertEquals("Alice Ames", catalog.getDisplayName());
		assertEquals(2, catalog.getDomains().size());
		assertTrue(catalog.getDomainById(ACME).isOwner());
	}

	@Test
	void loginWithSessionId() {
		String sessionId = new GcConnector().login(USER, PSWD);
		GcConnector gc = new GcConnector();
		gc.setSessionId(sessionId);
		// A second connector given only the session id logs in again without a password and must
		// get back the same id.
		assertEquals(sessionId, gc.login());
		assertEquals("alice@example.com", gc.getGlobalCatalog().getEmailAddress());
	}

	@Test
	void getGlobalCatalogLogsInWithCachedCredentials() {
		GcConnector gc = new GcConnector();
		gc.setUser("bob");
		gc.setPswd("bob-pw");
		assertEquals("Bob Brandt", gc.getGlobalCatalog().getDisplayName());
		assertNotNull(gc.getSessionId());
	}

	@Test
	void wrongPasswordGivesNullAndTheLoginError() {
		GcConnector gc = new GcConnector();
		assertNull(gc.login(USER, "wrong"));
		assertNull(gc.getGlobalCatalog());
		// Built with status 401 and an empty detail argument, the localized text is only a prefix
		// of the stored message, so startsWith is used rather than equality.
		assertTrue(gc.getErrorMessage().startsWith(gc.localize("common.login.error", new Object[] {401, "" })));
	}
}
