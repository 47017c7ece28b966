/*
 * Stand-in for Alfresco's org.alfresco.repo.security.authentication.AuthenticationException,
 * written for this project: a failed authentication, with its message.
 */
package org.alfresco.repo.security.authentication;

public class AuthenticationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
