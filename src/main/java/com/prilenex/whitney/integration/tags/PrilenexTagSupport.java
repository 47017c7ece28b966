package com.prilenex.whitney.integration.tags;

import com.prilenex.common.web.BaseTagSupport;
import com.prilenex.common.web.MessageBean;
import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;
import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.AccountList;
import com.prilenex.whitney.integration.beans.prefs.Preferences;
import com.prilenex.whitney.integration.connectors.AlfConnector;
import com.prilenex.whitney.integration.connectors.EcConnector;
import com.prilenex.whitney.integration.connectors.GcConnector;
import com.prilenex.whitney.integration.connectors.LwsConnector;
import com.prilenex.whitney.integration.connectors.NvConnector;
import com.prilenex.whitney.integration.connectors.TxsConnector;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opencms.jsp.CmsJspActionElement;

/**
 * Static helpers that keep one connector per service in the HTTP session under the attribute names
 * below. All connectors built here share one connector cache map, and the instance methods
 * delegate using this tag's own pageContext.
 */
public class PrilenexTagSupport extends BaseTagSupport {

	private static final long serialVersionUID = -5534220789672998434L;
	
	@SuppressWarnings("hiding") private static final Log log = 
		LogFactory.getLog(PrilenexTagSupport.class);
	
	/**
	 * Session attribute names. logout removes the six connector keys plus CACHE and SEND_TO, so
	 * FORMS, MSGS and REDIRECT survive a logout.
	 */
	public static final String FORMS = "FormCache";
	public static final String CACHE = "ConnectorCache";
	public static final String LWS = "LwsConnector";
	public static final String EC = "EcConnector";
	public static final String GC = "GcConnector";
	public static final String NV = "NvConnector";
	public static final String TXS = "TxsConnector";
	public static final String MSGS = "MessageList";
	public static final String REDIRECT = "LoginRedirect";
	public static final String SEND_TO = "SendToCatalyst";
	public static final String ALF = "AlfConnector";

	/**
	 * Clears all existing service connector data from the current session.
	 * 
	 * @param pageContext The tag context's page context.
	 */
	public static void logout(
			final PageContext pageContext) {
		// Each getter creates and stores a connector when none exists, so a connector may be built
		// here only to be logged out and removed. CACHE is removed last: every getter above calls
		// getConnectorCache, which would store a fresh cache map again if CACHE were already gone.
		log.debug("Logout requested; dropping session cache");
		HttpSession session = pageContext.getSession();		
		EcConnector ecConnector = getEcConnector(pageContext);
		ecConnector.logout();
		session.removeAttribute(EC);
		GcConnector gcConnector = getGcConnector(pageContext);
		gcConnector.logout();
		session.removeAttribute(GC);
		LwsConnector lwsConnector = getLwsConnector(pageContext);
		lwsConnector.logout();
		session.removeAttribute(LWS);
		NvConnector nvConnector = getNvConnector(pageContext);
		nvConnector.logout();
		session.removeAttribute(NV);
		TxsConnector txsConnector = getTxsConnector(pageContext);
		txsConnector.logout();
		session.removeAttribute(TXS);
		AlfConnector alfConnector = getAlfConnector(pageContext);
		alfConnector.logout();
		session.removeAttribute(ALF);
		session.removeAttribute(CACHE);
		session.removeAttribute(SEND_TO);
	}

