/*
 * Fills one shared cache through all seven connectors, each doing its own login or first fetch and
 * asserting a non-null result. It then logs each of them out and checks that none still hands back
 * what it had.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** logout() of each connector of one session cache, as PrilenexTagSupport.logout calls them. */
class LogoutTest extends ServicesTestBase {

	@Test
	void logoutDropsWhatEachConnectorCached() {
		Map<String, Object> cache = session(USER, PSWD);
		GcConnector gc = new GcConnector(cache);
		LwsConnector lws = new LwsConnector(cache);
		EcConnector ec = new EcConnector(cache);
		NvConnector nv = new NvConnector(cache);
		TxsConnector txs = new TxsConnector(cache);
		AlfConnector alf = new AlfConnector(cache);
		SmConnector sm = new SmConnector(cache);
		assertNotNull(gc.getGlobalCatalog());
		assertNotNull(lws.login());
		assertNotNull(ec.getClientConfiguration());
		assertNotNull(nv.login());
		assertNotNull(txs.login());
		assertNotNull(alf.login());
		assertNotNull(sm.login());
		// Logout runs with EcConnector first and GcConnector second; the later checks do not
		// depend on this order, only on every connector having been logged out.
		for (BaseConnector connector : new BaseConnector[] {ec, gc, lws, nv, txs, alf, sm }) {
			connector.logout();
		}
		assertFalse(gc.isAuthenticated());
		assertNull(gc.getGlobalCatalog());
		assertTrue(lws.getAccountList().getItems().isEmpty());
		assertNull(ec.getClientConfiguration());
		assertNull(nv.getNetviewerToken());
		assertNull(txs.getMenuHtml());
		// After logout, AlfConnector's login and SmConnector's findOrCreate both give null instead
		// of reusing anything from the cache.
		assertNull(alf.login());
		assertNull(sm.findOrCreate("after-logout"));
	}
}
