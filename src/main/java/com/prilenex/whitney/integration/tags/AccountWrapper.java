package com.prilenex.whitney.integration.tags;

import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.lws.Account;

import java.util.Date;

/**
 * Account bean combined with the Domain bean of its global catalog entry.
 */
public class AccountWrapper extends Account {

  private static final long serialVersionUID = -3834930850614929968L;
  private Domain domain;

  public AccountWrapper() {
    super();
  }

  /**
   * Constructor copying Account properties and setting Domain.
   * @param account
   * @param domain
   */
  public AccountWrapper(Account account, Domain domain) {
    super();
    if (account != null) {
      super.setCurrentUserUri(account.getCurrentUserUri());
      super.setDescription(account.getDescription());
      super.setId(account.getId());
      super.setDomainGuid(account.getDomainGuid());
      super.setDomainScopeId(account.getDomainScopeId());
      super.setName(account.getName());
      super.setOpenLinkUri(account.getOpenLinkUri());
      super.setUri(account.getUri());
      super.setUsersUri(account.getUsersUri());
      super.setCreateMaps(account.canCreateMaps());
      super.setCreateWorkspaces(account.canCreateWorkspaces());
      super.setWorkspacesUri(account.getWorkspacesUri());
      super.setCustomAttributesList(account.getCustomAttributesList());
      super.setCustomAttributesUri(account.getCustomAttributesUri());
      super.setXmlns(account.getXmlns());
    }
    setDomain(domain);
  }



  /**
   * @return the domain
   */
  public Domain getDomain() {
    return domain;
  }

  /**
   * Sets the Domain bean.
   * @param domain the domain to set
   */
  public void setDomain(Domain domain) {
    this.domain = domain;
  }

  
  /**
   * Gets the expiration date from the domain.
   * @return Date
   */
  public Date getExpirationDate() {
    return (domain == null) ? null : domain.getExpirationDate();
  }
  /**
   * Gets the moderator boolean from the domain.
   * @return Boolean
   */
  public Boolean getModerator() {
    return (domain == null) ? null : domain.getModerator();
  }
  /**
   * Gets the name from the domain description.
   * @return String
   */
  @Override
  public String getName() {
    return (domain == null) ? null : domain.getDescription();
  }
  /**
   * Gets the owner boolean from the domain.
   * @return Boolean
   */
  public Boolean getOwner() {
    return (domain == null) ? null : domain.getOwner();
  }
  /**
   * Gets the moderator boolean from the domain.
   * @return Boolean
   */
  public Boolean isModerator() {
    return (domain == null) ? null : domain.isModerator();
  }
  /**
   * Gets the owner boolean from the domain.
   * @return Boolean
   */
  public Boolean isOwner() {
    return (domain == null) ? null : domain.isOwner();
  }
  /**
   * Gets the remaining trial days from the domain.
   * @return Long
   */
  public Long getTrialDaysRemaining() {
    return (domain == null) ? 0L : domain.getTrialDaysRemaining().longValue();
  }
  /**
   * Gets the status from the domain.
   * @return String
   */
  public String getStatus() {
    return (domain == null) ? null : domain.getStatus();
  }
  /**
   * Sets the expiration date on the domain.
   * @param expirationDate  Date
   */
  public void setExpirationDate(Date expirationDate) {
    if (domain != null)
      domain.setExpirationDate(expirationDate);
  }
  /**
   * Sets the moderator boolean on the domain.
   * @param moderator  Boolean
   */
  public void setModerator(Boolean moderator) {
    if (domain != null)
      domain.setModerator(moderator);
  }
  /**
   * Sets the name as the domain description.
   * @param name  String
   */
  @Override
  public void setName(String name) {
    if (domain != null)
      domain.setDescription(name);
  }
  /**
   * Sets the owner boolean on the domain.
   * @param owner  Boolean
   */
  public void setOwner(Boolean owner) {
    if (domain != null)
      domain.setOwner(owner);
  }
  
  
  