	/**
	 * Authenticates the current user using one of the following methods:
	 * <ul>
	 *   <li>An existing global catalog session from the cached connector.</li>
	 *   <li>An existing global catalog session passed as an inbound request
	 *   	 header or request parameter.</li>
	 *   <li>Credentials cached by the global catalog connector.</li>
	 *   <li>A username and password passed as request parameters.</li>
	 * </ul>
	 * If the account selected in the user's preferences is not valid, the
	 * account of the first owned, non-expired domain is selected and stored
	 * to the preferences.
	 * <br/><br/>
	 * On success the global catalog session id is written to the
	 * "MjSessionId" response header.
	 * 
	 * @param pageContext The tag context's page context.
	 * @return Returns true if the request is allowed to continue.  Otherwise,
	 *         false is returned indicating that the request should be 
	 *         redirected.
	 */
	public static boolean isAuthenticated(
			final PageContext pageContext)
	{
		String mjSessionId = null;
		HttpServletRequest request = 
			(HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = 
			(HttpServletResponse) pageContext.getResponse();
		HttpSession session = pageContext.getSession();
		CmsJspActionElement cms = 
			new CmsJspActionElement(pageContext, request, response);
		GcConnector gcConnector = getGcConnector(pageContext);
		LwsConnector lwsConnector = getLwsConnector(pageContext);
		// A non-null id on the session's connector skips the whole login path; only the response
		// header is written.
		mjSessionId = gcConnector.getSessionId();
		if (mjSessionId == null) {			
			// start the login process...
			
			mjSessionId = getRequestHeader(request, "MjSessionId");
			// if it's not in the headers, check the parameter list and see if
			// it was passed that way...
			if (mjSessionId == null) {
				mjSessionId = getRequestParameter(request, "MjSessionId");
			}			
			// An empty id counts as absent. A supplied id is set and then confirmed by login(); a
			// null result falls through to the form login below.
			if ((mjSessionId != null) && (mjSessionId.length() != 0)) {				
				// try to validate the inbound session ID...
				
				log.debug("Validating inbound MjSessionId");
				gcConnector.setSessionId(mjSessionId);
				mjSessionId = gcConnector.login();
			} else if (gcConnector.isAuthenticated()) {				
				// try logging in using the cached username/password...
				
				log.debug("Attempting login with cached credentials");
				mjSessionId = gcConnector.login();				
			}
			// START NORMAL LOGIN ------------------------------------------------------------------------------
			if (mjSessionId == null) {								
				// check the request for login credentials sent from the
				// login form...
				
				String user = request.getParameter("username");
				String pswd = request.getParameter("password");
				// Both fields must be present or no login is attempted. Only the first failed page
				// is kept as the REDIRECT target; later failures leave it unchanged.
				if ((user == null) || (pswd == null)) {
					log.warn("No credentials provided; authentication failed");					
					if (session.getAttribute(REDIRECT) == null) {
						String origin = cms.info("opencms.request.uri");
						session.setAttribute(REDIRECT, appendParameters(
								request, cms.link(origin)));
					}
					return false;
				}
				// Only the username is trimmed; the password is passed exactly as received.
				user = user.trim();
				log.debug("Attempting standard login for user: " + user);
				mjSessionId = gcConnector.login(user, pswd);
				if (mjSessionId == null) {
					log.warn("Unable to login; authentication failed");					
					if (session.getAttribute(REDIRECT) == null) {
						String origin = cms.info("opencms.request.uri");
						session.setAttribute(REDIRECT, appendParameters(
								request, cms.link(origin)));
					}
					return false;
				}
				
				// for a standard login attempt, also log the user in at the
				// LWS interface...
				
				Object lwsResult = lwsConnector.login(user, pswd);
				// An LWS failure does not fail authentication; the GC login alone decides.
				if (lwsResult == null) {
					// only log the failure; the request still continues
					log.error("LWS standard login failed: " + lwsConnector.getErrorMessage());
				}
				
			} else {				
				// for an SSO login attempt, also log the user in at the
				// LWS interface...
				
				Object lwsResult = lwsConnector.login();
				if (lwsResult == null) {
					// only log the failure; the request still continues
					log.error("LWS SSO login failed: " + lwsConnector.getErrorMessage());					
				}				
			}
			
			// END NORMAL LOGIN --------------------------------------------------------------------------------
			
			GlobalCatalog gc = gcConnector.getGlobalCatalog();
			// The request is refused without a catalog, even though a session id was obtained.
			if (gc == null) {
				log.error("GC catalog is null");
				return false;
			}
			// Preferences are looked up by the Base64 form of the user's email address.
			String userId = encodeB64(gc.getEmailAddress());
			Preferences preferences = fetchPreferences(request, userId);
			Boolean found = lwsConnector.setSelectedAccount(preferences.getSelectedAccount());
			// If LWS does not know the stored account, the account of the first owned, non-expired
			// domain is selected and saved. The lookup may give null, in which case null is
			// stored. If no domain qualifies, the stored selection stays as it was.
			if (!found) {
				log.debug("Selected account (" + preferences.getSelectedAccount() + ") not valid; reset to default");
				List<Domain> domains = gc.getDomains();
				if ((domains != null) && (domains.size() > 0)) {
					AccountList accounts = lwsConnector.getAccountList();
					for (Domain domain : domains) {
						if (domain.isOwner() && !domain.isExpired()) {
							Account favorite = accounts.getAccountByDomainId(domain.getId());
							lwsConnector.setSelectedAccount(favorite);
							preferences.setSelectedAccount(
									favorite == null ? null : favorite.getId());
							updatePreferences(response, userId, preferences);
							break;
						}
					}
				}
			}
		} 

		// pass the global catalog session id on in the response
		response.addHeader("MjSessionId", mjSessionId);
		return true;
	}

	/**
	 * Returns false when there is no catalog. Returns true when the user has no domains, since
	 * there is nothing to check. Otherwise the selected account's domain must exist in the catalog
	 * and not be expired. Messages are queued in the session so they can be shown after a
	 * redirect.
	 */
	public static boolean isAccountValid(
			final PageContext pageContext) 
	{
		List<MessageBean> messages = getMessages(pageContext);
		GcConnector gcConnector = getGcConnector(pageContext);
		LwsConnector lwsConnector = getLwsConnector(pageContext);
		GlobalCatalog gc = gcConnector.getGlobalCatalog();		
		if (gc == null) {
			return false;
		} else if ((gc.getDomains() == null) || (gc.getDomains().size() == 0)) {
			return true;
		}		
		Account account = lwsConnector.getSelectedAccount();
		// if no account is selected, clear the cache and retry once
		if (account == null) {
			log.warn("LWS: no account selected; retrying");
			// Clearing the cache makes LWS fetch the account data again; this retry happens only
			// once.
			lwsConnector.clearCache();
			account = lwsConnector.getSelectedAccount();
			if (account == null) {
				HttpServletResponse response = 
					(HttpServletResponse) pageContext.getResponse();
				List<Domain> domains = gc.getDomains();
				for (Domain domain : domains) {
					// A domain with status "3" produces the account-expired message instead of the
					// generic LWS error.
					if ("3".equals(domain.getStatus())) {
						log.warn("Account is disabled for " + gc.getDisplayName());
						MessageBean msg = new MessageBean(
								"account", "expired", "WARN", "FILE");
						messages.add(msg);
						try {
							// The method returns false whether or not the redirect succeeds.
							response.sendRedirect("/");
						} catch (IOException ioe) {
							log.error("root redirect failed", ioe);
						}
						return false;
					}
				}
				String msg = "LWS returned empty account list for " + 
					gc.getEmailAddress() + "; expected " + domains.size() + " accounts";
				log.error(msg);
				messages.add(new MessageBean("system", "lws", "ERROR", "FILE"));
				try {
					response.sendRedirect("/");
				} catch (IOException ioe) {
					log.error("root redirect failed", ioe);
				}
				return false;
			}
		}
		// A domain missing from the catalog is treated the same as an expired one. No redirect is
		// sent on this path; the message alone is queued.
		Domain domain = gc.getDomainById(account.getDomainGuid());
		if ((domain != null) && (!domain.isExpired())) {
			return true;
		}
		log.warn("Trial is expired for " + gc.getDisplayName());						
		MessageBean msg = new MessageBean("trial", "expired", "WARN", "FILE");
		messages.add(msg);
		return false;
	}
	
	/**
	 * Appends the request's parameters, URL-encoded as UTF-8, to url in the request map's order.
	 * The password is dropped. "?" is always added, so url must not already carry a query string.
	 * Example: "/x" with a=1 and b="2","3" gives "/x?a=1&b=2&b=3".
	 */
	public static String appendParameters(HttpServletRequest request, String url) {
		StringBuffer result = new StringBuffer(url);
		// Copied because the servlet parameter map is immutable, and the password entry has to be
		// removed.
		Map<String, String[]> pMap = new LinkedHashMap<String, String[]>(request.getParameterMap());
		pMap.remove("password"); // the login form's password stays out of the stored URL
		if ((pMap != null) && (pMap.size() > 0)) {
			result.append("?");
			Iterator<String> keys = pMap.keySet().iterator();
			// Entered only for a non-empty map, so the first next() always has a key. "&"
			// separates keys only while another key remains.
			while (true) {
				String key = keys.next();
				String[] values = request.getParameterValues(key);
				for (int i = 0; i < values.length; i++) {
					if (i > 0) {
						result.append("&");
					}
					// Java guarantees UTF-8 support, so the catch is not expected to run.
					try {
						result.append(URLEncoder.encode(key, "UTF-8"))
								.append("=")
								.append(URLEncoder.encode(values[i], "UTF-8"));
					} catch (UnsupportedEncodingException uec) {
						log.error("unsupported encoding", uec);
					}
				}
				if (keys.hasNext()) {
					result.append("&");
				} else {
					break;
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * Cache a form field by storing a name/value pair in the session. This is
	 * used so that if we need to do form validations, we don't lose user state
	 * between form requests.
	 * 
	 * @param request The inbound HTTP request.
	 * @param formId The form identifier.
	 * @param name The field name.
	 * @return Returns the value that was cached.
	 */
	public static String cacheFormField(
			final HttpServletRequest request, 
			final String formId, 
			final String name) 
	{
		// An absent parameter is cached as null, and a later fetch then returns null, not "".
		String result = request.getParameter(name);
		HttpSession session = request.getSession();
		Map<String, Map<String, String>> forms = getFormCache(session);
		Map<String, String> form = forms.get(formId);
		if (form == null) {
			form = new HashMap<String, String>();
			forms.put(formId, form);
		}
		form.put(name, result);
		return result;
	}
	
	/**
	 * Read a form field from the session cache.
	 * 
	 * @param request The inbound HTTP request.
	 * @param formId The form identifier.
	 * @param name The field name.
	 * @return Returns the value that is cached or an empty string if the form
	 *         is not found.
	 */
	public static String fetchFormField(
			final HttpServletRequest request, 
			final String formId, 
			final String name) 
	{
		// "" is returned only when the form itself is missing; a missing field in an existing form
		// yields null.
		String result = "";
		HttpSession session = request.getSession();
		Map<String, Map<String, String>> forms = getFormCache(session);
		Map<String, String> form = forms.get(formId);
		if (form != null) {
			result = form.get(name);
		}
		return result;
	}
	
	/**
	 * Retrieve the form cache from the session, allocating and storing a new
	 * one if none exists. The cache is keyed by the form identifier.
	 * 
	 * @param session The session to access.
	 * @return Returns the form cache object.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Map<String, String>> getFormCache(
			final HttpSession session) {
		Map<String, Map<String, String>> forms = 
			(Map<String, Map<String, String>>) session.getAttribute(FORMS);
		// Created lazily and stored, so callers change the session's map in place.
		if (forms == null) {
			forms = new HashMap<String, Map<String, String>>();
			session.setAttribute(FORMS, forms);
		}
		return forms;
	}
	
	/**
	 * Remove forms from the cache. If no form identifier is given, the whole
	 * form cache is removed.
	 * 
	 * @param session The active session.
	 * @param formId The form identifier.
	 */
	public static void dropForm(
			final HttpSession session,
			final String formId)
	{
		// A null formId drops every cached form.
		if (formId == null) {
			session.removeAttribute(FORMS);
		} else {
			Map<String, Map<String, String>> forms = getFormCache(session);
			forms.remove(formId);
		}
	}
	
	/**
	 * Allocate a new connector cache object. The allocated object is keyed by
	 * the name of the connector.
	 * 
	 * @param session The session to access.
	 * @return Returns the connector cache object.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getConnectorCache(
			final HttpSession session) {
		// Shared by every connector created in this session; logout removes it.
		Map<String, Object> cache = (Map<String, Object>) session.getAttribute(CACHE);
		if (cache == null) {
			log.debug("cache miss [connectorCache]");
			cache = new HashMap<String, Object>();			
			session.setAttribute(CACHE, cache);
		} else {
			log.debug("cache hit [connectorCache]");
		}
		return cache;
	}
	
	/**
	 * Allocate a new connector cache object. The allocated object is keyed by
	 * the name of the connector.
	 * 
	 * @param pageContext The tag context's page context.
	 * @return Returns the connector cache object.
	 */
	public static Map<String, Object> getConnectorCache(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		return getConnectorCache(session);
	}
		
	/**
	 * Retrieve the LwsConnector from the current session. If the connector is
	 * not already instantiated, instantiate it and place it in the session. In
	 * either case, make certain its locale matches our current locale.
	 * 
	 * @param pageContext The tag's page context.
	 * @return Returns the LwsConnector.
	 */
	public static LwsConnector getLwsConnector(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		LwsConnector lwsConnector = (LwsConnector) session.getAttribute(LWS);
		if (lwsConnector == null) {
			log.debug("cache miss [lwsConnector]");
			lwsConnector = 
				new LwsConnector(getConnectorCache(pageContext));
			session.setAttribute(LWS, lwsConnector);
		} else {
			log.debug("cache hit [lwsConnector]");
		}
		// Set on every call because the connector outlives the request, and each request may carry
		// a different locale.
		lwsConnector.setLocale(pageContext.getRequest().getLocale());
		return lwsConnector;
	}
	
	/**
	 * Retrieve the GcConnector from the current session. If the connector is
	 * not already instantiated, instantiate it and place it in the session. In
	 * either case, make certain its locale matches our current locale.
	 * 
	 * @param pageContext The tag's page context.
	 * @return Returns the GcConnector.
	 */
	public static GcConnector getGcConnector(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		GcConnector gcConnector = (GcConnector) session.getAttribute(GC);
		if (gcConnector == null) {
			log.debug("cache miss [gcConnector]");
			gcConnector = new GcConnector(getConnectorCache(pageContext));
			session.setAttribute(GC, gcConnector);
		} else {
			log.debug("cache hit [gcConnector]");
		}
		gcConnector.setLocale(pageContext.getRequest().getLocale());
		return gcConnector;
	}
	
	/**
	 * Same pattern as the other getters: the connector is created once per session and its locale
	 * is reset on each call.
	 */
	public static EcConnector getEcConnector(PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		EcConnector ecConnector = (EcConnector) session.getAttribute(EC);
		if (ecConnector == null) {
			log.debug("cache miss [ecConnector]");
			ecConnector = new EcConnector(getConnectorCache(pageContext));
			session.setAttribute(EC, ecConnector);
		} else {
			log.debug("cache hit [ecConnector]");
		}
		ecConnector.setLocale(pageContext.getRequest().getLocale());
		return ecConnector;
	}
	
	/**
	 * Retrieve the NvConnector from the current session. If the connector is
	 * not already instantiated, instantiate it and place it in the session. In
	 * either case, make certain its locale matches our current locale.
	 * 
	 * @param pageContext The tag's page context.
	 * @return Returns the NvConnector.
	 */
	public static NvConnector getNvConnector(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		NvConnector nvConnector =
			(NvConnector) session.getAttribute(NV);
		if (nvConnector == null) {
			log.debug("cache miss [nvConnector]");
			nvConnector = new NvConnector(getConnectorCache(pageContext));
			session.setAttribute(NV, nvConnector);
		} else {
			log.debug("cache hit [nvConnector]");
		}
		nvConnector.setLocale(pageContext.getRequest().getLocale());
		return nvConnector;
	}
	
	/**
	 * Retrieve the TxsConnector from the current session. If the connector is
	 * not already instantiated, instantiate it and place it in the session. In
	 * either case, make certain its locale matches our current locale.
	 * 
	 * @param pageContext The tag's page context.
	 * @return Returns the TxsConnector.
	 */
	public static TxsConnector getTxsConnector(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		TxsConnector txsConnector =
			(TxsConnector) session.getAttribute(TXS);
		if (txsConnector == null) {
			log.debug("cache miss [txsConnector]");
			txsConnector = new TxsConnector(getConnectorCache(pageContext));
			session.setAttribute(TXS, txsConnector);
		} else {
			log.debug("cache hit [txsConnector]");
		}
		txsConnector.setLocale(pageContext.getRequest().getLocale());
		return txsConnector;
	}

	/**
	 * Retrieve the AlfConnector from the current session. If the connector is
	 * not already instantiated, instantiate it and place it in the session. In
	 * either case, make certain its locale matches our current locale.
	 * 
	 * @param pageContext The tag's page context.
	 * @return Returns the AlfConnector.
	 */
	public static AlfConnector getAlfConnector(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		AlfConnector alfConnector =	(AlfConnector) session.getAttribute(ALF);
		if (alfConnector == null) {
			log.debug("cache miss [alfConnector]");
			alfConnector = new AlfConnector(getConnectorCache(pageContext));
			session.setAttribute(ALF, alfConnector);
		} else {
			log.debug("cache hit [alfConnector]");
		}
		alfConnector.setLocale(pageContext.getRequest().getLocale());
		return alfConnector;
	}
	
	/**
	 * Retrieve the messages list from the current session. If no messages list
	 * is found, one is instantiated and stored to the session. The message 
	 * object is used to store page-specific user messages bound to the session
	 * so they can be rendered after a redirect.
	 * 
	 * @param pageContext The tag's page context.
	 * @return Returns the message list from the session.
	 */
	@SuppressWarnings("unchecked")
	public static List<MessageBean> getMessages(
			final PageContext pageContext) {
		HttpSession session = pageContext.getSession();
		List<MessageBean> messages = (List<MessageBean>) session.getAttribute(MSGS);
		if (messages == null) {
			messages = new ArrayList<MessageBean>();
			session.setAttribute(MSGS, messages);
		}
		return messages;
	}
	
	/**
	 * Instance forms of the static getters, bound to this tag's pageContext.
	 */
	public Map<String, Object> getConnectorCache() {
		return getConnectorCache(pageContext);
	}
	
	public LwsConnector getLwsConnector() {
		return getLwsConnector(pageContext);
	}
	
	public EcConnector getEcConnector() {
		return getEcConnector(pageContext);
	}
	
	public GcConnector getGcConnector() {
		return getGcConnector(pageContext);
	}
	
	public TxsConnector getTxsConnector() {
		return getTxsConnector(pageContext);
	}
	
	public NvConnector getNvConnector() {
		return getNvConnector(pageContext);
	}
	
	public List<MessageBean> getMessages() {
		return getMessages(pageContext);
	}
	
	protected void clearProperties() {
		super.clearProperties();
	}
	
	protected void clearServiceState() {
		super.clearServiceState();
	}
	
}
