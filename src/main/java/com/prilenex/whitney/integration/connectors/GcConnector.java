/*
 * Logs into a global catalog server, parses the XML reply with a restricted XStream, and caches
 * the resulting catalog and its session id. login sends a GET to the scope's login URI. A 200
 * reply, or a 401 reply with a body, is parsed as either a GlobalCatalog or an ErrorResponse. A
 * parsed catalog is cached through setGlobalCatalog, and its session id is returned and stored
 * with setSessionId; other outcomes become a localized error message. getGlobalCatalog serves the
 * cache and, on a miss while authenticated, calls login to fill it; clearCache empties it.
 */
package com.prilenex.whitney.integration.connectors;

import com.prilenex.whitney.integration.beans.gc.ErrorResponse;
import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A global catalog connector.
 */
public final class GcConnector extends BaseConnector {
    /** Serial UID. */
    private static final long serialVersionUID = -3364370712576019686L;
    /** The logger. */
    private static final Log log = LogFactory.getLog(GcConnector.class);
    /** An instance of a Global Catalog. */
    private transient GlobalCatalog globalCatalog;

    public GcConnector() { }

    /**
     * @param cache Cache.
     */
    public GcConnector(Map<String, Object> cache) {
        super(cache);
    }

    /**
     * Logs into the global catalog server.
     *
     * This method also retrieves the catalog and extracts the session id
     * provided by the server.
     *
     * @return The session id if any.
     */
    @Override
    public String login() {
        String result = null;
        GetMethod login = new GetMethod(config.getString(getScope() + ".login.uri"));
        XStream xstream = createXStream();
        try {
            int status = getClient().executeMethod(configure(login));
            // Parsing goes ahead on 200, or on 401 when the reported body length is positive,
            // since a 401 may then carry an error document. For example, a 401 with length 80 is
            // parsed, while a 401 with length 0 or -1 (unknown), or a 500, is reported from the
            // status line.
            if (status != HttpStatus.SC_OK && (status != HttpStatus.SC_UNAUTHORIZED || login.getResponseContentLength() <= 0)) {
                setErrorMessage(localize("common.login.error", new Object[] {status, login.getStatusLine() }));
                log.warn(getErrorMessage());
            } else {
                // The body is parsed whatever the status passed above, and it is read before
                // finally releases the connection.
                Object response = xstream.fromXML(login.getResponseBodyAsStream());
                if (response instanceof GlobalCatalog) {
                    GlobalCatalog catalog = (GlobalCatalog)response;
                    result = catalog.getIdentity().getSessionId();
                    // A zero-length id counts as no session, but the catalog is still cached
                    // below.
                    if (result.length() == 0) {
                        result = null;
                        log.warn("Empty session id; catalog: " + catalog);
                    }
                    setGlobalCatalog(catalog);
                } else {
                    // Any other parsed type makes this cast throw ClassCastException, which the
                    // catch block records like a transport failure.
                    ErrorResponse error = (ErrorResponse)response;
                    setErrorMessage(localize("common.login.error", new Object[] {status, error.getMessage() }));
                    log.warn(getErrorMessage());
                }
            }

        } catch (Exception ex) {
            setErrorMessage(localize("common.login.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            login.releaseConnection();
        }

        // Runs after finally on every path, so any failure stores a null session id.
        setSessionId(result);
        return result;
    }

    /**
     * @return An XStream instance limited to the catalog response types.
     */
    private static XStream createXStream() {
        XStream xstream = new XStream();
        // NONE first removes every permission, so only the types allowed below can be built from
        // the XML.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[] {String.class, Date.class});
        xstream.allowTypesByWildcard(new String[] {"com.prilenex.whitney.integration.beans.**"});
        // Registers the annotations of the two response classes so their XML element names map to
        // these types.
        xstream.processAnnotations(GlobalCatalog.class);
        xstream.processAnnotations(ErrorResponse.class);
        return xstream;
    }

    /**
     * @return An instance of a global catalog. Can be null!
     */
    public GlobalCatalog getGlobalCatalog() {
        if (globalCatalog == null) {
            log.debug("cache miss [catalog]");
            // Without authentication no login is attempted and null is returned.
            if (isAuthenticated()) {
                login();
            }
        } else {
            log.debug("cache hit [catalog] " + globalCatalog.getEmailAddress());
        }
        return globalCatalog;
    }
    
    /**
     * Caches the global catalog.
     * @param globalCatalog The catalog to cache.
     */
    public void setGlobalCatalog(GlobalCatalog globalCatalog) {
        this.globalCatalog = globalCatalog;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation will clear the cached catalog.
     */
    @Override
    public void clearCache() {
        log.debug("clearing cache [catalog]");
        // Setting the catalog to null makes the next getGlobalCatalog call log in again if the
        // connector is authenticated.
        setGlobalCatalog(null);
    }
}
