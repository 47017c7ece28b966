package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;

import stubs.Services;

/** Starts the services stand-in (stubs/services-data.properties holds its users). */
abstract class ServicesTestBase {
	static final String USER = "alice";
	static final String PSWD = "alice-pw";
	static final String ACME = "3f2504e0-4f89-11d3-9a0c-0305e82c3301";
	static final String GLOBEX = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
	/**
	 * MEDIA is prefixed as it stands, so SVG and TXT follow whichever host the bundle names.
	 */
	static final String MEDIA = ResourceBundle.getBundle("com.prilenex.whitney.integration.templates").getString("media.host");
	static final String SVG = MEDIA + "sample.svg";
	static final String TXT = MEDIA + "notes.txt";

	@BeforeAll
	static void startServices() {
		// Runs once per test class, before any connector is built.
		Services.start();
	}

	/** @return The connector cache of a user logged in at GC, as the tags log in. */
	static Map<String, Object> session(String user, String pswd) {
		Map<String, Object> cache = new HashMap<>();
		// A refused login fails the test here rather than later.
		assertNotNull(new GcConnector(cache).login(user, pswd));
		return cache;
	}

	/** @return An LWS connector logged in right after GC, in the same cache. */
	static LwsConnector lws(String user, String pswd) {
		// Same cache, so LWS finds GC's session.
		LwsConnector lws = new LwsConnector(session(user, pswd));
		assertNotNull(lws.login());
		return lws;
	}
}
