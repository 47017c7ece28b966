package com.prilenex.whitney.integration.connectors;

import com.prilenex.whitney.integration.beans.nv.Result;
import com.prilenex.whitney.integration.beans.nv.ResultSet;
import com.prilenex.whitney.integration.beans.nv.Value;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A Netviewer connector.
 */
public final class NvConnector extends BaseConnector {
    /** Serial UID. */
    private static final long serialVersionUID = -2635835565295641182L;
    /** The default language, used for meeting invites. */
    public static final String DEFAULT_LANG = "en";
    /** The first n characters of customer's display name to use in display name. */
    public static final int MAX_NAME = 40;
    /** The logger. */
    private static final Log log = LogFactory.getLog(NvConnector.class);
    /** The Netviewer token obtained during login. */
    private transient String netviewerToken;

    public NvConnector() { }

    /**
     * @param cache Cache.
     */
    public NvConnector(Map<String, Object> cache) {
        super(cache);
    }

    /**
     * Logs into the Netviewer server and returns a response ticket (id).
     *
     * @return The response ticket (id).
     */
    @Override
    public String login() {
        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".challenge.rpc"));
        // These arguments fill {0} to {4} of the ".challenge.rpc" pattern, so their order must
        // match it. Only the MD5 of client id plus shared secret goes into the URL, never the
        // secret itself.
        Object[] args = new Object[] {
            getVersion(),
            getRequestId(),
            getClientId(),
            hashMD5(getClientId() + getSharedSecret()),
            getContractId(),
        };
        String url = msg.format(args);

        // execute the request
        String result = null;
        // A new restricted XStream is built for each request, so no parser state carries over
        // between calls.
        XStream xstream = createXStream();
        GetMethod login = new GetMethod(url);

        try {
            int status = getClient().executeMethod(login);
            if (status == HttpStatus.SC_OK) {
                // An HTTP 200 is not enough on its own. A non-zero status code inside the result
                // set also counts as a failure.
                ResultSet resultSet = (ResultSet)xstream.fromXML(login.getResponseBodyAsStream());
                if (resultSet.getRequest().getStatusCode() == 0) {
                    // The token is the first value of the first result, with the CDATA markers
                    // removed as plain text. An empty result list throws
                    // IndexOutOfBoundsException, which the catch below reports, and null is
                    // returned.
                    result = resultSet.getResults().get(0).getValues().get(0).getValue().replace("<![CDATA[", "").replace("]]>", "");
                    // The token lives only on this instance. It is transient, so it is not
                    // serialized, and clearCache() resets it to null.
                    setNetviewerToken(result);
                } else {
                    setErrorMessage(localize(getScope() + ".challenge.error", new Object[] {
                        resultSet.getRequest().getStatusCode(), resultSet.getRequest().getStatusText() }));
                    log.warn(getErrorMessage());
                }

            } else {
                setErrorMessage(localize(getScope() + ".challenge.error", new Object[] {
                    status, login.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".challenge.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            // This runs on every path, so the connection is released even when parsing or the
            // request throws.
            login.releaseConnection();
        }

        // Null means failure; getErrorMessage() then holds the localized reason.
        return result;
    }

    /**
     * Returns a session id for a previously obtained response ticket (id).
     *
     * @param challenge The response ticket obtained using #login().
     *
     * @return The session id.
     */
    public String getSessionId(String challenge) {
        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".session.rpc"));
        // The challenge goes into the hash rather than the URL. The server's challenge plus the
        // shared secret is hashed, which fills {3} of ".session.rpc".
        Object[] args = new Object[] {
            getVersion(),
            getRequestId(),
            getClientId(),
            hashMD5(challenge + getSharedSecret()),
        };
        String url = msg.format(args);

        // execute the request
        String result = null;
        XStream xstream = createXStream();
        GetMethod session = new GetMethod(url);

        try {
            int status = getClient().executeMethod(session);
            if (status == HttpStatus.SC_OK) {
                ResultSet resultSet = (ResultSet)xstream.fromXML(session.getResponseBodyAsStream());
                if (resultSet.getRequest().getStatusCode() == 0) {
                    // The session id is extracted the same way as the login token: first value of
                    // the first result, CDATA markers stripped.
                    result = resultSet.getResults().get(0).getValues().get(0).getValue().replace("<![CDATA[", "").replace("]]>", "");
                } else {
                    setErrorMessage(localize(getScope() + ".session.error", new Object[] {
                        resultSet.getRequest().getStatusCode(), resultSet.getRequest().getStatusText() }));
                    log.warn(getErrorMessage());
                }

            } else {
                setErrorMessage(localize(getScope() + ".session.error", new Object[] {
                    status, session.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".session.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            session.releaseConnection();
        }

        return result;
    }

    /**
     * Initializes a meeting on the server.
     *
     * @param sessionId The netviewer session id.
     * @param subject Subject of the meeting.
     *
     * @return The id of the created meeting, if any.
     */
    public String initializeMeeting(String sessionId, String subject) {
        String encodedSubject = subject;

        try {
            // The subject is a URL query value, so it is encoded before formatting. A null subject
            // throws NullPointerException here, outside the later catch. Every JVM supports UTF-8,
            // so the raw-subject fallback only applies if the checked exception fires.
            encodedSubject = URLEncoder.encode(subject, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            log.error("encoding problem", uee);
        }

        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".meeting.rpc"));

        // These thirteen arguments map to {0} to {12} of ".meeting.rpc" in exactly this order. The
        // start time is always "0", and the encoded subject is last.
        Object[] args = new Object[] {
            getVersion(),
            getRequestId(),
            getClientId(),
            sessionId,
            getCustomerId(),
            getContractId(),
            getSubContractId(),
            getCustomerKey(),
            getContentData(),
            getStartTime(),
            getDuration(),
            getForcedDurationLimit(),
            encodedSubject
        };
        String url = msg.format(args);

        // execute the request
        String result = null;
        XStream xstream = createXStream();
        GetMethod init = new GetMethod(url);

        try {
            int status = getClient().executeMethod(init);
            if (status == HttpStatus.SC_OK) {
                ResultSet resultSet = (ResultSet)xstream.fromXML(init.getResponseBodyAsStream());
                if (resultSet.getRequest().getStatusCode() == 0) {
                    result = resultSet.getResults().get(0).getValues().get(0).getValue().replace("<![CDATA[", "").replace("]]>", "");
                } else {
                    setErrorMessage(localize(getScope() + ".initialize.error", new Object[] {
                        resultSet.getRequest().getStatusCode(), resultSet.getRequest().getStatusText() }));
                    log.warn(getErrorMessage());
                }

            } else {
                setErrorMessage(localize(getScope() + ".initialize.error", new Object[] {
                    status, init.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".initialize.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            init.releaseConnection();
        }

        return result;
    }

    /**
     * Composes a meeting URL using the given data.
     *
     * @param participantId The participant id.
     * @param language The language code.
     * @param isModerator {@code true} if the given attendee is the moderator.
     * 
     * @return The URL.
     */
    public String getMeetingUrl(String participantId, String language, boolean isModerator) {
        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".meeting.url"));

        // {0} is the role word "moderator" or "participant", {1} is a language code the server
        // accepts, and {2} is the participant id, inserted without URL encoding.
        Object[] args = new Object[] {
            isModerator ? "moderator" : "participant",
            normalizeLanguageCode(language),
            participantId
        };

        return msg.format(args);
    }

    /**
     * Invites a participant to the given meeting.
     * 
     * @param sessionId The netviewer session id.
     * @param meetingId The meeting id.
     * @param userId The attendee's netviewer user id.
     * @param name The name of the attendee.
     * @param isModerator {@code true} if the given attendee is the moderator.
     * 
     * @return The participant id.
     */
    public String inviteToMeeting(String sessionId, String meetingId, String userId, String name, boolean isModerator) {
        // The name is cut to MAX_NAME characters before encoding, so the limit counts characters,
        // not encoded length. A 55-character name keeps its first 40, and encoding can then make
        // it longer: a space becomes "+", and a non-ASCII character becomes several %XX triplets.
        // A null name throws NullPointerException.
        String encodedName = name.substring(0, name.length() > MAX_NAME ? MAX_NAME : name.length());

        try {
            encodedName = URLEncoder.encode(encodedName, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            log.error("encoding problem", uee);
        }

        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".invite.rpc"));

        // These eleven arguments map to {0} to {10} of ".invite.rpc". The role comes from the
        // ".moderator.true" or ".moderator.false" key, and the customer token is always an empty
        // string.
        Object[] args = new Object[] {
            getVersion(),
            getRequestId(),
            getClientId(),
            sessionId,
            meetingId,
            userId,
            encodedName,
            getProfileName(),
            getRole(isModerator),
            getCustomerToken(),
            getContentData()
        };

        String url = msg.format(args);

        // execute the request
        String result = null;
        XStream xstream = createXStream();
        GetMethod invite = new GetMethod(url);

        try {
            int status = getClient().executeMethod(invite);
            if (status == HttpStatus.SC_OK) {
                ResultSet resultSet = (ResultSet)xstream.fromXML(invite.getResponseBodyAsStream());
                if (resultSet.getRequest().getStatusCode() == 0) {
                    result = resultSet.getResults().get(0).getValues().get(0).getValue().replace("<![CDATA[", "").replace("]]>", "");
                } else {
                    setErrorMessage(localize(getScope() + ".invite.error", new Object[] {
                        resultSet.getRequest().getStatusCode(), resultSet.getRequest().getStatusText() }));
                    log.warn(getErrorMessage());
                }

            } else {
                setErrorMessage(localize(getScope() + ".invite.error", new Object[] {
                    status, invite.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
            }
        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".invite.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        } finally {
            invite.releaseConnection();
        }

        return result;
    }

    /**
     * Removes a participant from a meeting.
     * 
     * @param sessionId The netviewer session id.
     * @param meetingId The meeting id.
     * @param participantId The participant id.
     *
     * @return {@code true} if successful; {@code false} otherwise.
     */
    public boolean revokeFromMeeting(String sessionId, String meetingId, String participantId) {
        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".revoke.rpc"));

        Object[] args = new Object[] {
            getVersion(),
            getRequestId(),
            getClientId(),
            sessionId,
            meetingId,
            participantId
        };

        String url = msg.format(args);

        // execute the request
        boolean result = true;
        XStream xstream = createXStream();
        GetMethod revoke = new GetMethod(url);

        try {
            int status = getClient().executeMethod(revoke);
            if (status == HttpStatus.SC_OK) {
                ResultSet resultSet = (ResultSet)xstream.fromXML(revoke.getResponseBodyAsStream());
                // Revoking has no result value. Success is decided by the status code alone, and
                // every failure path below sets the result to false.
                result = resultSet.getRequest().getStatusCode() == 0;
                if (!result) {
                    setErrorMessage(localize(getScope() + ".revoke.error", new Object[] {
                        resultSet.getRequest().getStatusCode(), resultSet.getRequest().getStatusText() }));
                    log.warn(getErrorMessage());
                }
            } else {
                setErrorMessage(localize(getScope() + ".revoke.error", new Object[] {
                    status, revoke.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
                result = false;
            }
        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".revoke.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
            result = false;
        } finally {
            revoke.releaseConnection();
        }

        return result;
    }

    /**
     * Cancels a meeting.
     * 
     * @param sessionId The netviewer session id.
     * @param meetingId The meeting id.
     *
     * @return {@code true} if successful; {@code false} otherwise.
     */
    public boolean cancelMeeting(String sessionId, String meetingId) {
        // build URL
        MessageFormat msg = new MessageFormat(config.getString(getScope() + ".cancel.rpc"));

        Object[] args = new Object[] {
            getVersion(),
            getRequestId(),
            getClientId(),
            sessionId,
            meetingId
        };

        String url = msg.format(args);

        // execute the request
        boolean result = true;
        XStream xstream = createXStream();
        GetMethod cancel = new GetMethod(url);

        try {
            int status = getClient().executeMethod(cancel);
            if (status == HttpStatus.SC_OK) {
                ResultSet resultSet = (ResultSet)xstream.fromXML(cancel.getResponseBodyAsStream());
                // As with revoke, only the status code decides success. Non-200 replies and
                // exceptions both return false.
                result = resultSet.getRequest().getStatusCode() == 0;
                if (!result) {
                    setErrorMessage(localize(getScope() + ".cancel.error", new Object[] {
                        resultSet.getRequest().getStatusCode(), resultSet.getRequest().getStatusText() }));
                    log.warn(getErrorMessage());
                }
            } else {
                setErrorMessage(localize(getScope() + ".cancel.error", new Object[] {
                    status, cancel.getResponseBodyAsString() }));
                log.warn(getErrorMessage());
                result = false;
            }
        } catch (Exception ex) {
            setErrorMessage(localize(getScope() + ".cancel.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
            result = false;
        } finally {
            cancel.releaseConnection();
        }

        return result;
    }

    /**
     * @return The server hostname.
     */
    public String getHost() {
        return config.getString(getScope() + ".host");
    }

    /**
     * @return The server port.
     */
    public String getPort() {
        return config.getString(getScope() + ".port");
    }

    /**
     * @return An XStream instance limited to the result set types.
     */
    private static XStream createXStream() {
        XStream xstream = new XStream();
        // NONE clears every permission added before it, so it must come first. Everything after it
        // is a whitelist: null, primitives, collections, maps, String, Date and the bean packages.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[] {String.class, Date.class});
        xstream.allowTypesByWildcard(new String[] {"com.prilenex.whitney.integration.beans.**"});
        // Registers the aliases declared on ResultSet and the types it references, so server
        // element names map to the bean classes.
        xstream.processAnnotations(ResultSet.class);
        return xstream;
    }

    /**
     * @param source Data to encode.
     * @return Data hash.
     */
    protected String hashMD5(String source) {
        StringBuffer result = new StringBuffer();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            // getBytes() uses the platform default charset. Non-ASCII input therefore hashes to
            // the server's value only where both sides encode it the same way.
            algorithm.update(source.getBytes());
            byte[] md5 = algorithm.digest();
            for (int i = 0; i < md5.length; ++i) {
                // Masking with 0xFF turns the signed byte into 0 to 255. Single digits are padded,
                // so byte -1 gives "ff", byte 10 gives "0a", and the full hash is 32 hex
                // characters.
                String hash = Integer.toHexString(0xFF & md5[i]);
                result.append(hash.length() < 2 ? "0" : "").append(hash);
            }
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform provides MD5, but if it were missing, an empty string would be
            // returned and the error message set.
            setErrorMessage(localize(getScope() + ".md5.error", new Object[] {clsName(ex), ex.getLocalizedMessage() }));
            log.error(getErrorMessage(), ex);
        }

        return result.toString().toLowerCase();
    }

    /**
     * @return The version of the API.
     */
    public String getVersion() {
        return config.getString(getScope() + ".version");
    }

    /**
     * @return The request id.
     */
    public String getRequestId() {
        return config.getString(getScope() + ".requestId");
    }

    /**
     * @return The client id.
     */
    public String getClientId() {
        return config.getString(getScope() + ".clientId");
    }

    /**
     * @return The shared secret.
     */
    public String getSharedSecret() {
        return config.getString(getScope() + ".secret");
    }

    /**
     * @return The contract id.
     */
    public String getContractId() {
        return config.getString(getScope() + ".contractId");
    }

    /**
     * @return The sub-contract id.
     */
    public String getSubContractId() {
        return config.getString(getScope() + ".subContractId");
    }

    /**
     * @return The customer id.
     */
    public String getCustomerId() {
        return config.getString(getScope() + ".customerId");
    }

    /**
     * @return The customer key.
     */
    public String getCustomerKey() {
        return config.getString(getScope() + ".customerKey");
    }

    /**
     * @return The content data id.
     */
    public String getContentData() {
        return config.getString(getScope() + ".contentData");
    }

    /**
     * @return The start time.
     */
    public String getStartTime() {
        return "0";
    }

    /**
     * @return The duration.
     */
    public String getDuration() {
        return config.getString(getScope() + ".duration");
    }

    /**
     * @return The forced duration limit.
     */
    public String getForcedDurationLimit() {
        return config.getString(getScope() + ".forcedDurationLimit");
    }

    /**
     * @return The profile name.
     */
    public String getProfileName() {
        return config.getString(getScope() + ".profileName");
    }

    /**
     * @return An individual user id.
     */
    public String getUserId() {
        // The user id is the prefix plus the time of day. At 14:03:07.045 the suffix is
        // "140307045". The value repeats every day, and two calls in the same millisecond get the
        // same id.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS");
        String timestamp = sdf.format(new Date());
        return config.getString(getScope() + ".userPrefix") + timestamp;
    }

    /**
     * @param isModerator {@code true} for the moderator role.
     * @return Role code. 
     */
    public String getRole(boolean isModerator) {
        return config.getString(getScope() + ".moderator." + isModerator);
    }

    /**
     * TODO: provide parametrized
     * @return A customer token.
     */
    public String getCustomerToken() {
        return "";
    }

    /**
     * @param lang The language code.
     * @return A lanugage code recognized by the server.
     */
    public String normalizeLanguageCode(String lang) {
        // Tokens are split on whitespace and matched case-insensitively, but the caller's spelling
        // is returned. A null, empty or unknown code, or an empty list, yields DEFAULT_LANG.
        String result = DEFAULT_LANG;
        StringTokenizer languageCodes = new StringTokenizer(config.getString(getScope() + ".validLanguageCodes"));

        while (languageCodes.hasMoreTokens()) {
            String token = languageCodes.nextToken();
            if (token.equalsIgnoreCase(lang)) {
                result = lang;
                break;
            }
        }

        return result;
    }

    /**
     * @return the netviewerToken
     */
    public String getNetviewerToken() {
        return netviewerToken;
    }


    /**
     * @param netviewerToken the netviewerToken to set
     */
    public void setNetviewerToken(String netviewerToken) {
        this.netviewerToken = netviewerToken;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation will clear the Netviewer token.
     */
    @Override
    public void clearCache() {
        log.debug("clearing cache [accountList]");
        // Only the token is cleared. The next login() obtains a new one.
        setNetviewerToken(null);
    }
}
