/*
 * Maps an XML Identity element to a bean through XStream annotations. The session id, display
 * name, email address and activated flag are read from attributes, and the domains from a nested
 * list. The activated flag is stored as given, possibly null, but both of its readers return a
 * non-null Boolean.
 */
package com.prilenex.whitney.integration.beans.gc;

import com.prilenex.whitney.integration.converters.ExtendedBooleanConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.List;

/**
 * The identity of a Global Catalog user: the session, the user's names and
 * the user's domains.
 */
@XStreamAlias("Identity")
public class Identity extends BaseBean {

    private static final long serialVersionUID = -2127635360983394180L;

    @XStreamAlias("SessionId")
    @XStreamAsAttribute
    private String sessionId;

    @XStreamAlias("DisplayName")
    @XStreamAsAttribute
    private String displayName;

    @XStreamAlias("EmailAddress")
    @XStreamAsAttribute
    private String emailAddress;

    /**
     * ExtendedBooleanConverter turns the attribute text into the Boolean; when the attribute is
     * absent the field stays null.
     */
    @XStreamConverter(value = ExtendedBooleanConverter.class)
    @XStreamAlias("Activated")
    @XStreamAsAttribute
    private Boolean activated;

    @XStreamAlias("Domains")
    private List<Domain> domains;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * @return the activated flag; false when the catalog gave none.
     */
    public Boolean getActivated() {
        // Boolean.TRUE.equals maps both null and FALSE to false, so callers never get null; for
        // example, an Identity without an Activated attribute reads as false.
        return Boolean.TRUE.equals(activated);
    }

    /**
     * @return the activated flag; false when the catalog gave none.
     */
    public Boolean isActivated() {
        // Delegates to getActivated, so both accessor names give the same null-free answer.
        return getActivated();
    }

    /**
     * Keeps null as it is; only the getters turn it into false.
     */
    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public List<Domain> getDomains() {
        return domains;
    }

    public void setDomains(List<Domain> domains) {
        this.domains = domains;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer(this.getClass().getName());
        // getId comes from the base class; the session id is not included in this string.
        buff.append(" [id] ").append(getId());
        buff.append(" [displayName] ").append(getDisplayName());
        buff.append(" [emailAddress] ").append(getEmailAddress());
        buff.append(" [activated] ").append(getActivated());
        // Prints only the number of domains, 0 when the list is null, not their contents.
        buff.append(" [domains] ").append(domains == null ? 0 : domains.size());
        return buff.toString();
    }
}
