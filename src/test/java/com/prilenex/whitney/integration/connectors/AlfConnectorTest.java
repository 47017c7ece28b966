/*
 * Checks that AlfConnector, given an empty cache, logs the shared test user in and returns a
 * ticket starting with TICKET_.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class AlfConnectorTest extends ServicesTestBase {

	@Test
	void loginKeepsTheTicket() {
		assertTrue(new AlfConnector(new HashMap<>()).login(USER, PSWD).startsWith("TICKET_"));
	}
}
