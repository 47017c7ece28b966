/*
 * Stand-in for Alfresco's org.alfresco.repo.security.authentication.AuthenticationComponent,
 * written for this project: the members that PrilenexSSOAuthenticationFilter calls, and the
 * current user name that the authentication service issues tickets for.
 */
package org.alfresco.repo.security.authentication;

public interface AuthenticationComponent {
	/**
	 * Checks the user's password and makes the user the current user.
	 * 
	 * @throws AuthenticationException
	 *             when the user can't be authenticated
	 */
	void authenticate(String userName, char[] password) throws AuthenticationException;

	/**
	 * Makes the user the current user of this thread, without a password.
	 */
	void setCurrentUser(String userName);

	/**
	 * @return the current user of this thread, or null
	 */
	String getCurrentUserName();

	/**
	 * Forgets the current user of this thread.
	 */
	void clearCurrentSecurityContext();
}
