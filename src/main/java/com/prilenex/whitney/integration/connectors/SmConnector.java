package com.prilenex.whitney.integration.connectors;

import com.prilenex.whitney.integration.beans.sm.MappingSession;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** A SessionManager connector. */
public class SmConnector extends BaseConnector {
    /** Serial UID. */
    private static final long serialVersionUID = -4010386586391669924L;
    /** The logger. */
    private static final Log log = LogFactory.getLog(SmConnector.class);
    /** The session id (created during login). */
    private String token = null;

    public SmConnector() { }

    /**
     * @param connectorCache Cache.
     */
    public SmConnector(Map<String, Object> connectorCache) {
        super(connectorCache);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCache() {
        token = null;
    }

    /**
     * Logs into the Streamsage Session Manager server.
     *
     * This method also retrieves the user token which is considered a
     * session id.
     *
     * @return The session id (token).
     */
    @Override
    public String login() {
        // The user name is appended raw to the token URL, without encoding. With no user, the bare
        // URL is requested.
        String user = getUser();
        String url = getTokenURL();
        if (user != null) {
            url += user;
        }
        GetMethod login = new GetMethod(url);
        
        try {
            int status = getClient().executeMethod(configure(login));
            if (status == HttpStatus.SC_OK) {
                String resp = login.getResponseBodyAsString();
                // The token is taken from after "<token>" (7 characters) up to the last "<" in the
                // body. For the body "<token>abc</token>" this gives "abc".
                this.token = resp.substring(resp.indexOf("<token>") + 7);
                this.token = this.token.substring(0, this.token.lastIndexOf("<"));
                log.info("Received response ticket");
            } else {
                // On a non-200 reply the token field is left unchanged, so the previous token, or
                // null, is returned.
                setErrorMessage(localize("common.login.error", new Object[] {status, login.getStatusLine() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize("common.login.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            login.releaseConnection();
        }
        
        return token;
    }
    
    
    /**
     * TODO: Tailor to fit the  specific requirement
     * @param id the Unique id to identify the session
     * @return The mapping session, or null on failure.
     */
    public MappingSession findOrCreate(String id) {
        PostMethod post = new PostMethod(getSessionMgrURL() + id);
        MappingSession result = null;
        // These are set before configure(post) below runs, with the login token passed as the
        // password value.
        setUser("unused");
        setPswd(token);
        try {
            int status = getClient().executeMethod(configure(post));
            if (status == HttpStatus.SC_OK) {
                // Reading the body as a string first buffers it in HttpClient. The stream read
                // below then replays the same bytes, so this logging call can stay ahead of the
                // parse.
                log.info(post.getResponseBodyAsString());
                XStream xstream = createXStream();
                result = (MappingSession)xstream.fromXML(post.getResponseBodyAsStream());
            } else {
                log.warn(post.getStatusLine());
            }

        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".session.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            post.releaseConnection();

        }
        return result;
    }
    
    
    /**
     * TODO: Tailor to fit the  specific requirement
     * Upload the data to streamsage server.
     * @param sessionId Session id, usually issued by the server when a new session is created
     * @param content Data needs to be posted.
     * @return The mapping session, or null on failure.
     */
    public MappingSession loadDataIntoSession(String sessionId, String content) {
        PostMethod post = new PostMethod(getSessionMgrURL() + sessionId + "/contents");
        byte[] bytes = null;
        try {
            // Every JVM supports UTF-8. A null content string throws NullPointerException here,
            // before any request is made.
            bytes = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            log.error("content encoding failed", uee);
        }
        // The session id doubles as the file name of the single "data" part. The part charset is
        // UTF-8, and the content type is left to the library default.
        ByteArrayPartSource partSource = new ByteArrayPartSource(sessionId, bytes);
        Part[] parts = { new FilePart("data", partSource, null, "UTF-8") };
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        MappingSession result = null;
        setUser("unused");
        setPswd(token);
        
        try {
            int status = getClient().executeMethod(configure(post));
            if (status == HttpStatus.SC_OK) {
                log.info(post.getResponseBodyAsString());
                XStream xstream = createXStream();
                result = (MappingSession)xstream.fromXML(post.getResponseBodyAsStream());
            } else {
                log.warn(post.getStatusLine());
            }

        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".session.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            post.releaseConnection();
        }
        
        return result;
    }
    
    
    /**
     * Get the streamsage server token URL from the configuration.
     * @return The token URL.
     */
    private String getTokenURL() {
        return config.getString(getScope() + ".token");
    }
    
    
    /**
     * Get the streamsage session manager server URL from the configuration.
     * @return The session manager URL.
     */
    private String getSessionMgrURL() {
        return config.getString(getScope() + ".url");
    }

    /**
     * @return An XStream instance limited to the mapping session types.
     */
    private static XStream createXStream() {
        // As in the other connectors, NONE must come first because it wipes earlier permissions.
        // Only null, primitives, collections, maps, String, Date and the bean packages may then be
        // deserialized.
        XStream xstream = new XStream();
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[] {String.class, Date.class});
        xstream.allowTypesByWildcard(new String[] {"com.prilenex.whitney.integration.beans.**"});
        xstream.processAnnotations(MappingSession.class);
        return xstream;
    }

    /**
     * Just测试代码
     * @param args Command line arguments (unused).
     */
    public static void main(String[] args) {
        SmConnector sm = new SmConnector();
        sm.login("monkeyman", null);
        sm.findOrCreate("monkey");
    }

}
