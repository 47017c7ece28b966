/*
 * Stand-in for Alfresco's org.alfresco.service.cmr.security.AuthenticationService, written
 * for this project: only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.service.cmr.security;

public interface AuthenticationService {
	/**
	 * @return the ticket of the current user (the same one while it is valid)
	 */
	String getCurrentTicket();
}
