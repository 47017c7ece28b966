/*
 * Stand-in for Alfresco's
 * org.alfresco.repo.security.authentication.AbstractAuthenticationComponent, written for this
 * project: the members that PrilenexSSOAuthenticationImpl and PrilenexSSOAuthenticationFilter
 * use. The current user is kept per thread, as Alfresco's security context is.
 */
package org.alfresco.repo.security.authentication;

public abstract class AbstractAuthenticationComponent implements AuthenticationComponent {
	/** The user name of Alfresco's guest */
	public static final String GUEST_USER_NAME = "guest";

	private static final ThreadLocal<String> currentUser = new ThreadLocal<String>();

	/**
	 * Logs the guest in when the implementation allows it; any other user through
	 * authenticateImpl.
	 */
	public void authenticate(String userName, char[] password) throws AuthenticationException {
		if (GUEST_USER_NAME.equalsIgnoreCase(userName)) {
			if (!implementationAllowsGuestLogin()) {
				throw new AuthenticationException("Guest authentication is not allowed");
			}
			setCurrentUser(GUEST_USER_NAME);
		} else {
			authenticateImpl(userName, password);
		}
	}

	/**
	 * Checks the password; on success sets the user as the current user.
	 * 
	 * @throws AuthenticationException
	 *             when the user can't be authenticated
	 */
	protected abstract void authenticateImpl(String userName, char[] password) throws AuthenticationException;

	/**
	 * @return whether the guest may log in
	 */
	protected abstract boolean implementationAllowsGuestLogin();

	public void setCurrentUser(String userName) {
		if (userName == null) {
			throw new AuthenticationException("User name is required");
		}
		currentUser.set(userName);
	}

	public String getCurrentUserName() {
		return currentUser.get();
	}

	public void clearCurrentSecurityContext() {
		currentUser.remove();
	}
}
