/*
 * Tests SmConnector's findOrCreate and loadDataIntoSession after a password login before each
 * test. A random id per test instance keeps entries left by earlier runs out of the way.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmConnectorTest extends ServicesTestBase {
	private final SmConnector sm = new SmConnector();
	private final String id = "review-" + UUID.randomUUID();

	@BeforeEach
	void login() {
		assertNotNull(sm.login(USER, PSWD));
	}

	@Test
	void findOrCreate() {
		assertTrue(sm.findOrCreate(id).getNewlyCreated());
		// A second call with the same id finds the entry just made, so it is not newly created.
		assertFalse(sm.findOrCreate(id).getNewlyCreated());
	}

	@Test
	void loadDataIntoSession() {
		sm.findOrCreate(id);
		// The result of loading data names the same id.
		assertEquals(id, sm.loadDataIntoSession(id, "<map>Whitney</map>").getId());
	}
}
