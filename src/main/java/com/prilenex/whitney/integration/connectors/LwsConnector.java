package com.prilenex.whitney.integration.connectors;

import com.prilenex.common.web.SynchronizedPostMethod;
import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.AccountList;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesGroup;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesList;
import com.prilenex.whitney.integration.beans.lws.Document;
import com.prilenex.whitney.integration.beans.lws.OpenLink;
import com.prilenex.whitney.integration.beans.lws.PaginatedPublicationList;
import com.prilenex.whitney.integration.beans.lws.Publication;
import com.prilenex.whitney.integration.beans.lws.PublicationList;
import com.prilenex.whitney.integration.beans.lws.Search;
import com.prilenex.whitney.integration.beans.lws.Workspace;
import com.prilenex.whitney.integration.beans.lws.WorkspaceList;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LWS Connector
 * 
 */
public final class LwsConnector extends BaseConnector {
	/**
	 * The cached state fields below are transient. After deserialization they are null, and each
	 * is rebuilt lazily on first use.
	 */
	private static final long serialVersionUID = -2726271893198000690L;

	/** Commons-logging logger */
	private static final Log log = LogFactory.getLog(LwsConnector.class);

	/** Cache of the selected account context */
	private transient Account selectedAccount;

	/** Application (user) default workspace */
	private transient Workspace defaultWorkspace;

	/** Account list for the user */
	private transient AccountList accountList;

	/** Synchronized POST methods */
	private transient Map<String, SynchronizedPostMethod> syncPost;

	/**
	 * Default constructor
	 */
	public LwsConnector() {
		// intentionally empty
	}

	/**
	 * Constructor
	 * 
	 * @param cache
	 *            session cache
	 */
	public LwsConnector(Map<String, Object> cache) {
		super(cache);
	}

