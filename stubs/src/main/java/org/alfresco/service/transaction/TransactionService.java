/*
 * Stand-in for Alfresco's org.alfresco.service.transaction.TransactionService, written for
 * this project: only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.service.transaction;

import javax.transaction.UserTransaction;

public interface TransactionService {
	/**
	 * @return a new transaction, not yet begun
	 */
	UserTransaction getUserTransaction();
}
