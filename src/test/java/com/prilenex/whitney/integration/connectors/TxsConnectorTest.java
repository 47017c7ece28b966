/*
 * Tests TxsConnector's conversions between LWS documents and maps, its menu HTML and its export
 * options form. The connector is built on a cache where the test user has logged in at GC.
 * Conversion calls return JSON status text, which the tests search for fields instead of parsing.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.whitney.integration.beans.lws.BaseBean;
import com.prilenex.whitney.integration.beans.txs.FileExportOptions;

import java.security.SecureRandom;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class TxsConnectorTest extends ServicesTestBase {
	private final TxsConnector txs = new TxsConnector(session(USER, PSWD));
	/** The LWS id of a new file: the Base64 of a GUID's 16 bytes. */
	private final String targetId = Base64.getEncoder().encodeToString(new SecureRandom().generateSeed(16));

	@Test
	void login() {
		String menu = txs.login();
		assertTrue(menu.contains("Alice Ames"));
		// login returns the menu HTML and also keeps it for getMenuHtml.
		assertEquals(menu, txs.getMenuHtml());
	}

	@Test
	void convertLwsDocToMap() {
		String status = txs.convertLwsDocToMap(targetId, TXT, ".txt", txs.getSessionId());
		// The status names the target file by its GUID, decoded from the Base64 id that was passed
		// in.
		assertTrue(status.contains("\"targetFileId\":\"" + BaseBean.b64ToGuid(targetId) + "\""));
	}

	@Test
	void convertLwsMapToDocWithExportOptions() {
		FileExportOptions options = new FileExportOptions();
		options.setTargetType("docx");
		// The chosen export target type is echoed in the status.
		assertTrue(txs.convertLwsMapToDoc(targetId, SVG, options, txs.getSessionId()).contains("\"targetType\":\"docx\""));
	}

	@Test
	void proxyOptionsFormPointsAtTheProxy() {
		String form = txs.proxyOptionsForm("docx", "/proxy/txs");
		// The form's action is the proxy path given as the second argument.
		assertTrue(form.contains(" action=\"/proxy/txs\">"));
		assertTrue(form.contains("name=\"numberScheme\""));
	}

	@Test
	void getConversionProgress() {
		String status = txs.convertLwsDocToMap(targetId, TXT, ".txt", txs.getSessionId());
		// Pulls the token value out of the JSON status with a regex; if no token field matched,
		// the whole text would remain.
		String token = status.replaceFirst(".*\"token\":\"([^\"]+)\".*", "$1");
		assertTrue(txs.getConversionProgress(token).startsWith("{\"token\":\"" + token + "\""));
		// The call without a token still lists the conversion just started.
		assertTrue(txs.getConversionProgress().contains("\"token\":\"" + token + "\""));
	}
}
