package com.prilenex.whitney.integration.alfresco;

import com.prilenex.common.util.Base64;
import com.prilenex.whitney.integration.connectors.GcConnector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.UserTransaction;

import org.alfresco.config.ConfigService;
import org.alfresco.i18n.I18NUtil;
import org.alfresco.model.ContentModel;
import org.alfresco.repo.security.authentication.AuthenticationComponent;
import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.cmr.security.AuthenticationService;
import org.alfresco.service.cmr.security.PersonService;
import org.alfresco.service.transaction.TransactionService;
import org.alfresco.web.app.Application;
import org.alfresco.web.app.servlet.AbstractAuthenticationFilter;
import org.alfresco.web.bean.repository.User;
import org.alfresco.web.config.LanguagesConfigElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * This custom Alfresco authentication filter provides HTTP BASIC and Prilenex SSO
 * token authentication. Unauthenticated requests are answered with a
 * WWW-Authenticate challenge.
 */
public class PrilenexSSOAuthenticationFilter extends AbstractAuthenticationFilter implements Filter {
	private static final String AUTHORIZATION = "Authorization";
	private static final String AUTHENTICATE = "WWW-Authenticate";
	private static final String AUTH_REALM = "Basic Realm=\"Prilenex Content Repository\"";

	private static final String LOCALE = "locale";

	/** The name of the resource bundle containing internationalised strings */
	public static final String MESSAGE_BUNDLE = "alfresco.messages.webclient";

	private static Log logger = LogFactory.getLog(PrilenexSSOAuthenticationFilter.class);

	// Servlet context
	private ServletContext context;

	// Login page to redirect to
	private String loginPage;

	// Authentication component
	private AuthenticationComponent authComponent;
	private AuthenticationService authService;

	// Transaction service
	private TransactionService transactionService;

	// Person service
	private PersonService personService;
	private NodeService nodeService;

	// Supported languages
	private List<String> m_languages;

	/**
	 * Milliseconds that a cached SSO token stays valid; the "timeout" init parameter overrides it.
	 */
	private long timeout = 180000; // 3 minutes default

	/**
	 * Empty construcator
	 */
	public PrilenexSSOAuthenticationFilter() {
	}

	@Override
	public void destroy() {
		
	}

