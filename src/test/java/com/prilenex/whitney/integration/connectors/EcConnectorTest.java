/*
 * Checks that EcConnector, built on a cache where the test user has logged in at GC, returns
 * client configuration XML naming that user and the connector's own server URL.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EcConnectorTest extends ServicesTestBase {

	@Test
	void getClientConfigurationNamesTheServerUrl() {
		EcConnector ec = new EcConnector(session(USER, PSWD));
		String configuration = ec.getClientConfiguration();
		assertTrue(configuration.contains("user=\"alice\""));
		assertTrue(configuration.contains("<Server>" + ec.getServerUrl() + "</Server>"));
	}
}
