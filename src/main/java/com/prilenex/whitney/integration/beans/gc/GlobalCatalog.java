/*
 * Maps the GetIdentityInformationResponse element onto a bean holding one Identity. Its accessors
 * delegate to that Identity and return null, or false for the activation flags, when none is set.
 * Because getId() is overridden to read the identity's id, the inherited equals, hashCode and
 * compareTo compare identity ids rather than the inherited Id attribute.
 */
package com.prilenex.whitney.integration.beans.gc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("GetIdentityInformationResponse")
public class GlobalCatalog extends BaseBean {

    private static final long serialVersionUID = 3138984073479356902L;

    @XStreamAlias("Identity")
    private Identity identity;

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public String toString() {
        if (identity != null)
            return new StringBuffer(this.getClass().getName()).append(" [identity] ").append(getIdentity().toString())
                .toString();
        return super.toString();
    }

    public String getDisplayName() {
        return identity == null ? null : identity.getDisplayName();
    }

    public List<Domain> getDomains() {
        return identity == null ? null : identity.getDomains();
    }

    public String getEmailAddress() {
        return identity == null ? null : identity.getEmailAddress();
    }

    public String getId() {
        return identity == null ? null : identity.getId();
    }

    public String getSessionId() {
        return identity == null ? null : identity.getSessionId();
    }

    public Boolean isActivated() {
        // A missing identity gives false rather than null.
        return identity == null ? false : identity.isActivated();
    }

    public Boolean getActivated() {
        return identity == null ? false : identity.getActivated();
    }
    
    public Domain getDomainById(String guid) {
        Domain result = null;
        List<Domain> domains = this.getDomains();
        
        // A null guid, or a null domain list (including when no identity is set), returns null.
        if (guid == null || domains == null) return result;
 
        // The first domain whose id equals guid wins, so later duplicates are never returned; no
        // match leaves null.
        for (Domain domain: domains) {
            if (guid.equals(domain.getId())) {
                result = domain;
                break;
            }
        }
        
        return result; 
    }
}
