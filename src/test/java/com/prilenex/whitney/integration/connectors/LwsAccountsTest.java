/*
 * Tests how LwsConnector reads accounts. It borrows the GC session from a shared cache, asks again
 * for an account list that failed, and lets the caller select an account either by id or by bean.
 * The test user has two accounts, for the ACME and GLOBEX domains, and the ACME one is selected at
 * first.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.AccountList;
import com.prilenex.whitney.integration.beans.lws.BaseBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LwsAccountsTest extends ServicesTestBase {

	@Test
	void loginRightAfterGcSharesItsSession() {
		Map<String, Object> cache = session(USER, PSWD);
		LwsConnector lws = new LwsConnector(cache);
		// With no login of its own, LWS takes the session id that GC stored in the same cache.
		assertEquals(new GcConnector(cache).getSessionId(), lws.login());
		assertEquals(2, lws.getAccountList().getItems().size());
	}

	@Test
	void aFailedAccountListIsAskedForAgain() {
		Map<String, Object> cache = new HashMap<>();
		LwsConnector lws = new LwsConnector(cache);
		assertEquals(0, lws.getAccountList().getItems().size()); // nobody logged in: 401
		new GcConnector(cache).login(USER, PSWD);
		// Once GC has logged in on the same cache, the list is fetched again, so the empty result
		// from the failed call was not kept.
		assertEquals(2, lws.getAccountList().getItems().size());
	}

	@Test
	void selectedAccount() {
		LwsConnector lws = lws(USER, PSWD);
		AccountList accounts = lws.getAccountList();
		assertEquals(ACME, lws.getSelectedAccount().getDomainGuid());
		assertTrue(lws.setSelectedAccount(accounts.getAccountByDomainId(GLOBEX).getId()));
		assertEquals("Globex", lws.getSelectedAccount().getName());
		assertTrue(lws.setSelectedAccount(accounts.getItems().get(0)));
		assertEquals(ACME, lws.getSelectedAccount().getDomainGuid());
		// An id that matches no account makes setSelectedAccount return false.
		assertFalse(lws.setSelectedAccount("no-such-account"));
	}

	@Test
	void getAccount() {
		LwsConnector lws = lws(USER, PSWD);
		Account account = lws.getAccount(lws.getAccountList().getAccountByDomainId(GLOBEX).getUri());
		assertEquals(GLOBEX, account.getDomainGuid());
		// The account id is the Base64 form of the domain GUID, so decoding it yields GLOBEX.
		assertEquals(GLOBEX, BaseBean.b64ToGuid(account.getId()));
		assertFalse(account.canCreateWorkspaces());
	}
}
