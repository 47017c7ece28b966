package com.prilenex.whitney.integration.alfresco;

import com.prilenex.whitney.integration.connectors.GcConnector;

import org.alfresco.repo.security.authentication.AbstractAuthenticationComponent;
import org.alfresco.repo.security.authentication.AuthenticationException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This custom Alfresco authentication implementation provides simple HTTP BASIC
 * authentication
 */
public class PrilenexSSOAuthenticationImpl extends
		AbstractAuthenticationComponent {

	private static Log logger = LogFactory.getLog(PrilenexSSOAuthenticationImpl.class);

	/**
	 * Authenticates the user against the GC service and sets them as the
	 * current user on success.
	 */
	@Override
	protected void authenticateImpl(String userName, char[] password)
			throws AuthenticationException {
		logger.debug("Prilenex authentication activated; user: "+ userName);

		GcConnector gc = new GcConnector();
		String sessionId = gc.login(userName, new String(password));	
		if (sessionId != null) {
			setCurrentUser(userName);
		} else {
			throw new AuthenticationException(gc.getErrorMessage());
		}				
	}
	
	@Override
	protected boolean implementationAllowsGuestLogin() {
		return true;
	}

}
