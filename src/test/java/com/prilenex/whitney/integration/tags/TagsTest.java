/*
 * Each test signs in through the base class and renders tags on new pages of that session, so the
 * tags read the connectors the sign-in left there. list() adds the loop a container runs for an
 * iterating tag. account() and formCache() build the configured tags.
 */
package com.prilenex.whitney.integration.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.AccountList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/** The tags of home.jsp and form.jsp for a signed-in user (all trials expired: Acme is selected). */
class TagsTest extends PageTestBase {

	@Test
	void sessionAndGlobalCatalogTagsWriteTheSignedInUser() throws Exception {
		// Before sign-in the tag has no user to show, so it writes its body.
		assertEquals("guest", render(new GlobalCatalogTag(), "guest"));
		MockPageContext pc = signIn();
		// The session tag writes the same id the sign-in sent in the MjSessionId header.
		assertEquals(response(pc).getHeader("MjSessionId"), render(new PrilenexSessionTag(), null));
		assertEquals("Alice Ames", render(new GlobalCatalogTag(), "guest"));
		GlobalCatalogTag email = new GlobalCatalogTag();
		email.setProperty("emailAddress");
		assertEquals("alice@example.com", render(email, null));
	}

	@Test
	void accountTagWritesTheSelectedAccountOrTheOneAtUri() throws Exception {
		MockPageContext pc = signIn();
		// A null uri makes the tag read the selected account.
		assertEquals("Acme Corp", render(account("description", null), null));
		assertEquals("true", render(account("trial", null), null)); // from the GC domain
		assertEquals("alice", render(account("userName", null), null));
		assertEquals("true", render(account("userCompliant", null), null)); // 2 of 5 user licences
		Account globex = PrilenexTagSupport.getLwsConnector(pc).getAccountList().getAccountByDomainId(GLOBEX);
		assertEquals("Globex", render(account("name", globex.getUri()), "none"));
		// An unknown uri makes the tag write its body.
		assertEquals("none", render(account("name", globex.getUri() + "-gone"), "none"));
	}

	@Test
	void accountListSortsByOrderByAndRunsItsBodyPerAccount() throws Exception {
		MockPageContext pc = signIn();
		AccountList accounts = PrilenexTagSupport.getLwsConnector(pc).getAccountList();
		// Lowercasing ACME's description makes case matter in the sort. Ignoring case, "acme corp"
		// comes before "Globex"; with case, "G" (71) comes before "a" (97). The edit is expected
		// to show on the next page of the session.
		accounts.getAccountByDomainId(ACME).setDescription("acme corp");
		assertEquals("acme corp;Globex;", list(new AccountListTag(), "description"));
		AccountListTag caseSensitive = new AccountListTag();
		caseSensitive.setIgnoreAlphaCase(false);
		assertEquals("Globex;acme corp;", list(caseSensitive, "description"));
		// Descending by domainGuid puts GLOBEX, starting "7c9e", before ACME, starting "3f25".
		AccountListTag byGuidDescending = new AccountListTag();
		byGuidDescending.setOrderBy("domainGuid");
		byGuidDescending.setAscending(false);
		assertEquals(GLOBEX + ";" + ACME + ";", list(byGuidDescending, "domainGuid"));
	}

	@Test
	void mindManagerWebClientWritesEachPropertyOrItsBody() throws Exception {
		MockPageContext pc = signIn();
		Account acme = PrilenexTagSupport.getLwsConnector(pc).getSelectedAccount();
		// Nothing is selected for the three selected* properties, so the tag writes its "-" body
		// for them.
		String[][] expected = {
			{"userName", "Alice Ames" }, {"accountName", "Acme Corp" }, {"domainId", ACME },
			{"domainUrl", "http://localhost:8089/lws/accounts/" + acme.getId() },
			{"userid", "alice" }, {"password", "alice-pw" },
			{"selectedWorkspaceId", "-" }, {"selectedDocumentId", "-" }, {"selectedTopicId", "-" } };
		for (String[] property : expected) {
			MindManagerWebClientTag tag = new MindManagerWebClientTag();
			tag.setProperty(property[0]);
			assertEquals(property[1], render(tag, "-"), property[0]);
		}
		assertEquals("http://localhost:8089/ec", render(new MindManagerWebClientTag(), "-")); // serverUrl by default
	}

	@Test
	void base64TagEncodesOrDecodesItsBody() throws Exception {
		// Encoding is the default mode, and decoding its result gives back the same text,
		// non-ASCII character included.
		assertEquals("V2hpdG5leSDDvGJlcg==", render(new Base64Tag(), "Whitney über"));
		Base64Tag decode = new Base64Tag();
		decode.setMode("decode");
		assertEquals("Whitney über", render(decode, "V2hpdG5leSDDvGJlcg=="));
	}

	@Test
	void formCacheTagWritesTheCachedFieldAsTextOrAsAnInput() throws Exception {
		assertEquals("nothing cached", render(formCache(null), "nothing cached"));
		MockHttpServletRequest post = request("/form.jsp");
		post.addParameter("note", "a<b \"c\"");
		// The post goes through the filter so the cached field lands in the test's session, which
		// the later render pages share.
		PrilenexTagSupport.cacheFormField((HttpServletRequest) page(post).getRequest(), "demo", "note");
		// As text, only the less-than sign is escaped; as a hidden input, the double quotes are
		// escaped too.
		assertEquals("a&lt;b \"c\"", render(formCache(null), "nothing cached"));
		assertEquals("<input type=\"hidden\" name=\"note\" id=\"note\" value=\"a&lt;b &quot;c&quot;\" />",
			render(formCache("hidden"), "nothing cached"));
	}

	private static AccountTag account(String property, String uri) {
		AccountTag tag = new AccountTag();
		tag.setProperty(property);
		tag.setUri(uri);
		return tag;
	}

	private static FormCacheTag formCache(String type) {
		FormCacheTag tag = new FormCacheTag();
		tag.setFormId("demo");
		tag.setProperty("note");
		// A null type writes the cached value as text; "hidden" writes an input element.
		tag.setType(type);
		return tag;
	}

	/** Runs an accountList with an account tag and ";" as its body. */
	private String list(AccountListTag list, String property) throws Exception {
		PageContext pc = page();
		list.setPageContext(pc);
		// A start result of SKIP_BODY gives no entries. Otherwise each pass renders a child
		// AccountTag whose parent is the list, so it reads the list's current account, then prints
		// ";". Passes repeat while doAfterBody answers EVAL_BODY_AGAIN, and all of them write to
		// one page.
		if (list.doStartTag() != BodyTagSupport.SKIP_BODY) {
			do {
				AccountTag item = account(property, null);
				item.setParent(list);
				render(pc, item, null);
				pc.getOut().print(";");
			} while (list.doAfterBody() == BodyTagSupport.EVAL_BODY_AGAIN);
		}
		list.doEndTag();
		pc.getOut().flush();
		return response(pc).getContentAsString();
	}
}
