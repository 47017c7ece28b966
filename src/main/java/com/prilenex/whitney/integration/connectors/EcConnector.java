/*
 * Fetches a client configuration string from the login URI configured under the connector's scope,
 * and keeps it in a transient field until clearCache empties it. getClientConfiguration loads it
 * lazily: on a miss it calls login only when the connector reports itself authenticated. login
 * stores the response body only on HTTP 200. Failures are recorded as a localized error message
 * and logged rather than thrown.
 */
package com.prilenex.whitney.integration.connectors;

import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A connector that retrieves a client configuration from the server.
 */
public final class EcConnector extends BaseConnector {
    /** Serial UID. */
    private static final long serialVersionUID = 4218342267379155274L;
    /** The logger. */
    private static final Log log = LogFactory.getLog(EcConnector.class);
    /** The cached client configuration. */
    private transient String clientConfiguration;

    public EcConnector() { }

    /**
     * @param cache Cache.
     */
    public EcConnector(Map<String, Object> cache) {
        super(cache);
    }

    /** {@inheritDoc} */
    @Override
    public String login() {
        String result = null;
        // The configuration key is the scope followed by .login.uri, so each scope reads its own
        // login address.
        GetMethod login = new GetMethod(config.getString(getScope() + ".login.uri"));

        try {
            int status = getClient().executeMethod(configure(login));
            // Only a 200 reply caches the body; any other status leaves the cached value unchanged
            // and records the status together with the response body as the error.
            if (status == HttpStatus.SC_OK) {
                setClientConfiguration(login.getResponseBodyAsString());
            } else {
                setErrorMessage(localize("common.login.error", new Object[] {
                    status, login.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize("common.login.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            // Runs on every path, including after an exception, so the connection used by the
            // request is always released.
            login.releaseConnection();
        }

        return result;
    }

    /**
     * @return Client configuration.
     */
    public String getClientConfiguration() {
        // A null left by a failed login triggers another login on the next call, so each read
        // retries while the connector is authenticated.
        if (clientConfiguration == null && isAuthenticated()) {
            login();
        }
        return clientConfiguration;
    }
    
    /**
     * @param clientConfiguration The client configuration to cache.
     */
    public void setClientConfiguration(String clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
    }

    /**
     * @return Server URL.
     */
    public String getServerUrl() {
        return config.getString(getScope() + ".server.url");
    }

    /**
     * {@inheritDoc}
     *
     * This implementation will clear the client configuration.
     */
    @Override
    public void clearCache() {
        log.debug("clearing cache [accountList]");
        // Setting the field to null makes the next getClientConfiguration call log in again.
        setClientConfiguration(null);
    }

}
