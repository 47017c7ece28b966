package com.prilenex.whitney.integration.connectors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the service connectors.
 *
 * The connectors of one HTTP session share a cache: the user's credentials
 * and the global catalog session id kept there are seen by all of them, so
 * that a login at one service serves the others.
 */
public abstract class BaseConnector implements Serializable {
    /** Serial UID. */
    private static final long serialVersionUID = 1833106322456071512L;
    /** The logger. */
    private static final Log log = LogFactory.getLog(BaseConnector.class);
    /** Cache key of the user name. */
    public static final String USER = "User";
    /** Cache key of the password. */
    public static final String PSWD = "Pswd";
    /** Cache key of the global catalog session id. */
    public static final String SESSION_ID = "SessionId";
    /** The connector settings, keys being {@code <scope>.<name>}. */
    protected static final ResourceBundle config =
        ResourceBundle.getBundle("com.prilenex.whitney.integration.connectors");
    /** The cache shared by the connectors of a session. */
    private final Map<String, Object> cache;
    /** The locale of the user. */
    private Locale locale = Locale.ENGLISH;
    /** The last error message. */
    private String errorMessage;

    /**
     * Creates a connector with a cache of its own.
     */
    public BaseConnector() {
        this(new HashMap<String, Object>());
    }

    /**
     * @param cache The cache shared by the connectors of a session.
     */
    public BaseConnector(Map<String, Object> cache) {
        this.cache = cache;
    }

    /**
     * Logs into the service with the cached credentials or session id.
     *
     * @return A session id or token; null on failure.
     */
    public abstract String login();

    /**
     * Clears what the connector cached from its service.
     */
    public abstract void clearCache();

    /**
     * Caches the credentials, then logs into the service.
     *
     * @param user The user name.
     * @param pswd The password.
     * @return A session id or token; null on failure.
     */
    public String login(String user, String pswd) {
        setUser(user);
        setPswd(pswd);
        return login();
    }

    /**
     * Drops the session id and the credentials, then the connector's cache.
     */
    public void logout() {
        setSessionId(null);
        setUser(null);
        setPswd(null);
        clearCache();
    }

    /**
     * @return {@code true} if a session id or credentials are cached.
     */
    public boolean isAuthenticated() {
        return getSessionId() != null || getUser() != null;
    }

    /**
     * @return The connector's scope: the class name less "Connector", lower case.
     */
    public String getScope() {
        return getClass().getSimpleName().replace("Connector", "").toLowerCase();
    }

    /**
     * @return A client that answers a BASIC challenge with the cached credentials.
     */
    public HttpClient getClient() {
        return createClient(getUser(), getPswd());
    }

    /**
     * @param method The method to run as the system account.
     * @return A client that authenticates with the system account of the settings.
     */
    public HttpClient getSystemClient(HttpMethod method) {
        method.setDoAuthentication(true);
        return createClient(config.getString(getScope() + ".system.user"),
            config.getString(getScope() + ".system.pswd"));
    }

    private static HttpClient createClient(String user, String pswd) {
        HttpClient client = new HttpClient();
        if (user != null) {
            client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pswd));
            client.getParams().setAuthenticationPreemptive(true);
        }
        return client;
    }

    /**
     * Sets the session id and language headers of a method.
     *
     * @param method The method to configure.
     * @param <T> The method type.
     * @return The same method.
     */
    public <T extends HttpMethod> T configure(T method) {
        String sessionId = getSessionId();
        if (sessionId != null) {
            method.setRequestHeader("MjSessionId", sessionId);
        }
        method.setRequestHeader("Accept-Language", getLocale().toLanguageTag());
        return method;
    }

    /**
     * @param url The source URL.
     * @return The bytes at the URL.
     * @throws IOException if the source can't be read.
     */
    public byte[] readFile(String url) throws IOException {
        GetMethod get = new GetMethod(url);
        try {
            int status = getClient().executeMethod(configure(get));
            if (status != HttpStatus.SC_OK) {
                throw new IOException(localize("common.file.error", new Object[] {status, get.getStatusLine() }));
            }
            return get.getResponseBody();
        } finally {
            get.releaseConnection();
        }
    }

    /**
     * Copies a resource to a stream.
     *
     * @param uri The resource URI.
     * @param out The stream to write to.
     * @return The size of the resource; -1 on failure.
     */
    public Long getFile(String uri, OutputStream out) {
        long result = -1L;
        GetMethod get = new GetMethod(uri);
        try {
            int status = getClient().executeMethod(configure(get));
            if (status == HttpStatus.SC_OK) {
                InputStream in = get.getResponseBodyAsStream();
                byte[] buffer = new byte[8192];
                result = 0L;
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    result += n;
                }
            } else {
                setErrorMessage(localize("common.file.error", new Object[] {status, get.getStatusLine() }));
                log.warn(getErrorMessage());
            }
        } catch (IOException ex) {
            setErrorMessage(localize("common.file.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage() + "; [uri=" + uri + "]", ex);
        } finally {
            get.releaseConnection();
        }
        return result;
    }

    /**
     * Copies a resource to a stream, writing nothing on failure.
     *
     * @param uri The resource URI.
     * @param out The stream to write to.
     */
    public void pipeFile(String uri, OutputStream out) {
        getFile(uri, out);
    }

    /**
     * @param key The message key.
     * @return The message in the connector's locale.
     */
    public String localize(String key) {
        return localize(key, null);
    }

    /**
     * @param key The message key.
     * @param args The message arguments.
     * @return The formatted message in the connector's locale.
     */
    public String localize(String key, Object[] args) {
        ResourceBundle messages = ResourceBundle.getBundle("com.prilenex.whitney.integration.messages", getLocale());
        return new MessageFormat(messages.getString(key), getLocale()).format(args);
    }

    /**
     * @param ex An exception.
     * @return The short class name of the exception.
     */
    protected static String clsName(Throwable ex) {
        return ex.getClass().getSimpleName();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUser() {
        return (String) cache.get(USER);
    }

    public void setUser(String user) {
        cache.put(USER, user);
    }

    public String getPswd() {
        return (String) cache.get(PSWD);
    }

    public void setPswd(String pswd) {
        cache.put(PSWD, pswd);
    }

    public String getSessionId() {
        return (String) cache.get(SESSION_ID);
    }

    public void setSessionId(String sessionId) {
        cache.put(SESSION_ID, sessionId);
    }
}
