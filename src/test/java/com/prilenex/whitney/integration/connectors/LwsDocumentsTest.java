/*
 * Tests LwsConnector's document operations in the test user's selected account: copying and
 * creating documents, reading them back as bytes, replacing, deleting, open links, custom
 * attributes, search and cache dropping. Each test starts from a fresh login that also looks up
 * the workspace named Projects. Several calls return the query string of an open link, and find
 * turns that query back into the document through search.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.whitney.integration.beans.lws.BaseBean;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesGroup;
import com.prilenex.whitney.integration.beans.lws.Document;
import com.prilenex.whitney.integration.beans.lws.OpenLink;
import com.prilenex.whitney.integration.beans.lws.Search;
import com.prilenex.whitney.integration.beans.lws.Workspace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LwsDocumentsTest extends ServicesTestBase {
	private LwsConnector lws;
	/**
	 * Id of the account selected at login; most document calls take it together with the Projects
	 * workspace id.
	 */
	private String account;
	private Workspace projects;

	@BeforeEach
	void login() {
		lws = lws(USER, PSWD);
		account = lws.getSelectedAccount().getId();
		for (Workspace ws : lws.getWorkspaceList(account).getItems()) {
			// Keeps the last workspace named Projects, or null if the account has none.
			projects = "Projects".equals(ws.getName()) ? ws : projects;
		}
	}

	// The document that an open link's query parameters name.
	private Document find(String query) {
		// search resolves the query to an account, a workspace and a document; only the document
		// is used here.
		return lws.search(query).getResults().getDocument();
	}

	@Test
	void copyMapToTheDefaultWorkspace() {
		// With a null account, workspace and name, the map goes to the selected account's default
		// workspace under its source file name, as the three checks below show.
		OpenLink link = new OpenLink(lws.copyMap(SVG, null, null, null));
		assertEquals(ACME, link.getDomainGuid());
		assertEquals(BaseBean.b64ToGuid(lws.getDefaultWorkspace(null).getId()), link.getWorkspaceGuid());
		assertEquals("sample.svg", find(link.getQueryParameters()).getName());
	}

	@Test
	void createDocumentThenGetSecondaryDocument() throws IOException {
		String query = lws.createDocument(TXT, account, projects.getId(), null, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getSecondaryDocument streams the content into out and returns the byte count, which must
		// equal what was written.
		long size = lws.getSecondaryDocument(out, find(query).getId(), account, projects.getId());
		assertArrayEquals(lws.readFile(TXT), out.toByteArray());
		assertEquals(out.size(), size);
	}

	@Test
	void getMMap() throws IOException {
		String query = lws.copyMap(SVG, account, projects.getId(), "copy.svg");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getMMap likewise returns the number of bytes it wrote, here the length of the source
		// file.
		assertEquals(lws.readFile(SVG).length, lws.getMMap(out, find(query).getId(), account, projects.getId()));
		assertArrayEquals(lws.readFile(SVG), out.toByteArray());
	}

	@Test
	void getMMapWithoutDocumentIdGivesTheRequiredValueError() throws IOException {
		// A null document id makes getMMap return -1 and store the localized required-value
		// message as the error.
		assertEquals(-1L, lws.getMMap(new ByteArrayOutputStream(), null, account, projects.getId()));
		assertEquals(lws.localize("lws.requiredValue.error"), lws.getErrorMessage());
	}

	@Test
	void createDocumentWithGuidThenReplaceIt() throws IOException {
		String guid = UUID.randomUUID().toString();
		Document doc = lws.createDocumentWithGuid(SVG, guid, "plan.svg", account, projects.getId());
		// The document's id is the given GUID in Base64, so decoding it gives the GUID back.
		assertEquals(guid, BaseBean.b64ToGuid(doc.getId()));
		// false: the service answered with the replaced document
		assertFalse(lws.replaceWorkspaceDocument(TXT, guid, "plan.txt", account, projects.getId()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reading by the original id now gives the text file's bytes, so the replacement kept the
		// GUID.
		lws.getSecondaryDocument(out, doc.getId(), account, projects.getId());
		assertArrayEquals(lws.readFile(TXT), out.toByteArray());
	}

	@Test
	void getOpenLink() {
		// The open link fetched through the workspace's URI names the domain and, in GUID form,
		// the workspace.
		OpenLink link = lws.getOpenLink(projects.getOpenLinkUri());
		assertEquals(ACME, link.getDomainGuid());
		assertEquals(BaseBean.b64ToGuid(projects.getId()), link.getWorkspaceGuid());
	}

	@Test
	void updateCustomAttributes() {
		CustomAttributesGroup group = new CustomAttributesGroup();
		group.setName("Project");
		group.setAttributes(new HashMap<>());
		group.getAttributes().put("Budget", "42");
		// updateCustomAttributes returns true on success; reading the workspace back shows the
		// first group holds the new value.
		assertTrue(lws.updateCustomAttributes(projects.getCustomAttributesUri(), group));
		CustomAttributesGroup read = lws.getWorkspace(projects.getUri()).getCustomAttributesList().getItems().get(0);
		assertEquals("42", read.getAttributes().get("Budget"));
	}

	@Test
	void deleteResource() throws IOException {
		Document doc = lws.createDocumentWithGuid(TXT, UUID.randomUUID().toString(), null, account, projects.getId());
		lws.deleteResource(doc.getUri());
		// After deletion, reading the document gives -1, the same failure value getMMap uses.
		assertEquals(-1L, lws.getSecondaryDocument(new ByteArrayOutputStream(), doc.getId(), account, projects.getId()));
	}

	@Test
	void searchFindsAccountWorkspaceAndDocument() {
		String query = lws.copyMap(SVG, account, projects.getId(), "found.svg");
		Search search = lws.search(query);
		// The search's open link ends with the query that named the document.
		assertTrue(search.getOpenLink().endsWith("?" + query));
		assertEquals(account, search.getResults().getAccount().getId());
		assertEquals("Projects", search.getResults().getWorkspace().getName());
		assertEquals("found.svg", search.getResults().getDocument().getName());
	}

	@Test
	void dropLwsCacheAndClearCache() {
		lws.dropLwsCache();
		// Dropping the LWS cache leaves no error message behind.
		assertNull(lws.getErrorMessage());
		Object accounts = lws.getAccountList();
		lws.clearCache();
		// clearCache discards the cached account list, so the next call builds a new object, while
		// a selected account is still available.
		assertFalse(accounts == lws.getAccountList());
		assertNotNull(lws.getSelectedAccount());
	}
}
