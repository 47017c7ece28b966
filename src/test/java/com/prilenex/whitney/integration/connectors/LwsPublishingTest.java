/*
 * Tests publishing maps through LwsConnector. publishMap returns a token that is the publication's
 * id, and that token is then used to find, update and delete the publication. Each test logs in as
 * the test user first; one test reads a publication through a connector that never logged in.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.whitney.integration.beans.lws.PaginatedPublicationList;
import com.prilenex.whitney.integration.beans.lws.Publication;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LwsPublishingTest extends ServicesTestBase {
	private LwsConnector lws;

	@BeforeEach
	void login() {
		lws = lws(USER, PSWD);
	}

	@Test
	void publishMapThenGetPublicationList() {
		String token = lws.publishMap(SVG, true, null);
		assertNotNull(token);
		// The token is matched against publication ids, not titles or file names.
		assertTrue(lws.getPublicationList().getItems().stream().anyMatch(pub -> token.equals(pub.getId())));
	}

	@Test
	void getPaginatedPublicationList() {
		for (String name : new String[] {"b.svg", "c.svg", "a.svg" }) {
			assertNotNull(lws.publishMap(SVG, false, name));
		}
		// Page size two, sorted by Title ascending; the checks only need a full page in title
		// order, whichever page number 1 denotes.
		PaginatedPublicationList page = new PaginatedPublicationList(2, "Title", "asc");
		page.setPageNum(1);
		List<Publication> items = lws.getPaginatedPublicationList(page).getItems();
		assertEquals(2, items.size());
		assertTrue(items.get(0).getTitle().compareToIgnoreCase(items.get(1).getTitle()) <= 0);
	}

	@Test
	void getPublicationWithNobodyLoggedIn() {
		String token = lws.publishMap(SVG, false, "public.svg");
		Publication pub = new LwsConnector().getPublication(token);
		assertEquals("public.svg", pub.getFileName());
		assertEquals("Alice Ames", pub.getCreator());
	}

	@Test
	void updatePublishedMap() {
		String token = lws.publishMap(SVG, false, null);
		lws.updatePublishedMap(token, true, "Renamed");
		Publication pub = lws.getPublication(token);
		assertEquals("Renamed", pub.getTitle());
		// Both arguments of updatePublishedMap took effect: the new title and allowing copies.
		assertTrue(pub.getAllowCopy());
	}

	@Test
	void deletePublishedMap() {
		String token = lws.publishMap(SVG, false, null);
		lws.deletePublishedMap(lws.getPublication(token).getUri());
		// Deleting by the publication's URI makes a later lookup by token return null.
		assertNull(lws.getPublication(token));
	}
}