  /**
   * Gets the domain password.
   * @return String
   */
  public String getPassword() {
        return (domain == null) ? null : domain.getPassword(); 
    }
    /**
     * Gets the domain URL.
     * @return String
     */
    public String getUrl() {
        return (domain == null) ? null : domain.getUrl(); 
    }
    /**
     * Gets the domain username.
     * @return String
     */
    public String getUserName() {
        return (domain == null) ? null : domain.getUserName(); 
    }
    /**
     * Sets the password.
     * @param password  String
     */
    public void setPassword(String password) {
        if (domain != null)
            domain.setPassword(password); 
    }
    /**
     * Sets the URL.
     * @param url String
     */
    public void setUrl(String url) {
        if (domain != null)
            domain.setUrl(url); 
    }
    /**
     * Sets the username.
     * @param userName String.
     */
    public void setUserName(String userName) {
        if (domain != null)
            domain.setUserName(userName); 
    }

    
    
    /**
     * Gets the apartment ID from the domain.
     * @return String
     */
    public String getAptId() {
    	return (domain == null) ? null : domain.getApartmentId();
    }
    /**
     * Sets the apartment ID.
     * @param aptId   String
     */
    public void setAptId(String aptId) {
	if (domain != null)
	    domain.setApartmentId(aptId);
    }
    /**
     * Gets the apartment owner boolean from the domain.
     * @return Boolean
     */
    public Boolean isAptOwner() {
    	return getAptOwner();
    }
    /**
     * Gets the apartment owner boolean from the domain.
     * @return Boolean
     */
    public Boolean getAptOwner() {
    	return (domain == null) ? null : domain.isOwner();
    }
    /**
     * Sets the owner boolean on the domain.
     * @param isAptOwner  Boolean
     */
    public void setAptOwner(Boolean isAptOwner) {
	if (domain != null)
	    domain.setOwner(isAptOwner);
    }
    /**
     * Gets the trial boolean from the domain.
     * @return Boolean
     */
    public Boolean isTrial() {
        return (domain == null) ? null : domain.isTrial();
    }
    /**
     * Gets the trial boolean from the domain.
     * @return Boolean
     */
    public Boolean getTrial() {
        return (domain == null) ? null : domain.getTrial();
    }
    /**
     * Sets the trial boolean on the domain.
     * @param isTrial  boolean
     */
    public void setTrial(boolean isTrial) {
        if (domain != null)
            domain.setTrial(isTrial);
    }
    /**
     * Sets the status on the domain.
     * @param status  String
     */
    public void setStatus(String status) {
        if (domain != null)
            domain.setStatus(status);
    }
    
    
    /**
     * Gets the visited flag from the domain.
     * @return Boolean
     */
    public Boolean getVisited() {
        return (domain != null) ? domain.isVisited() : Boolean.TRUE;
    }
    /**
     * Gets the visited flag from the domain.
     * @return Boolean
     */
    public Boolean isVisited() {
        return getVisited();
    }
    /**
     * Sets the visited flag on the domain.
     * @param visited  Boolean
     */
    public void setVisited(Boolean visited) {
        if (domain != null)
            domain.setVisited(visited);
    }
    
    
    /**
     * Gets the userCompliant field from the accountUsage of the domain.
     * @return Boolean
     */
    public Boolean getUserCompliant() {
        return (domain != null) ? domain.getAccountUsage().isUserCompliant() : Boolean.TRUE;
    }
    /**
     * Gets the userCompliant field from the accountUsage of the domain.
     * @return Boolean
     */
    public Boolean isUserCompliant() {
        return getUserCompliant();
    }
    /**
     * Gets the confCompliant field from the accountUsage of the domain.
     * @return Boolean
     */
    public Boolean getConfCompliant() {
        return (domain != null) ? domain.getAccountUsage().isConfCompliant() : Boolean.TRUE;
    }
    /**
     * Gets the confCompliant field from the accountUsage of the domain.
     * @return Boolean
     */
    public Boolean isConfCompliant() {
        return getConfCompliant();
    }
    
}