	/**
	 * Run the filter
	 * 
	 * @param req
	 *            ServletRequest
	 * @param res
	 *            ServletResponse
	 * @param chain
	 *            FilterChain
	 * @exception IOException
	 * @exception ServletException
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpReq = (HttpServletRequest) req;
		HttpServletResponse httpRes = (HttpServletResponse) res;

		logger.info("Prilenex authentication activated; uri: " + httpReq.getRequestURI());
		
		// obtain current system time
		long now = System.currentTimeMillis();
		
		HttpSession httpSess = httpReq.getSession(true);

		// cache that holds API SessionId and authentication token
		@SuppressWarnings("unchecked")
		Map<String,UserTime> authCache = 
								(Map<String,UserTime>) context.getAttribute(AUTHORIZATION);

		// A new connector and cache for each request, so GC state is not carried between requests.
		Map<String,Object> cache = new HashMap<String,Object>();
		GcConnector gc = new GcConnector(cache);

		// fetch authentication header if present
		String authHdr = httpReq.getHeader("MjSessionId");
		
		if ((authHdr != null) && (authHdr.length() > 0)) {
			logger.debug("Authenticating user via MJ SSO token");

			// process cache
			UserTime userTime = null;
			// One map, shared through the servlet context by all requests, so every read and write
			// locks on it. Each token request also sweeps out entries older than timeout.
			synchronized (authCache) {
				List<String> expired = new ArrayList<String>();
				for (Map.Entry<String, UserTime> entry : authCache.entrySet()) {
					UserTime ut = entry.getValue();
										
					if (now - ut.getTime() > timeout) {
						expired.add(entry.getKey());
					}
					
					// only authenticate user if token matches
					if (entry.getKey().equals(authHdr) && now - ut.getTime() <= timeout) {
						userTime = ut;
					}
				}
			
				// remove expired entries
				for (String key : expired) {
					authCache.remove(key);
				}
			}

			
			// check cache
			if (userTime != null) {
				httpRes.addHeader("MjSessionId", authHdr);
				logger.debug("Using cached authentication for user: "+ userTime.getUser());
								
				chain.doFilter(setAuthenticatedUser(httpReq, httpSess, userTime.getUser()), res);
				
			} else {
				// auth halted unless user successful in logging in back to GC service
				gc.setSessionId(authHdr);

				String sessionId = gc.login();
				if (sessionId == null) {
					logger
							.warn("SSO authentication failed; "+ gc.getErrorMessage());
					// force re-authentication
					httpRes.addHeader(AUTHENTICATE, AUTH_REALM);
					httpRes.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				} else {
					// set/update response header
					httpRes.addHeader("MjSessionId", sessionId);

					// cache authentication token
					String userName = gc.getGlobalCatalog().getEmailAddress();
					synchronized (authCache) {
						authCache.put(sessionId, new UserTime(userName,now));
					}
					
					// reuse existing session
					User user = (User)httpSess.getAttribute("_alfAuthTicket");
					
					// When the same user is already bound to this session, only the security
					// context and locale are reset, and the transaction in setAuthenticatedUser is
					// skipped.
					if (user != null && user.getUserName().equals(userName)) {
						logger.debug("Binding SSO user to existing session: "+ userName);
						
						authComponent.clearCurrentSecurityContext();
						authComponent.setCurrentUser(user.getUserName());
						
						I18NUtil.setLocale(Application.getLanguage(httpSess));
						
						chain.doFilter(req, res);
					} else {
						logger.debug("Creating new session for SSO user: "+ userName);
						chain.doFilter(setAuthenticatedUser(httpReq, httpSess, userName), res);
					}	
				}				
			}	
		} else {
			// no auth token present, so assume user (or agent) wants BASIC 
			// access; fetch the authentication header and get to work!
			logger.debug("Handling HTTP BASIC authentication");
			String auth = httpReq.getHeader(AUTHORIZATION);
			// A missing header gets 401 with a Basic challenge so clients prompt for credentials.
			if (auth == null) {
				logger.warn("No credentials provided; sending WWW-Authenticate");
				httpRes.addHeader(AUTHENTICATE, AUTH_REALM);
				httpRes.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			} else {
				// The scheme test ignores case; the credentials are whatever follows the first
				// space.
				if (auth.toLowerCase().startsWith("basic")) {
					String credentials = new String(Base64.decode(auth.substring(auth.indexOf(" ") + 1)));
					// Splits at the first colon, so passwords may contain colons. Example:
					// "ann:a:b" gives user "ann" and password "a:b".
					int delim = credentials.indexOf(":");
					if (delim < 0) {
						logger.warn("HTTP authentication failed; malformed credentials");
						httpRes.sendError(HttpServletResponse.SC_UNAUTHORIZED);
						return;
					}
					// connect to the GC service and authenticate the user
					String sessionId = gc.login(credentials.substring(0,delim), 
												credentials.substring(delim+1));
					if (sessionId == null) {
						logger.warn("HTTP authentication failed; "+ gc.getErrorMessage());
						// halt the chain; failed HTTP BASIC login not worth proceeding
						httpRes.sendError(HttpServletResponse.SC_UNAUTHORIZED);
					} else {
						// set response header
						httpRes.addHeader("MjSessionId", sessionId);
						
						// cache authentication token
						String userName = gc.getGlobalCatalog().getEmailAddress();
						synchronized (authCache) {
							authCache.put(sessionId, new UserTime(userName,now));
						}
						logger.debug("Authenticated user: "+ userName);	
						
						chain.doFilter(setAuthenticatedUser(httpReq, httpSess, userName),res);
					}					
				} else {
					logger.warn("HTTP authentication failed; invalid Authorization header");
					// halt the chain
					httpRes.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				}				
			}			
		}
	}

	/**
	 * The user must be set as current before getCurrentTicket, which returns the current user's
	 * ticket. The returned wrapper carries that ticket and is passed down the chain in place of
	 * the original request.
	 */
	private HttpServletRequest setAuthenticatedUser(HttpServletRequest req, HttpSession httpSess, String userName) {
		PrilenexSSORequestWrapper wrapper = new PrilenexSSORequestWrapper(req);
		
		// clear existing security context
		authComponent.clearCurrentSecurityContext();
		
		// set user ID as current user
		authComponent.setCurrentUser(userName);
		
		// obtain the alfresco ticket for caching in the HTTP session
		UserTransaction tx = transactionService.getUserTransaction();
		NodeRef homeSpaceRef = null;
		User user;
		// Person, ticket and home folder are read in one transaction. Any failure rolls back and
		// is rethrown unchecked, including a person with no home folder, where getId on null
		// throws.
		try {
			tx.begin();
			user = new User(userName, authService.getCurrentTicket(),
					personService.getPerson(userName));
			homeSpaceRef = (NodeRef) nodeService.getProperty(personService
					.getPerson(userName), ContentModel.PROP_HOMEFOLDER);
			user.setHomeSpaceId(homeSpaceRef.getId());
			tx.commit();
		} catch (Throwable ex) {
			logger.error("Failed to authenticate user", ex);
			try {
				tx.rollback();
			} catch (Exception ex2) {
				logger.error("Failed to rollback transaction", ex2);
			}
			if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			} 
			
			throw new RuntimeException("Failed to set authenticated user", ex);
		}
		
