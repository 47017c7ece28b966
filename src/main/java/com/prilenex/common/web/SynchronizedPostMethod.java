package com.prilenex.common.web;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Synchronized method that defaults to not being executing.
 */
public class SynchronizedPostMethod extends PostMethod {

    /**
     * Whether or not the method is executing.
     */
    private volatile boolean executing = false;

    /**
     * Constructor.
     */
    public SynchronizedPostMethod() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param uri target.
     */
    public SynchronizedPostMethod(String uri) {
        super(uri);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int execute(final HttpState state, final HttpConnection conn)
                    throws HttpException, IOException {
        int result = 0;
        // The monitor is held for the whole request, so only one thread runs this method object at
        // a time. Other callers block here until it returns.
        synchronized (this) {
            this.setExecuting(true);   // Executing...
            try {
                result = super.execute(state, conn);
            } catch (HttpException he) {
                throw he;
            } catch (IOException ioe) {
                throw ioe;
            } finally {
                // The flag is reset and waiters are woken even when execute throws. A thread in
                // wait() on this object resumes only after this block exits.
                this.setExecuting(false); // Executed.
                this.notifyAll();  // Wake up threads waiting on this method
            }
        }
        return result;
    }

    /**
     * Whether or not the the method thinks it is executing.
     * 
     * @return true if excuting.
     */
    public boolean isExecuting() {
        // This volatile read is unsynchronized, so it can be polled while another thread holds the
        // monitor in execute.
        return executing;
    }

    /**
     * @param executing the executing to set
     */
    public synchronized void setExecuting(boolean executing) {
        this.executing = executing;
    }
    
}
