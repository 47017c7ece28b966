/*
 * In-memory implementation of Alfresco's ServiceRegistry for the example site, written for
 * this project: the Spring bean "ServiceRegistry", holding the services set as its properties.
 */
package org.alfresco.inmemory;

import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.transaction.TransactionService;

public class InMemoryServiceRegistry implements ServiceRegistry {
	private TransactionService transactionService;
	private NodeService nodeService;

	public TransactionService getTransactionService() {
		return transactionService;
	}

	public void setTransactionService(TransactionService transactionService) {
		this.transactionService = transactionService;
	}

	public NodeService getNodeService() {
		return nodeService;
	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}
}