		// store the User object in the session and mark it as externally authenticated
		httpSess.setAttribute("_alfAuthTicket",user);
		httpSess.setAttribute("_alfExternalAuth", Boolean.TRUE);
		
		wrapper.setTicket(authService.getCurrentTicket());
		logger.debug("SSO authentication complete");
		
		// apply the locale requested by the client
		Locale userLocale = parseAcceptLanguageHeader(req, m_languages);
		// Null when no accepted language is supported; the session then keeps its current locale.
		if (userLocale != null) {
			httpSess.setAttribute(LOCALE, userLocale);

			// remove any cached message bundle
			httpSess.removeAttribute(MESSAGE_BUNDLE);
		}

		// The thread locale is set from the session on every authenticated request.
		I18NUtil.setLocale(Application.getLanguage(httpSess));

		return wrapper;
	}

	/**
	 * Initialize the filter
	 * 
	 * @param args
	 *            FilterConfig
	 * @exception ServletException
	 */
	public void init(FilterConfig args) throws ServletException {
		context = args.getServletContext();
		// Created before any request is filtered, since doFilter expects this map to be present.
		context.setAttribute(AUTHORIZATION, new HashMap<String, UserTime>());
		
		// Timeout in milliseconds; a non-numeric value keeps the 180000 ms default.
		String authTimeout = context.getInitParameter("timeout");
		if (authTimeout != null) {
			try {
				timeout = Long.parseLong(authTimeout);
			} catch (NumberFormatException nfe) {
				logger.warn("Invalid timeout parameter ("+ authTimeout +"); using default");
			}
		}
		
		WebApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(context);
		
		ServiceRegistry serviceRegistry = (ServiceRegistry) ctx.getBean("ServiceRegistry");
		
		transactionService = serviceRegistry.getTransactionService();
		nodeService = serviceRegistry.getNodeService();
		
		authComponent = (AuthenticationComponent) ctx.getBean("authenticationComponent");
		
		authService = (AuthenticationService) ctx.getBean("authenticationService");
		
		personService = (PersonService) ctx.getBean("personService");
			
        //Retrieve the list of supported languages from the web client config
        ConfigService configService = (ConfigService) ctx.getBean("webClientConfigService");
        LanguagesConfigElement configElement = (LanguagesConfigElement) configService
                .getConfig("Languages").getConfigElement("languages");
            
        m_languages = configElement.getLanguages();
	}

	/**
	 * Get the login page uri
	 * 
	 * @return String
	 */
	private String getLoginPage() {
		if (loginPage == null) {
			loginPage = Application.getLoginPage(context);
		}
		return loginPage;
	}
	
	/**
	 * Holds a user name and the time, in ms, of the login that cached it. Cache hits do not
	 * refresh the time, so an entry expires timeout ms after login however often it is used.
	 */
	class UserTime {
		private String user;
		private Long time;
		
		public UserTime(String user, Long time) {
			setUser(user);
			setTime(time);
		}
		
		public String getUser() {
			return user;
		}

		public Long getTime() {
			return time;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public void setTime(Long time) {
			this.time = time;
		}
	}
}
