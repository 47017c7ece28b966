/*
 * Stand-in for Alfresco's org.alfresco.service.ServiceRegistry, written for this project:
 * only the getters that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.service;

import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.transaction.TransactionService;

public interface ServiceRegistry {
	TransactionService getTransactionService();

	NodeService getNodeService();
}
