/*
 * In-memory implementation of Alfresco's AuthenticationService for the example site, written
 * for this project: one ticket per user ("TICKET_" and a random UUID) for the current user of
 * the authentication component. Property: authenticationComponent.
 */
package org.alfresco.inmemory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.alfresco.repo.security.authentication.AuthenticationComponent;
import org.alfresco.repo.security.authentication.AuthenticationException;
import org.alfresco.service.cmr.security.AuthenticationService;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InMemoryAuthenticationService implements AuthenticationService {
	private static Log logger = LogFactory.getLog(InMemoryAuthenticationService.class);

	private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();

	private AuthenticationComponent authenticationComponent;

	/**
	 * @throws AuthenticationException
	 *             when there is no current user
	 */
	public String getCurrentTicket() {
		String userName = authenticationComponent.getCurrentUserName();
		if (userName == null) {
			throw new AuthenticationException("No current user");
		}
		return tickets.computeIfAbsent(userName, user -> {
			String ticket = "TICKET_" + UUID.randomUUID();
			logger.debug("Issued " + ticket + " to " + user);
			return ticket;
		});
	}

	public AuthenticationComponent getAuthenticationComponent() {
		return authenticationComponent;
	}

	public void setAuthenticationComponent(AuthenticationComponent authenticationComponent) {
		this.authenticationComponent = authenticationComponent;
	}
}
