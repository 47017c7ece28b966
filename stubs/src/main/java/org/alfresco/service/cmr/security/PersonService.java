/*
 * Stand-in for Alfresco's org.alfresco.service.cmr.security.PersonService, written for this
 * project: only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.service.cmr.security;

import org.alfresco.service.cmr.repository.NodeRef;

public interface PersonService {
	/**
	 * @return the person node of the user, created when missing
	 */
	NodeRef getPerson(String userName);
}
