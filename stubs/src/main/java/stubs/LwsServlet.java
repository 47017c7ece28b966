/*
 * Services stand-in for the remote services, written for this project: LWS, the
 * accounts, workspaces, documents, open links, publications and search of the GC domains.
 */
package stubs;

import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.AccountList;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesList;
import com.prilenex.whitney.integration.beans.lws.Document;
import com.prilenex.whitney.integration.beans.lws.OpenLink;
import com.prilenex.whitney.integration.beans.lws.OpenLinkResult;
import com.prilenex.whitney.integration.beans.lws.PaginatedPublicationList;
import com.prilenex.whitney.integration.beans.lws.Publication;
import com.prilenex.whitney.integration.beans.lws.PublicationList;
import com.prilenex.whitney.integration.beans.lws.Search;
import com.prilenex.whitney.integration.beans.lws.Workspace;
import com.prilenex.whitney.integration.beans.lws.WorkspaceList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LWS under /lws, for a live GC session (MjSessionId) or the system account (BASIC).
 * Accounts are those of the caller's GC domains; access to a workspace is the caller's
 * access level there (Owner, Author, Reader).
 */
final class LwsServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(LwsServlet.class);
	private static final int OK = HttpServletResponse.SC_OK;

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		Data data = Services.data();
		synchronized (data) {
			Data.User user = data.sessionUser(req.getHeader("MjSessionId"));
			if (user == null && !Services.isSystem(req)) {
				Services.challenge(resp, "LWS", "A live GC session or the system account is required.");
				return;
			}
			log.debug(req.getMethod() + " " + req.getRequestURI() + " by " + (user == null ? "system" : user.name));
			new Call(data, user, req, resp).run();
		}
	}

	/** One request. */
	private static final class Call {
		private final Data data;
		private final Data.User user;
		private final HttpServletRequest req;
		private final HttpServletResponse resp;
		private final String base;

		Call(Data data, Data.User user, HttpServletRequest req, HttpServletResponse resp) {
			this.data = data;
			this.user = user;
			this.req = req;
			this.resp = resp;
			this.base = Services.base(req) + "/lws";
		}

		void run() throws IOException, ServletException {
			String path = req.getPathInfo() == null ? "" : req.getPathInfo();
			String[] p = path.replaceAll("^/+|/+$", "").split("/+");
			if (p[0].isEmpty() || p[0].equals("accounts")) {
				accounts(p);
			} else if (p[0].equals("publish")) {
				publish(p);
			} else if (p.length == 1 && p[0].equals("search") && is("POST")) {
				search();
			} else if (p.length == 1 && p[0].equals("cache") && is("DELETE")) {
				Services.text(resp, OK, "text/plain", "");
			} else {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "Not found: " + path);
			}
		}

		private boolean is(String method) {
			return method.equals(req.getMethod());
		}

		private void accounts(String[] p) throws IOException, ServletException {
			if (p.length <= 1 && is("GET")) {
				AccountList list = new AccountList();
				list.setItems(new ArrayList<>());
				if (user != null) {
					resp.setHeader("MjSessionId", req.getHeader("MjSessionId"));
					for (Map.Entry<Data.Domain, Boolean> entry : user.domains.entrySet()) {
						list.getItems().add(account(entry.getKey(), entry.getValue()));
					}
				}
				Services.xml(resp, OK, list);
				return;
			}
			Data.Domain domain = p.length > 1 ? data.domainByAccount(p[1]) : null;
			if (domain == null) {
				notFound();
			} else if (user == null || !user.domains.containsKey(domain)) {
				forbidden();
			} else if (p.length == 2 && is("GET")) {
				Services.xml(resp, OK, account(domain, user.domains.get(domain)));
			} else if (p.length == 3 && p[2].equals("openlink") && is("GET")) {
				Services.xml(resp, OK, openLink(base + "/accounts/" + domain.accountId + "/openlink", domain, null, null));
			} else if (p.length == 3 && p[2].equals("customattributes") && is("POST")) {
				domain.attributes = attributes(domain.attributes);
			} else if (p.length == 3 && p[2].equals("workspaces")) {
				workspaces(domain);
			} else if (p.length >= 4 && p[2].equals("workspaces")) {
				Data.Space space = data.spaces.get(p[3]);
				String level = space == null ? null : space.access.get(user.name);
				if (space == null || space.domain != domain) {
					notFound();
				} else if (level == null) {
					forbidden();
				} else {
					workspace(space, level, p);
				}
			} else {
				notFound();
			}
		}

		private void workspaces(Data.Domain domain) throws IOException {
			if (is("GET")) {
				WorkspaceList list = new WorkspaceList();
				list.setItems(new ArrayList<>());
				for (Data.Space space : data.spaces.values()) {
					if (space.domain == domain && space.access.containsKey(user.name)) {
						list.getItems().add(workspace(space));
					}
				}
				Services.xml(resp, OK, list);
			} else if (is("POST")) {
				Workspace posted = Services.fromXml(req, Workspace.class);
				if (!Boolean.TRUE.equals(user.domains.get(domain))) {
					forbidden();
				} else if (posted == null || posted.getName() == null || posted.getName().trim().isEmpty()) {
					Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A Workspace with a Name is required.");
				} else {
					Data.Space space = new Data.Space();
					space.guid = Data.newGuid();
					space.id = Data.guidToId(space.guid);
					space.name = posted.getName().trim();
					space.domain = domain;
					space.access.put(user.name, Workspace.OWNER);
					data.spaces.put(space.id, space);
					log.info("LWS workspace " + space.name + " created by " + user.name);
					Services.xml(resp, OK, workspace(space));
				}
			} else {
				notAllowed();
			}
		}

		private void workspace(Data.Space space, String level, String[] p) throws IOException, ServletException {
			boolean writer = !Workspace.READER.equals(level);
			String what = p.length > 4 ? p[4] : "";
			boolean documentFolder = what.equals("maps") || what.equals("documents");
			if (p.length == 4 && is("GET")) {
				Services.xml(resp, OK, workspace(space));
			} else if (p.length == 4 && is("DELETE")) {
				if (Workspace.OWNER.equals(level)) {
					space.deleted = true;
					Services.text(resp, OK, "text/plain", "");
				} else {
					forbidden();
				}
			} else if (p.length == 5 && what.equals("openlink") && is("GET")) {
				Services.xml(resp, OK, openLink(uri(space) + "/openlink", space.domain, space, null));
			} else if (p.length == 5 && what.equals("customattributes") && is("POST")) {
				if (writer) {
					space.attributes = attributes(space.attributes);
				} else {
					forbidden();
				}
			} else if (p.length == 5 && documentFolder && is("POST")) {
				if (writer) {
					upload(space, what.equals("maps"), null);
				} else {
					forbidden();
				}
			} else if (p.length == 7 && what.equals("documents") && p[5].equals("WithGuid") && is("POST")) {
				if (!writer) {
					forbidden();
				} else if (Data.GUID.matcher(p[6]).matches()) {
					upload(space, false, p[6].toLowerCase());
				} else {
					Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "Not a GUID: " + p[6]);
				}
			} else if ((p.length == 6 || p.length == 7) && documentFolder) {
				Data.Doc doc = data.docs.get(p[5]);
				if (doc == null || doc.space != space || doc.map != what.equals("maps")) {
					notFound();
				} else if (p.length == 6 && is("GET")) {
					Services.send(resp, OK, "application/octet-stream", doc.bytes);
				} else if (p.length == 6 && is("DELETE")) {
					if (writer) {
						data.docs.remove(doc.id);
						Services.text(resp, OK, "text/plain", "");
					} else {
						forbidden();
					}
				} else if (p.length == 7 && p[6].equals("openlink") && is("GET")) {
					Services.xml(resp, OK, openLink(uri(doc) + "/openlink", space.domain, space, doc));
				} else {
					notFound();
				}
			} else {
				notFound();
			}
		}

		// Stores the multipart upload as a new document, or as the document of that GUID.
		private void upload(Data.Space space, boolean map, String guid) throws IOException, ServletException {
			Part part = Services.upload(req);
			if (part == null) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A multipart file upload is required.");
				return;
			}
			Data.Doc doc = guid == null ? null : data.docs.get(Data.guidToId(guid));
			if (doc != null && doc.space != space) {
				forbidden();
				return;
			}
			if (doc == null) {
				doc = new Data.Doc();
				doc.guid = guid == null ? Data.newGuid() : guid;
				doc.id = Data.guidToId(doc.guid);
				doc.map = map;
				doc.space = space;
				data.docs.put(doc.id, doc);
			}
			doc.name = part.getSubmittedFileName();
			doc.bytes = Services.bytes(part);
			log.info("LWS " + (map ? "map " : "document ") + doc.name + " (" + doc.bytes.length + " bytes) stored in " + space.name);
			Services.xml(resp, OK, document(doc));
		}

		// Replaces the custom attributes with the posted CustomAttributesList.
		private CustomAttributesList attributes(CustomAttributesList old) throws IOException {
			CustomAttributesList posted = Services.fromXml(req, CustomAttributesList.class);
			if (posted == null) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A CustomAttributesList is required.");
				return old;
			}
			Services.xml(resp, OK, posted);
			return posted.getItems() == null || posted.getItems().isEmpty() ? null : posted;
		}

		private void publish(String[] p) throws IOException, ServletException {
			if (p.length == 2 && p[1].equals("paginate") && is("GET")) {
				page();
				return;
			}
			Data.Pub pub = p.length > 1 ? data.pubs.get(p[1]) : null;
			boolean mine = pub != null && user != null && pub.user.equals(user.name);
			if (p.length == 1 && user == null) {
				forbidden();
			} else if (p.length == 1 && is("GET")) {
				PublicationList list = new PublicationList();
				list.setItems(mine());
				Services.xml(resp, OK, list);
			} else if (p.length == 1 && is("POST")) {
				publish();
			} else if (pub == null || p.length > 3) {
				notFound();
			} else if (p.length == 2 && is("GET")) {
				Services.xml(resp, OK, publication(pub));
			} else if (p.length == 2 && is("DELETE")) {
				if (mine) {
					data.pubs.remove(pub.token);
					Services.text(resp, OK, "text/plain", "");
				} else {
					forbidden();
				}
			} else if (p.length == 2) {
				notAllowed();
			} else if (p[2].equals("mmap") && is("GET")) {
				Services.send(resp, OK, "application/octet-stream", pub.bytes);
			} else if (p[2].equals("properties") && is("GET")) {
				Services.xml(resp, OK, publication(pub));
			} else if (p[2].equals("properties") && is("PUT")) {
				Publication posted = Services.fromXml(req, Publication.class);
				if (!mine) {
					forbidden();
				} else if (posted == null) {
					Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A Publish body is required.");
				} else {
					pub.allowCopy = Boolean.TRUE.equals(posted.getAllowCopy());
					pub.title = posted.getTitle() == null ? pub.title : posted.getTitle();
					pub.description = posted.getDescription() == null ? pub.description : posted.getDescription();
					pub.modified = new Date();
					Services.xml(resp, OK, publication(pub));
				}
			} else {
				notFound();
			}
		}

		private void publish() throws IOException, ServletException {
			String copy = req.getParameter("copy");
			Part part = Services.upload(req);
			if (!"true".equals(copy) && !"false".equals(copy)) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "copy=true or copy=false is required.");
			} else if (part == null) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A multipart map upload is required.");
			} else {
				Data.Pub pub = new Data.Pub();
				pub.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				pub.user = user.name;
				pub.allowCopy = Boolean.parseBoolean(copy);
				pub.source = part.getName();
				pub.fileName = part.getSubmittedFileName();
				pub.title = pub.fileName.replaceAll("\\.[^.]*$", "");
				pub.bytes = Services.bytes(part);
				data.pubs.put(pub.token, pub);
				log.info("LWS map " + pub.fileName + " published by " + user.name + " as " + pub.token);
				Services.xml(resp, OK, publication(pub));
			}
		}

		// A page of the caller's publications: pagenum (from 1), pagesize, sort, sortorder.
		private void page() throws IOException {
			int pageNum = number("pagenum", 1);
			int pageSize = number("pagesize", PaginatedPublicationList.DEFAULT_PAGESIZE);
			String sort = text("sort", PaginatedPublicationList.DEFAULT_SORTFIELD);
			String order = text("sortorder", PaginatedPublicationList.DEFAULT_SORTORDER);
			Comparator<Publication> by = comparator(sort);
			if (user == null) {
				forbidden();
			} else if (by == null || !order.matches("asc|desc") || pageNum < 1 || pageSize < 1) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "Bad page request: " + req.getQueryString());
			} else {
				List<Publication> all = mine();
				all.sort(order.equals("asc") ? by : by.reversed());
				PaginatedPublicationList page = new PaginatedPublicationList(pageSize, sort, order);
				page.setPageNum(pageNum);
				int from = Math.min(all.size(), (pageNum - 1) * pageSize);
				page.setItems(new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
				Services.xml(resp, OK, page);
			}
		}

		private static Comparator<Publication> comparator(String sort) {
			switch (sort) {
			case "Published":
				return Comparator.comparing(Publication::getPublishedMillis);
			case "LastModified":
				return Comparator.comparing(Publication::getLastModifiedMillis);
			case "Title":
				return Comparator.comparing(Publication::getTitle, String.CASE_INSENSITIVE_ORDER);
			case "Filename":
				return Comparator.comparing(Publication::getFileName, String.CASE_INSENSITIVE_ORDER);
			case "FileSize":
				return Comparator.comparing(Publication::getFileSize);
			default:
				return null;
			}
		}

		private int number(String name, int otherwise) {
			try {
				return Integer.parseInt(req.getParameter(name));
			} catch (NumberFormatException ex) {
				return otherwise;
			}
		}

		private String text(String name, String otherwise) {
			String value = req.getParameter(name);
			return value == null || value.isEmpty() || value.equals("null") ? otherwise : value;
		}

		private List<Publication> mine() {
			List<Publication> result = new ArrayList<>();
			for (Data.Pub pub : data.pubs.values()) {
				if (pub.user.equals(user.name)) {
					result.add(publication(pub));
				}
			}
			return result;
		}

		// Finds the account, workspace and document that the posted open link names.
		private void search() throws IOException {
			Search search = Services.fromXml(req, Search.class);
			String url = search == null ? null : search.getOpenLink();
			if (url == null) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A Search with an OpenLinkUrl is required.");
				return;
			}
			OpenLink link = new OpenLink(url.substring(url.indexOf('?') + 1));
			Data.Domain domain = link.getDomainGuid() == null ? null : data.domains.get(link.getDomainGuid().toLowerCase());
			Data.Space space = guid(link.getWorkspaceGuid()) ? data.spaces.get(Data.guidToId(link.getWorkspaceGuid())) : null;
			Data.Doc doc = guid(link.getDocumentGuid()) ? data.docs.get(Data.guidToId(link.getDocumentGuid())) : null;
			if (user == null || domain == null || !user.domains.containsKey(domain)
				|| (link.getWorkspaceGuid() != null && (space == null || space.domain != domain || !space.access.containsKey(user.name)))
				|| (link.getDocumentGuid() != null && (doc == null || doc.space != space))) {
				notFound();
				return;
			}
			OpenLinkResult result = new OpenLinkResult();
			result.setAccount(account(domain, user.domains.get(domain)));
			result.setAccountUri(result.getAccount().getUri());
			if (space != null) {
				result.setWorkspace(workspace(space));
				result.setWorkspaceUri(uri(space));
			}
			if (doc != null) {
				result.setDocument(document(doc));
				result.setDocumentUri(uri(doc));
			}
			Search found = new Search(url);
			found.setResults(result);
			Services.xml(resp, OK, found);
		}

		private static boolean guid(String text) {
			return text != null && Data.GUID.matcher(text).matches();
		}

		private Account account(Data.Domain domain, boolean owner) {
			Account account = new Account();
			String uri = base + "/accounts/" + domain.accountId;
			account.setId(domain.accountId);
			account.setUri(uri);
			account.setName(domain.name);
			account.setDescription(domain.name);
			account.setDomainGuid(domain.id);
			account.setOpenLinkUri(uri + "/openlink");
			account.setWorkspacesUri(uri + "/workspaces");
			account.setCustomAttributesUri(uri + "/customattributes");
			account.setCustomAttributesList(domain.attributes);
			account.setCreateMaps(Boolean.TRUE);
			account.setCreateWorkspaces(owner);
			return account;
		}

		private String uri(Data.Space space) {
			return base + "/accounts/" + space.domain.accountId + "/workspaces/" + space.id;
		}

		private String uri(Data.Doc doc) {
			return uri(doc.space) + (doc.map ? "/maps/" : "/documents/") + doc.id;
		}

		private Workspace workspace(Data.Space space) {
			Workspace ws = new Workspace(space.name);
			String uri = uri(space);
			ws.setId(space.id);
			ws.setUri(uri);
			ws.setAccessLevel(space.access.get(user.name));
			ws.setDocumentsUri(uri + "/documents");
			ws.setOpenLinkUri(uri + "/openlink");
			ws.setCustomAttributesUri(uri + "/customattributes");
			ws.setCustomAttributesList(space.attributes);
			ws.setDeleted(space.deleted);
			ws.setCreationTimestamp(space.created);
			ws.setCreationMillis(space.created.getTime());
			int count = 0;
			for (Data.Doc doc : data.docs.values()) {
				count += doc.space == space ? 1 : 0;
			}
			ws.setDocumentCount(count);
			return ws;
		}

		private Document document(Data.Doc doc) {
			Document document = new Document();
			document.setId(doc.id);
			document.setUri(uri(doc));
			document.setName(doc.name);
			document.setOpenLinkUri(uri(doc) + "/openlink");
			return document;
		}

		// An open link naming the domain, and the workspace and document when given.
		private static OpenLink openLink(String uri, Data.Domain domain, Data.Space space, Data.Doc doc) {
			StringBuilder query = new StringBuilder(OpenLink.DOMAIN_KEY).append("=%7B").append(domain.id).append("%7D");
			if (space != null) {
				query.append('&').append(OpenLink.WORKSPACE_KEY).append("=%7B").append(space.guid).append("%7D");
			}
			if (doc != null) {
				query.append('&').append(OpenLink.DOCUMENT_KEY).append("=%7B").append(doc.guid).append("%7D");
			}
			OpenLink link = new OpenLink(query.toString());
			link.setId(doc != null ? doc.id : space != null ? space.id : domain.accountId);
			link.setUri(uri);
			return link;
		}

		private Publication publication(Data.Pub pub) {
			Publication p = new Publication();
			String uri = base + "/publish/" + pub.token;
			p.setId(pub.token);
			p.setUri(uri);
			p.setName(pub.fileName);
			p.setPropertiesUri(uri + "/properties");
			p.setMmapUri(uri + "/mmap");
			p.setSource(pub.source);
			p.setAllowCopy(pub.allowCopy);
			p.setCreator(data.users.get(pub.user).displayName);
			p.setDescription(pub.description);
			p.setEnabled(Boolean.TRUE);
			p.setFileName(pub.fileName);
			p.setFileSize((long) pub.bytes.length);
			p.setTitle(pub.title);
			p.setPublishedDate(pub.published);
			p.setPublishedMillis(pub.published.getTime());
			p.setLastModifiedDate(pub.modified);
			p.setLastModifiedMillis(pub.modified.getTime());
			return p;
		}

		private void notFound() throws IOException {
			Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "Not found: " + req.getRequestURI());
		}

		private void forbidden() throws IOException {
			Services.fail(resp, HttpServletResponse.SC_FORBIDDEN, "Not allowed: " + req.getMethod() + " " + req.getRequestURI());
		}

		private void notAllowed() throws IOException {
			Services.fail(resp, HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not allowed: " + req.getMethod());
		}
	}
}
