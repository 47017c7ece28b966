package com.prilenex.whitney.integration.connectors;

import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A connector that logs into Alfresco and keeps the ticket it answers.
 */
public final class AlfConnector extends BaseConnector {
    /** Serial UID. */
    private static final long serialVersionUID = -6019325481437271094L;
    /** The logger. */
    private static final Log log = LogFactory.getLog(AlfConnector.class);
    /** The cached Alfresco ticket. */
    private transient String ticket;

    public AlfConnector() { }

    /**
     * @param cache Cache.
     */
    public AlfConnector(Map<String, Object> cache) {
        super(cache);
    }

    /**
     * Logs into Alfresco with the cached credentials.
     *
     * @return The Alfresco ticket; null on failure.
     */
    @Override
    public String login() {
        GetMethod login = new GetMethod(config.getString(getScope() + ".login.uri"));
        ticket = null;

        try {
            int status = getClient().executeMethod(configure(login));
            if (status == HttpStatus.SC_OK) {
                String resp = login.getResponseBodyAsString();
                ticket = resp.substring(resp.indexOf("<ticket>") + 8, resp.indexOf("</ticket>"));
            } else {
                setErrorMessage(localize("common.login.error", new Object[] {status, login.getStatusLine() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize("common.login.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            login.releaseConnection();
        }

        return ticket;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation will clear the Alfresco ticket.
     */
    @Override
    public void clearCache() {
        log.debug("clearing cache [ticket]");
        ticket = null;
    }
}
