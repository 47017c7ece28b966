/*
 * In-memory UserTransaction for the example site's TransactionService, written for this
 * project: no resources, it only tracks its state (begin once, then commit or roll back).
 */
package org.alfresco.inmemory;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

public class InMemoryUserTransaction implements UserTransaction {
	private int status = Status.STATUS_NO_TRANSACTION;
	private int timeout;

	/**
	 * Unlike a JTA transaction manager, where a finished transaction leaves the thread free to
	 * begin again, the status here stays committed or rolled back, so begin succeeds only once.
	 */
	public synchronized void begin() throws NotSupportedException {
		if (status != Status.STATUS_NO_TRANSACTION) {
			throw new NotSupportedException("The transaction has already begun");
		}
		status = Status.STATUS_ACTIVE;
	}

	public synchronized void commit() throws RollbackException {
		checkActive();
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			status = Status.STATUS_ROLLEDBACK;
			throw new RollbackException("The transaction was marked for rollback");
		}
		status = Status.STATUS_COMMITTED;
	}

	public synchronized void rollback() {
		checkActive();
		status = Status.STATUS_ROLLEDBACK;
	}

	public synchronized void setRollbackOnly() {
		checkActive();
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	public synchronized int getStatus() {
		return status;
	}

	public synchronized void setTransactionTimeout(int seconds) {
		timeout = seconds;
	}

	public synchronized int getTransactionTimeout() {
		return timeout;
	}

	private void checkActive() {
		if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
			throw new IllegalStateException("No active transaction");
		}
	}
}
