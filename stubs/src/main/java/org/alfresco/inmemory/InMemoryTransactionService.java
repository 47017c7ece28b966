/*
 * In-memory implementation of Alfresco's TransactionService for the example site, written for
 * this project: each call answers a new InMemoryUserTransaction.
 */
package org.alfresco.inmemory;

import javax.transaction.UserTransaction;

import org.alfresco.service.transaction.TransactionService;

public class InMemoryTransactionService implements TransactionService {
	public UserTransaction getUserTransaction() {
		return new InMemoryUserTransaction();
	}
}