	/**
	 * Authenticates the web connection pool
	 * 
	 * @return unique identifier for the web user session
	 */
	@Override
	public String login() {
		String result = null;
		XStream xstream = newXStream();
		xstream.processAnnotations(AccountList.class);
		// Login and getAccountList request the same root URI, whose response is the user's account
		// list.
		GetMethod login = new GetMethod(config.getString(getScope()
				+ ".root.uri"));
		try {
			int status = getClient().executeMethod(configure(login));

			// On 200 the body is parsed as the account list and cached whether or not a session
			// header came back. So a successful login also fills the cache that getAccountList
			// reads.
			if (status == HttpStatus.SC_OK) {
				Header header = login.getResponseHeader("MjSessionId");
				if (header != null) {
					result = header.getValue();
					// An empty session header counts as no session. The method returns null and
					// does not set a session id.
					if (result.length() == 0) {
						result = null;
					} else {
						setSessionId(result);
					}
				}
				// the happy path
				setAccountList((AccountList) xstream.fromXML(login
						.getResponseBodyAsStream()));
			} else {
				setErrorMessage(localize("common.login.error", new Object[] {
						status, login.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize("common.login.error",
					new Object[] { clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage(), ex);
		} finally {
			login.releaseConnection();
		}
		return result;
	}

	/**
	 * Gets a list of application maps published by the application user
	 * 
	 * @return application maps published by the user
	 */
	public PublicationList getPublicationList() {
		// On failure an empty list is returned, never null.
		PublicationList result = new PublicationList();
		result.setItems(new ArrayList<>());
		GetMethod get = new GetMethod(config.getString(getScope()
				+ ".publish.uri"));

		try {
			int status = getClient().executeMethod(configure(get));

			if (status == HttpStatus.SC_OK) {
				// the happy path
				XStream xstream = newXStream();
				xstream.processAnnotations(PublicationList.class);
				result = (PublicationList) xstream.fromXML(get
						.getResponseBodyAsStream());
			} else {
				setErrorMessage(localize(getScope() + ".pubList.error",
						new Object[] { status, get.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".pubList.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage(), ex);
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	/**
	 * Gets a page of application maps published by the application user
	 * 
	 * @return application maps published by the user
	 */
	public PaginatedPublicationList getPaginatedPublicationList(
			PaginatedPublicationList page) {
		// The argument's items are reset first, so on failure the caller gets its own page object
		// back with an empty list. On success a new object parsed from the response is returned
		// instead.
		page.setItems(new ArrayList<>());
		String url = config.getString(getScope() + ".publish.paginate.uri");
		// For example, page 2, size 20, sort "title", order "asc" give
		// "?pagenum=2&pagesize=20&sort=title&sortorder=asc". The values are appended as they are.
		url += "?pagenum=" + page.getPageNum();
		url += "&pagesize=" + page.getPageSize();
		url += "&sort=" + page.getSortField();
		url += "&sortorder=" + page.getSortOrder();
		log.debug("PPList URL:" + url);

		GetMethod get = new GetMethod(url);

		try {
			int status = getClient().executeMethod(configure(get));

			if (status == HttpStatus.SC_OK) {
				// the happy path
				XStream xstream = newXStream();
				xstream.processAnnotations(PaginatedPublicationList.class);
				page = (PaginatedPublicationList) xstream.fromXML(get
						.getResponseBodyAsStream());
			} else {
				setErrorMessage(localize(getScope() + ".pubList.error",
						new Object[] { status, get.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".pubList.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage(), ex);
		} finally {
			get.releaseConnection();
		}

		return page;
	}

	/**
	 * Gets specified application map details
	 * 
	 * @param token
	 *            short-term unique token identifying specified map
	 * @return publication instance identified by {@code token}
	 */
	public Publication getPublication(String token) {
		Publication result = null;
		StringBuffer uri = new StringBuffer(
				config.getString(getScope() + ".publish.uri")).append("/")
				.append(token).append("/properties");
		GetMethod get = new GetMethod(uri.toString());

		try {
			// Without a user session the properties are read through the system client. Every
			// other method always uses getClient.
			HttpClient client = isAuthenticated() ? getClient()
					: getSystemClient(get);
			int status = client.executeMethod(configure(get));

			if (status == HttpStatus.SC_OK) {
				// the happy path
				XStream xstream = newXStream();
				xstream.processAnnotations(Publication.class);
				result = (Publication) xstream.fromXML(get
						.getResponseBodyAsStream());
			} else {
				setErrorMessage(localize(getScope() + ".getPub.error", new Object[] {
						status, get.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".getPub.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [token=" + token + "]", ex);
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	/**
	 * Publishes a map to LWS
	 * 
	 * @param sourceUrl
	 *            URL to the BOS resource of the map to be published (optional
	 *            if mapping XML)
	 * @param allowCopy
	 *            flag indicating whether or not subscribers are allowed to make
	 *            copies of their published map
	 * @param fileName
	 *            resource name to be used for the map
	 * @return GUID representing published map; null on error
	 */
	public String publishMap(String sourceUrl, boolean allowCopy, String fileName) {
		String result = null;

		PostMethod post = new PostMethod(new StringBuffer(
				config.getString(getScope() + ".publish.uri")).append("?copy=")
				.append(new Boolean(allowCopy).toString()).toString());

		try {
			XStream xstream = newXStream();
			xstream.processAnnotations(Publication.class);

			if (sourceUrl != null) {
				if (fileName == null) {
					fileName = sourceUrl.substring(sourceUrl
							.lastIndexOf("/") + 1);
				}
				PartSource partSource = new ByteArrayPartSource(fileName,
						readFile(sourceUrl));
				Part[] parts = { new FilePart(sourceUrl, partSource) };
				MultipartRequestEntity entity = new MultipartRequestEntity(
						parts, post.getParams());
				post.setRequestEntity(entity);
			}

			int status = getClient().executeMethod(configure(post));

			if (status == HttpStatus.SC_OK) {
				// we're here because we expect a 200 status
				Publication pub = (Publication) xstream.fromXML(post
						.getResponseBodyAsStream());
				result = pub.getId();
			} else {
				setErrorMessage(localize(getScope() + ".publish.error",
						new Object[] { status, post.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".publish.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [sourceUrl=" + sourceUrl + "]", ex);
		} finally {
			post.releaseConnection();
		}
		return result;
	}

	/**
	 * Searches for an openlink in the format
	 * /search?targetId=937f231c-b093-4881-9d35-e1d8d5b3755a
	 * &targetSystem=dms&app=tc-manual&ver=7.0
	 * 
	 * @param openlink
	 *            encoded openlink query string
	 * @return the matching {@code Search}.&nbsp;Null if no matching document
	 *         is found.
	 */
	public Search search(String openlink) {
		Search result = null;
		// Anything not starting with "http", which includes "https", is taken as a bare query
		// string and prefixed with the search base. The full link is sent as Search XML, and the
		// response is parsed back as a Search.
		if (!openlink.startsWith("http")) {
			openlink = "https://service.example/search?" + openlink;
		}
		Search search = new Search(openlink);
		StringBuffer searchUri = new StringBuffer(
				config.getString(getScope() + ".search.uri"));
		XStream xstream = newXStream();
		xstream.processAnnotations(Search.class);
		PostMethod post = new PostMethod(searchUri.toString());

		try {
			RequestEntity body = new StringRequestEntity(xstream.toXML(search),
					"application/xml", "utf-8");
			post.setRequestEntity(body);
			int status = getClient().executeMethod(configure(post));
			if (status == HttpStatus.SC_OK) {
				String responseXml = post.getResponseBodyAsString();
				result = (Search) xstream.fromXML(responseXml);
			} else {
				setErrorMessage(localize(getScope() + ".search.error",
						new Object[] { status, post.getStatusLine() }));
				log.warn("Search URI: " + searchUri.toString());
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".search.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [openlink=" + openlink + "]", ex);
		} finally {
			post.releaseConnection();
		}
		return result;
	}

	/**
	 * Updates the data for the specified App Map
	 * 
	 * @param token
	 *            identifies the {@code Publication instance} to write to
	 * @param allowCopy
	 *            new {@code allowCopy} value; pass null for no change
	 * @param title
	 *            new {@code title} value; pass null for no change
	 */
	public void updatePublishedMap(String token, Boolean allowCopy, String title) {
		// The current properties are read first and only non-null arguments overwrite them. The
		// whole object is then sent back, so unchanged fields keep the server's values.
		Publication pub = getPublication(token);
		if (pub == null) {
			setErrorMessage(localize(getScope() + ".update.error", new Object[] {
					"null", "" }));
			log.error(getErrorMessage() + "; [token=" + token + "]");
			return;
		}

		// The PUT goes to the URI returned with the publication, not to one built from the token.
		PutMethod put = new PutMethod(pub.getUri() + "/properties");

		try {
			XStream xstream = new XStream();
			xstream.processAnnotations(Publication.class);
			if (allowCopy != null)
				pub.setAllowCopy(allowCopy);
			if (title != null)
				pub.setTitle(title);

			RequestEntity body = new StringRequestEntity(xstream.toXML(pub),
					"application/xml", "utf-8");
			put.setRequestEntity(body);
			int status = getClient().executeMethod(configure(put));
			if (status != HttpStatus.SC_OK) {
				setErrorMessage(localize(getScope() + ".update.error",
						new Object[] { status, put.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".update.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [token=" + token + "]", ex);
		} finally {
			put.releaseConnection();
		}
	}

	/**
	 * Deletes the specified resource
	 * 
	 * @param sourceUrl
	 *            map URI
	 */
	public void deletePublishedMap(String sourceUrl) {
		deleteResource(sourceUrl);
	}

	/**
	 * Deletes the specified resource
	 * 
	 * @param sourceUrl
	 *            resource URI
	 */
	public void deleteResource(String sourceUrl) {
		DeleteMethod delete = new DeleteMethod(sourceUrl);

		try {
			XStream xstream = new XStream();
			xstream.processAnnotations(Publication.class);
			// we expect a http 200 ok status on success

			int status = getClient().executeMethod(configure(delete));
			if (status != HttpStatus.SC_OK) {
				setErrorMessage(localize(getScope() + ".delete.error",
						new Object[] { status, delete.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".delete.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [sourceUrl=" + sourceUrl + "]", ex);
		} finally {
			delete.releaseConnection();
		}
	}

	/**
	 * Gets the account list for the currently authenticated user
	 * 
	 * @return the requesting application user's account list
	 */
	public AccountList getAccountList() {
		if (accountList != null) {
			log.debug("cache hit [accountList]");
		} else {
			log.debug("cache miss [accountList]");
			AccountList empty = new AccountList();
			empty.setItems(new ArrayList<Account>());
			GetMethod get = new GetMethod(config.getString(getScope()
					+ ".root.uri"));

			try {
				int status = getClient().executeMethod(configure(get));

				if (status == HttpStatus.SC_OK) {
					// the happy path
					XStream xstream = newXStream();
					xstream.processAnnotations(AccountList.class);
					setAccountList((AccountList) xstream.fromXML(get
							.getResponseBodyAsStream()));
				} else {
					setErrorMessage(localize(getScope() + ".acctList.error",
							new Object[] { status, get.getStatusLine() }));
					log.warn(getErrorMessage());
				}
			} catch (Exception ex) {
				setErrorMessage(localize(getScope() + ".acctList.error",
						new Object[] { clsName(ex), ex.getLocalizedMessage() }));
				log.error(getErrorMessage(), ex);
			} finally {
				get.releaseConnection();
			}
			// A failed fetch leaves accountList null. The caller gets an empty list, but nothing
			// is cached, so the next call asks the service again.
			if (accountList == null) // failed: not cached, so that the next call asks again
				return empty;
		}
		return accountList;
	}

	/**
	 * Sets the account list
	 * 
	 * @param accountList
	 *            user account list
	 */
	public void setAccountList(AccountList accountList) {
		this.accountList = accountList;
	}

	/**
	 * Gets the account of for the specified account URI
	 * 
	 * @param uri
	 *            URI of specified account
	 * @return the account record
	 */
	public Account getAccount(String uri) {
		Account result = null;
		GetMethod get = new GetMethod(uri);

		try {
			int status = getClient().executeMethod(configure(get));

			if (status == HttpStatus.SC_OK) {
				// the happy path
				XStream xstream = newXStream();
				xstream.processAnnotations(Account.class);
				result = (Account) xstream.fromXML(get
						.getResponseBodyAsStream());
			} else {
				setErrorMessage(localize(getScope() + ".getAcct.error",
						new Object[] { status, get.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".getAcct.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [uri=" + uri + "]", ex);
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	/**
	 * Gets the application user's selected account, defaulting on first record
	 * in the account list
	 * 
	 * @return the current selected account
	 */
	public Account getSelectedAccount() {
		if (selectedAccount == null) {
			log.debug("cache miss [account]");
			AccountList accounts = getAccountList();
			// The default is the first account in list order. With an empty list the selection
			// stays null and the next call looks again.
			if (accounts.getItems() != null && accounts.getItems().size() > 0) {
				selectedAccount = accounts.getItems().get(0);
			} else {
				log.warn("Empty account list");
			}
		}
		return selectedAccount;
	}

	/**
	 * Sets the current selected account for use by connector methods
	 * 
	 * @param account
	 *            the account to set; null to clear
	 * @return true on success; false if cannot find the specified account
	 */
	public Boolean setSelectedAccount(Account account) {
		if (account == null) {
			selectedAccount = null;
			// Null clears the selection and reports false. The cached default workspace is kept.
			return false;
		}
		return setSelectedAccount(account.getId());
	}

	/**
	 * Sets the current selected account for use by connector methods
	 * 
	 * @param id
	 *            the Id of account to set
	 * @return true on success; false if null or cannot find the specified
	 *         account
	 */
	public Boolean setSelectedAccount(String id) {
		if (id == null)
			return false;
		if (selectedAccount != null && selectedAccount.getId().equals(id))
			return true;

		log.debug("Switching account to " + id);
		AccountList accounts = getAccountList();
		for (Account acct : accounts.getItems()) {
			if (acct.getId().equals(id)) {
				selectedAccount = acct;
				// The cached default workspace belongs to the previous account, so switching
				// accounts drops it. The same-id shortcut above keeps it.
				defaultWorkspace = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a MindManager Document (map) from the specified input stream
	 * using the specified resourceId
	 * 
	 * @param sourceUrl
	 *            URI to resource
	 * @param accountId
	 *            String ID of the account to reference for the workspace
	 * @param workspaceId
	 *            String ID of workspace that contains the new map
	 * @param fileName
	 *            resource name to be used for the map; null to use name from
	 *           resource URL
	 * @return unique query parameters for the copied document; null on failure
	 */
	public String copyMap(String sourceUrl, String accountId,
			String workspaceId, String fileName) {
		return createDocument(sourceUrl, accountId, workspaceId, fileName, true);
	}

	/**
	 * Creates a MindManager Document (map) from the specified input stream
	 * using the specified resourceId
	 * 
	 * @param sourceUrl
	 *            URI to resource
	 * @param accountId
	 *            String ID of the account to reference for the workspace
	 * @param workspaceId
	 *            String ID of workspace that contains the new map
	 * @param fileName
	 *            resource name to be used for the map; null to use name from
	 *            resource URL
	 * @param isMap
	 *            true of the resource is a map; false for other documents
	 * @return unique query parameters for the copied document; null on failure
	 */
	public String createDocument(String sourceUrl, String accountId,
			String workspaceId, String fileName, boolean isMap) {
		String result = null;

		// The create-maps check applies only when the account falls back to the selected one. An
		// explicit accountId skips it.
		if (accountId == null) {
			Account selected = getSelectedAccount();
			if (selected == null || !selected.canCreateMaps())
				return result;
			accountId = getSelectedAccount().getId();
		}
		// This call also switches the selected account as a side effect. An id not in the account
		// list makes the method return null without setting an error message.
		if (!setSelectedAccount(accountId))
			return result;

		if (workspaceId == null) {
			Workspace defaultWs = getDefaultWorkspace(accountId);
			if (defaultWs == null)
				return result;
			workspaceId = defaultWs.getId();
		}
		// For example, root.uri "R", account "a1", workspace "w2", isMap true and language "en"
		// give "R/a1/workspaces/w2/maps?lang=en".
		String lwsTarget = new StringBuffer(config.getString(getScope()
				+ ".root.uri")).append("/").append(accountId).append("/").append(
				"workspaces").append("/").append(workspaceId).append("/").append(
				isMap ? "maps" : "documents").append("?lang=").append(
				getLocale().getLanguage()).toString();

		try {
			/**
			 * Note that we are using the synchronized version of post
			 * (synchronizes on the post instance) to prevent resending the same
			 * map content several times concurrently.
			 */
			SynchronizedPostMethod post = getSyncPost(lwsTarget);
			// All calls that build the same lwsTarget while its entry is registered get the same
			// instance from getSyncPost, so they run one after another here. Different targets, or
			// the same target with another lang value, use different instances and run in
			// parallel.
			synchronized (post) {
				XStream xstream = newXStream();
				xstream.processAnnotations(Document.class);

				// Without a sourceUrl the POST is sent with no body.
				if (sourceUrl != null) {
					// The default name is the text after the last "/", so ".../x/a.xml" gives
					// "a.xml". A string with no "/" is used whole, and a trailing "/" gives an
					// empty name.
					if (fileName == null) {
						fileName = sourceUrl.substring(sourceUrl
								.lastIndexOf("/") + 1);
					}
					PartSource partSource = new ByteArrayPartSource(fileName,
							readFile(sourceUrl));
					// The part is named after sourceUrl and sent as UTF-8. A null content type
					// leaves FilePart to use its default.
					Part[] parts = { new UTF8FilePart(sourceUrl, partSource,
							null, "UTF-8") };
					MultipartRequestEntity entity = new MultipartRequestEntity(
							parts, post.getParams());
					post.setRequestEntity(entity);
				}

				int status = getClient().executeMethod(configure(post));

				if (status == HttpStatus.SC_OK) {
					// we're here because we expect a 200 status
					Document map = (Document) xstream.fromXML(post
							.getResponseBodyAsString());
					// The create response carries only the OpenLink URI, so a second request
					// fetches the query parameters. If that request fails the result is null even
					// though the document was created.
					OpenLink openLink = getOpenLink(map.getOpenLinkUri());
					if (openLink != null) {
						result = openLink.getQueryParameters();
					}
				} else {
					setErrorMessage(localize(getScope() + ".copyMap.error",
							new Object[] { status, post.getStatusLine() }));
					log.warn(getErrorMessage());
				}
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".copyMap.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [sourceUrl=" + sourceUrl + "]", ex);
		} finally {
			// This runs in finally, so the entry is removed and its connection released on
			// success, on a non-200 status and on an exception alike. Without it the syncPost map
			// would keep one entry per target ever used.
			dropSyncPost(lwsTarget);
		}
		return result;
	}

	/**
	 * Creates a document from the specified input stream using the specified
	 * resourceId
	 * 
	 * @param sourceUrl
	 *            URI to resource
	 * @param documentGuid
	 *            unique identifier of the resource to create
	 * @param title
	 *            resource name to be used for the map
	 * @param accountId
	 *            String ID of the account to reference for the workspace
	 * @param workspaceId
	 *            String ID of workspace that contains the new map
	 * @return the created document; null on failure
	 */
	public Document createDocumentWithGuid(String sourceUrl,
			String documentGuid, String title, String accountId,
			String workspaceId) {
		Document result = null;
		if (documentGuid == null) {
			setErrorMessage(localize(getScope() + ".update.error", new Object[] {
					"null", "" }));
			log.error(getErrorMessage() + "; [documentGuid=" + documentGuid
					+ "]");
			return result;
		}

		if (accountId == null) {
			Account selected = getSelectedAccount();
			if (selected == null)
				return result;
			accountId = getSelectedAccount().getId();
		}
		if (!setSelectedAccount(accountId))
			return result;

		if (workspaceId == null) {
			Workspace defaultWs = getDefaultWorkspace(accountId);
			if (defaultWs == null)
				return result;
			workspaceId = defaultWs.getId();
		}
		// For example, root "R", account "a1", workspace "w2" and guid "g" give
		// "R/a1/workspaces/w2/documents/WithGuid/g".
		String lwsTarget = new StringBuffer(config.getString(getScope()
				+ ".root.uri")).append("/").append(accountId).append("/").append(
				"workspaces").append("/").append(workspaceId).append(
				"/").append("documents").append("/").append("WithGuid")
				.append("/").append(documentGuid).toString();

		try {
			/**
			 * Note that we are using the synchronized version of post
			 * (synchronizes on the post instance) to prevent resending the same
			 * map content several times concurrently.
			 */
			SynchronizedPostMethod post = getSyncPost(lwsTarget);
			synchronized (post) {
				XStream xstream = newXStream();
				xstream.processAnnotations(Document.class);

				if (sourceUrl != null) {
					if (title == null) {
						title = sourceUrl.substring(sourceUrl
								.lastIndexOf("/") + 1);
					}
					// The title is used as the file name of the uploaded part. When it is missing,
					// the last path segment of sourceUrl is used, the same way as in
					// createDocument.
					PartSource partSource = new ByteArrayPartSource(title,
							readFile(sourceUrl));
					Part[] parts = { new UTF8FilePart(sourceUrl, partSource,
							null, "UTF-8") };
					if (parts == null) {
						log.warn("File is null [ " + title + "]: " + sourceUrl);
					}
					MultipartRequestEntity entity = new MultipartRequestEntity(
							parts, post.getParams());
					post.setRequestEntity(entity);
				}

				int status = getClient().executeMethod(configure(post));

				if (status == HttpStatus.SC_OK) {
					// we're here because we expect a 200 ok status
					result = (Document) xstream.fromXML(post
							.getResponseBodyAsString());
				} else {
					setErrorMessage(localize(getScope() + ".update.error",
							new Object[] { status, post.getStatusLine() }));
					log.warn(getErrorMessage());
				}
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".update.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [sourceUrl=" + sourceUrl + "]", ex);
		} finally {
			dropSyncPost(lwsTarget);
		}
		return result;
	}

	/**
	 * Updates a document for the specified input stream using the specified
	 * resourceId
	 * 
	 * @param sourceUrl
	 *            URI to resource
	 * @param documentGuid
	 *            unique identifier of the resource to create
	 * @param title
	 *            resource name to be used for the map
	 * @param accountId
	 *            String ID of the account to reference for the workspace
	 * @param workspaceId
	 *            String ID of workspace that contains the new map
	 * @return true if no document was returned by the service
	 */
	public boolean replaceWorkspaceDocument(String sourceUrl,
			String documentGuid, String title, String accountId,
			String workspaceId) {
		Document result = createDocumentWithGuid(sourceUrl, documentGuid,
				title, accountId, workspaceId);
		// The result is inverted: true means no document came back. That covers a missing guid, no
		// account or workspace, a non-200 status and an exception.
		return (result == null);
	}

	/**
	 * Gets a map from a given OpenLink.
	 * 
	 * @param output
	 *            the output stream to write data to.
	 * @param documentId
	 *            String key representing the unique identifier of the document.
	 * @param accountId
	 *            String ID of the account to reference for the workspace.
	 * @param workspaceId
	 *            String ID of workspace that contains the new map
	 * @return size of the requested resource; -1 on failure
	 * @throws IOException
	 *             if the OpenLink provided cannot be read from
	 */
	public Long getMMap(OutputStream output, String documentId,
			String accountId, String workspaceId) throws IOException {
		long result = -1L;

		// -1 signals failure. It is also returned, without any message, when no account or
		// workspace can be resolved.
		if (output == null || documentId == null) {
			setErrorMessage(localize(getScope() + ".requiredValue.error"));
			log.warn(getErrorMessage());
			return result;
		}

		if (accountId == null) {
			Account selected = getSelectedAccount();
			if (selected == null)
				return result;
			accountId = getSelectedAccount().getId();
		}
		if (!setSelectedAccount(accountId))
			return result;

		if (workspaceId == null) {
			Workspace defaultWs = getDefaultWorkspace(accountId);
			if (defaultWs == null)
				return result;
			workspaceId = defaultWs.getId();
		}
		// For example, root "R", account "a1", workspace "w2" and document "d" give
		// "R/a1/workspaces/w2/maps/d".
		String uri = new StringBuffer(config.getString(getScope() + ".root.uri")).append(
				"/").append(accountId).append("/").append("workspaces").append(
				"/").append(workspaceId).append("/").append("maps").append(
				"/").append(documentId).toString();
		return getFile(uri, output);
	}

	/**
	 * Gets a secondary document from a given OpenLink.
	 * 
	 * @param output
	 *            the output stream to write data to.
	 * @param documentId
	 *            String key representing the unique identifier of the document.
	 * @param accountId
	 *            String ID of the account to reference for the workspace.
	 * @param workspaceId
	 *            String ID of workspace that contains the new map
	 * @return size of the requested resource; -1 on failure
	 * @throws IOException
	 *             if the OpenLink provided cannot be read from
	 */
	public Long getSecondaryDocument(OutputStream output, String documentId,
			String accountId, String workspaceId) throws IOException {
		long result = -1L;

		if (output == null || documentId == null) {
			setErrorMessage(localize(getScope() + ".requiredValue.error"));
			log.warn(getErrorMessage());
			return result;
		}

		if (accountId == null) {
			Account selected = getSelectedAccount();
			if (selected == null)
				return result;
			accountId = getSelectedAccount().getId();
		}
		if (!setSelectedAccount(accountId))
			return result;

		if (workspaceId == null) {
			Workspace defaultWs = getDefaultWorkspace(accountId);
			if (defaultWs == null)
				return result;
			workspaceId = defaultWs.getId();
		}
		// This uses the same layout as getMMap, but under "documents" instead of "maps".
		String uri = new StringBuffer(config.getString(getScope() + ".root.uri")).append(
				"/").append(accountId).append("/").append("workspaces").append(
				"/").append(workspaceId).append("/").append("documents")
				.append("/").append(documentId).toString();
		return getFile(uri, output);
	}

	/**
	 * Gets the workspace list for the specified account Id
	 * 
	 * @param accountId
	 *            the app user's account Id value
	 * @return the account's workspace list; null on failure
	 */
	public WorkspaceList getWorkspaceList(String accountId) {
		WorkspaceList result = null;
		// A null accountId falls back to the selected account. The selection itself is not changed
		// here.
		if (accountId == null) {
			Account account = getSelectedAccount();
			if (account == null)
				return null;
			accountId = account.getId();
		}
		String acctUri = new StringBuffer(config.getString(getScope() + ".root.uri"))
				.append("/").append(accountId).toString();
		String workspacesUri = new StringBuffer(acctUri).append("/").append(
				"workspaces").toString();

		XStream xstream = newXStream();
		xstream.processAnnotations(WorkspaceList.class);
		GetMethod get = new GetMethod(workspacesUri);

		try {
			int status = getClient().executeMethod(configure(get));
			if (status != HttpStatus.SC_OK) {
				setErrorMessage(localize(getScope() + ".defaultWs.error",
						new Object[] { status, get.getStatusLine() }));
				log.warn(getErrorMessage());
				// Returning here still runs the finally block, so the connection is released.
				return null;
			}
			result = (WorkspaceList) xstream.fromXML(get.getResponseBodyAsStream());
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".defaultWs.error",
					new Object[] { clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [accountId=" + accountId + "]", ex);
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	/**
	 * Gets the user's default workspace
	 * 
	 * @param accountId
	 *            the app user's account Id value
	 * @return application user's default workspace; null on failure
	 */
	public synchronized Workspace getDefaultWorkspace(String accountId) {
		// This is synchronized on the connector, so concurrent calls do not search or create the
		// default workspace twice.
		Workspace result = null;

		Account account = getSelectedAccount();
		if (accountId == null) {
			if (account == null)
				return null;
			accountId = account.getId();
		}

		// On a cache hit the default workspace is fetched again on every call. A failed fetch or a
		// deleted workspace clears the cache and falls through to the full search below.
		if (accountId.equals(account.getId()) && defaultWorkspace != null) {
			log.debug("cache hit [default workspace]; validating status");
			defaultWorkspace = getWorkspace(defaultWorkspace.getUri());
			if (defaultWorkspace != null) {
				if (!defaultWorkspace.isDeleted()) {
					return defaultWorkspace;
				} else {
					defaultWorkspace = null;
				}
			}
		}
		log.debug("cache miss [default workspace]");

		String acctUri = new StringBuffer(config.getString(getScope() + ".root.uri"))
				.append("/").append(accountId).toString();
		String workspacesUri = new StringBuffer(acctUri).append("/").append(
				"workspaces").toString();
		WorkspaceList workspaces = getWorkspaceList(accountId);

		// 1st choice: identify the reserved default workspace
		String wsName = localize(getScope() + ".workspace.default");
		if (workspaces != null) {
			for (Workspace w : workspaces.getItems()) {
				// A name match is not enough: the workspace must also be live and owned by the
				// user. A shared workspace that has the reserved name is skipped.
				if (wsName.equals(w.getName()) && !w.isDeleted()
						&& "Owner".equalsIgnoreCase(w.getAccessLevel())) {
					// The workspace is fetched again by its URI so that the full record, rather
					// than the list entry, is returned and cached.
					result = getWorkspace(w.getUri());
					break;
				}
			}
		}

		// 2nd choice: find the first workspace the app user owns
		if (result == null) {
			XStream xstream = newXStream();
			xstream.processAnnotations(Workspace.class);

			// 3rd choice: create reserved default workspace on the app user's
			// account or default to any workspace the user can access
			Account acct = getAccount(acctUri);
			if (acct == null)
				return null;
			// There is no list to choose from and no right to create one, so there is nothing to
			// return.
			if (workspaces == null && !acct.canCreateWorkspaces())
				return null;
			// Accounts that cannot create workspaces take the first live workspace they own, then
			// the first live one they author, in list order. Reader-only access leaves the result
			// null.
			if (!acct.canCreateWorkspaces()) {
				for (Workspace w : workspaces.getItems()) {
					if ("Owner".equalsIgnoreCase(w.getAccessLevel())
							&& !w.isDeleted()) {
						result = getWorkspace(w.getUri());
						break;
					}
				}
				if (result == null) {
					for (Workspace w : workspaces.getItems()) {
						if ("Author".equalsIgnoreCase(w.getAccessLevel())
								&& !w.isDeleted()) {
							result = getWorkspace(w.getUri());
							break;
						}
					}
				}
			} else {
				// The POST body is a Workspace carrying only the reserved name. On 200 the
				// response body is the created workspace.
				PostMethod post = new PostMethod(workspacesUri);
				Workspace ws = new Workspace(wsName);
				try {
					RequestEntity body = new StringRequestEntity(xstream
							.toXML(ws), "application/xml", "utf-8");
					post.setRequestEntity(body);
					int status = getClient().executeMethod(configure(post));
					// When creation fails, any live workspace above Reader access is accepted. The
					// error message is set only if none is found.
					if (status != HttpStatus.SC_OK) {
						// 4th choice: default to any workspace the app user can
						// access, except Reader
						for (Workspace w : workspaces.getItems()) {
							if (!"Reader".equalsIgnoreCase(w.getAccessLevel())
									&& !w.isDeleted()) {
								result = getWorkspace(w.getUri());
								break;
							}
						}
						if (result == null) {
							setErrorMessage(localize(getScope()
									+ ".defaultWs.error", new Object[] { status,
									post.getStatusLine() }));
							log.warn(getErrorMessage());
						}
					} else {
						// we're here because we expect a 200 status
						String wsXml = post.getResponseBodyAsString();
						result = (Workspace) xstream.fromXML(wsXml);
					}
				} catch (Exception ex) {
					setErrorMessage(localize(getScope() + ".defaultWs.error",
							new Object[] { clsName(ex), ex.getLocalizedMessage() }));
					log.error(getErrorMessage() + "; [accountId=" + accountId
							+ "]", ex);
				} finally {
					post.releaseConnection();
				}
			}
		}

		// Only a lookup for the selected account is cached. A lookup for another account returns
		// its workspace and leaves the cached default alone. A null result is cached too, which
		// forces a new search on the next call.
		if (accountId.equals(account.getId())) {
			defaultWorkspace = result;
		}

		return result;
	}

	public String getServerUrl() {
		return config.getString(getScope() + ".server.url");
	}

	/**
	 * Gets the workspace at the specified URI
	 * 
	 * @param uri
	 *            URI of the workspace
	 * @return the workspace; null on failure
	 */
	public Workspace getWorkspace(String uri) {
		Workspace result = null;
		XStream xstream = newXStream();
		xstream.processAnnotations(Workspace.class);
		GetMethod get = new GetMethod(uri);

		try {
			int status = getClient().executeMethod(configure(get));
			if (status == HttpStatus.SC_OK) {
				// the happy path
				result = (Workspace) xstream.fromXML(get.getResponseBodyAsStream());
			} else {
				setErrorMessage(localize(getScope() + ".getWs.error", new Object[] {
						status, get.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".getWs.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [uri=" + uri + "]", ex);
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	/**
	 * Gets an OpenLink for the supplied URI
	 * 
	 * @param uri
	 *            URI for the desired OpenLink
	 * @return OpenLink object for the URI provided
	 */
	public OpenLink getOpenLink(String uri) {
		// A null URI returns null without any request. createDocument relies on this when a
		// response has no OpenLink URI.
		if (uri == null)
			return null;
		OpenLink result = null;
		XStream xstream = newXStream();
		xstream.processAnnotations(OpenLink.class);
		GetMethod get = new GetMethod(uri);

		try {
			int status = getClient().executeMethod(configure(get));
			if (status == HttpStatus.SC_OK) {
				// the happy path
				result = (OpenLink) xstream.fromXML(get.getResponseBodyAsStream());
			} else {
				setErrorMessage(localize(getScope() + ".openlink.error",
						new Object[] { status, get.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".openlink.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [uri=" + uri + "]", ex);
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	/**
	 * Posts custom attributes to an OpenLink for the supplied URI
	 * 
	 * @param uri
	 *            URI for the OpenLink
	 * @param cag
	 *            Custom attributes group
	 * @return true on success and false on failure
	 */
	public boolean updateCustomAttributes(String uri, CustomAttributesGroup cag) {
		if (uri == null) {
			return false;
		}
		boolean result = false;
		XStream xstream = new XStream();
		xstream.processAnnotations(CustomAttributesList.class);
		PostMethod post = new PostMethod(uri);
		CustomAttributesList cal = new CustomAttributesList();
		// The single group is wrapped in a list because the list type is the root element that is
		// sent.
		List<CustomAttributesGroup> cagList = new ArrayList<CustomAttributesGroup>();
		cagList.add(cag);
		cal.setItems(cagList);

		try {

			RequestEntity body = new StringRequestEntity(
					xstream.toXML(cal), "application/xml", "utf-8");
			post.setRequestEntity(body);

			int status = getClient().executeMethod(configure(post));
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				setErrorMessage(localize(getScope() + ".attributes.error",
						new Object[] { status, post.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".attributes.error",
					new Object[] { clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [uri=" + uri + "]", ex);
		} finally {
			post.releaseConnection();
		}
		return result;
	}

	/**
	 * Creates an XStream instance limited to the LWS bean types and the basic
	 * value and collection types they are made of.
	 * 
	 * @return configured XStream instance
	 */
	private static XStream newXStream() {
		XStream xstream = new XStream();
		// NONE clears every permission, so from here on only the types added below can be read
		// back from XML; null and primitives have to be added again or null fields and int or
		// boolean values would be rejected too.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		// These are the plain value and collection types the bean fields are made of. A response
		// holding any other type fails in fromXML, and the callers report that through their
		// generic catch branch.
		xstream.allowTypes(new Class[] { String.class, Date.class,
				ArrayList.class, LinkedList.class, HashMap.class,
				LinkedHashMap.class, HashSet.class });
		// The "**" wildcard takes the bean package and all its subpackages. The package name comes
		// from Account, so it follows the beans if they are moved.
		xstream.allowTypesByWildcard(new String[] { Account.class
				.getPackage().getName() + ".**" });
		return xstream;
	}

	/**
	 * Returns a synchronized post method. If there is no entry in
	 * <code>syncPost</code> for the given address, it adds one.
	 * 
	 * @param uri
	 *            URI to post to
	 * @return a synchronized post method
	 */
	private synchronized SynchronizedPostMethod getSyncPost(String uri) {
		// The map is transient and so starts out null, both for a new instance and after
		// deserialization. The method is synchronized so the null check, get and put happen as one
		// step and two threads never register different instances for one URI.
		if (syncPost == null) {
			syncPost = new HashMap<String, SynchronizedPostMethod>();
		}
		SynchronizedPostMethod result = syncPost.get(uri);
		if (result == null) {
			result = new SynchronizedPostMethod(uri);
			syncPost.put(uri, result);

		}
		return result;
	}

	/**
	 * Removes the SynchronizedPostMethod from <code>syncPost</code> and
	 * releases its connection.
	 * 
	 * @param uri
	 *            URI the post method was registered for
	 */
	private synchronized void dropSyncPost(String uri) {
		if (syncPost != null) {
			SynchronizedPostMethod post = syncPost.remove(uri);
			if (post != null) {
				post.releaseConnection();
			}
		}
	}

	/**
	 * Clears all connector object caches
	 */
	@Override
	public void clearCache() {
		log.debug("clearing cache [accountList]");
		// Only the account list is cleared locally. The selected account and the cached default
		// workspace are kept.
		setAccountList(null);
		dropLwsCache();
	}

	/**
	 * Clears LWS connector object caches
	 */
	public void dropLwsCache() {
		XStream xstream = new XStream();
		xstream.processAnnotations(OpenLink.class);
		String uri = config.getString(getScope() + ".cache.uri");

		// The service-side cache is dropped by a DELETE on the configured cache URI. A non-200
		// status only sets the error message.
		DeleteMethod drop = new DeleteMethod(uri);

		try {
			int status = getClient().executeMethod(configure(drop));
			if (status != HttpStatus.SC_OK) {
				setErrorMessage(localize(getScope() + ".cache.error",
						new Object[] { status, drop.getStatusLine() }));
				log.warn(getErrorMessage());
			}
		} catch (Exception ex) {
			setErrorMessage(localize(getScope() + ".cache.error", new Object[] {
					clsName(ex), ex.getLocalizedMessage() }));
			log.error(getErrorMessage() + "; [uri=" + uri + "]", ex);
		} finally {
			drop.releaseConnection();
		}
	}

	/**
	 * Implements a UTF-8 implementation of commons FilePart request part.
	 * 
	 */
	private static class UTF8FilePart extends FilePart {

		/**
		 * The name and charset are passed through to FilePart unchanged. Only the way the
		 * disposition header is written differs.
		 */
		public UTF8FilePart(String name, PartSource partSource,
				String contentType, String charset) {
			super(name, partSource, contentType, charset);
		}

		/**
		 * @see org.apache.commons.httpclient.methods.multipart.FilePart#sendDispositionHeader(java.io.OutputStream)
		 */
		@Override
		protected void sendDispositionHeader(OutputStream out)
				throws IOException {

			// writes the part name and file name encoded as UTF-8
			StringBuffer header = new StringBuffer(
					"Content-Disposition").append(
					": form-data; name=\"").append(getName()).append("\"")
					.append("; filename=\"").append(getSource().getFileName())
					.append("\"");
			// The base FilePart writes this header as ASCII, so non-ASCII file names would be
			// garbled. This override writes the part name and file name as UTF-8 bytes.
			out.write(header.toString().getBytes("UTF-8"));
		}
	}

}
