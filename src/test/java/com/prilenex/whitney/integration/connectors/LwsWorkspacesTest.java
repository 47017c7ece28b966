/*
 * Tests LwsConnector's workspace listing and its choice of a default workspace. The tests expect
 * getDefaultWorkspace to return a workspace with a fixed GUID in the GLOBEX account. Where the
 * account allows it, it creates an owned workspace with the localized reserved name. For a second
 * test user it falls back to a workspace with author access.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.prilenex.whitney.integration.beans.lws.BaseBean;
import com.prilenex.whitney.integration.beans.lws.Workspace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LwsWorkspacesTest extends ServicesTestBase {

	@Test
	void getWorkspaceList() {
		LwsConnector lws = lws(USER, PSWD);
		List<String> names = new ArrayList<>();
		for (Workspace ws : lws.getWorkspaceList(lws.getAccountList().getAccountByDomainId(GLOBEX).getId()).getItems()) {
			// Name and access level are joined, so the set compares both at once and ignores the
			// order of the list.
			names.add(ws.getName() + ":" + ws.getAccessLevel());
		}
		assertEquals(Set.of("Whitney:Owner", "Library:Reader"), new HashSet<>(names));
	}

	@Test
	void getWorkspace() {
		LwsConnector lws = lws(USER, PSWD);
		Workspace listed = lws.getWorkspaceList(null).getItems().get(0);
		Workspace ws = lws.getWorkspace(listed.getUri());
		// Fetching by the listed URI gives the same id and name as the list entry.
		assertEquals(listed.getId(), ws.getId());
		assertEquals(listed.getName(), ws.getName());
	}

	@Test
	void defaultWorkspaceIsTheReservedOne() {
		LwsConnector lws = lws(USER, PSWD);
		lws.setSelectedAccount(lws.getAccountList().getAccountByDomainId(GLOBEX));
		Workspace ws = lws.getDefaultWorkspace(null);
		// In the GLOBEX account the default is the workspace with this fixed GUID.
		assertEquals("a1b2c3d4-0002-4e5f-8a9b-0c1d2e3f4a02", BaseBean.b64ToGuid(ws.getId()));
	}

	@Test
	void defaultWorkspaceIsCreatedWhereTheAccountAllows() {
		LwsConnector lws = lws(USER, PSWD);
		String reserved = lws.localize("lws.workspace.default");
		List<String> before = new ArrayList<>();
		for (Workspace ws : lws.getWorkspaceList(null).getItems()) {
			before.add(ws.getId());
			if (reserved.equals(ws.getName())) {
				lws.deleteResource(ws.getUri()); // one that an earlier test made
			}
		}
		Workspace ws = lws.getDefaultWorkspace(null);
		assertEquals(reserved, ws.getName());
		assertEquals(Workspace.OWNER, ws.getAccessLevel());
		// The default must be newly created, so its id was not listed before, and it must not be
		// marked deleted.
		assertFalse(before.contains(ws.getId()) || ws.isDeleted());
	}

	@Test
	void defaultWorkspaceFallsBackToAnAuthorWorkspace() {
		Workspace ws = lws("bob", "bob-pw").getDefaultWorkspace(null);
		assertEquals("Projects", ws.getName());
		assertEquals(Workspace.AUTHOR, ws.getAccessLevel());
	}
}
