package com.prilenex.whitney.integration.tags;

import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;
import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.OpenLink;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtilsBean;

public class MindManagerWebClientTag extends PrilenexTagSupport {

  /** This class is Serializable. */
  private static final long serialVersionUID = -238777167318715296L;
  public static final String DEFAULT_PROPERTY = "serverUrl";
  
  private String property = DEFAULT_PROPERTY;

  
  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    PropertyUtilsBean propertyUtil = new PropertyUtilsBean();
    try {
      Object property = propertyUtil.getSimpleProperty(this, getProperty());
      if ((property != null) && (property.toString().trim().length() > 0)) {
        writeHtml(pageContext.getOut(), property.toString());
        return SKIP_BODY;
      }
    } catch(Exception ex) {
      throw new JspException(ex);
    }
    
    // No value to write: the tag body is evaluated instead
    return EVAL_BODY_INCLUDE;
  }
  
  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
   */
  @Override
  public int doEndTag() throws JspException {
    return super.doEndTag();
  }


  /*
   * (non-Javadoc)
   * @see com.prilenex.whitney.integration.tags.PrilenexTagSupport#clearProperties()
   */
  @Override
  protected void clearProperties() {
    setProperty(DEFAULT_PROPERTY);
    super.clearProperties();
  }


  
  /**
   * Returns the property name to retrieve.
   * @return String
   */
  public String getProperty() {
    return property;
  }
  /**
   * Sets the property name of this tag to retrieve.  Defaults to server.
   * @param property
   */
  public void setProperty(String property) {
    this.property = property;
  }
  
  /**
   * Gets the domain for the given account.
   */
  private Domain getDomainForAccount(Account account) {
    GlobalCatalog globalCatalog = getGcConnector().getGlobalCatalog();
    return (globalCatalog == null) ? null : globalCatalog.getDomainById(account.getDomainGuid());
  }
 
  
  /**
   * Gets the user id.
   * @return String
   */
  public String getUserid() {
      String result = "";
      Account acc = getLwsConnector().getSelectedAccount();
      if (acc != null) {
          Domain domain = getDomainForAccount(acc);
          if (domain != null) {
              result = domain.getUserName();
          }
      }
      return result;
  }
  
  
  /**
   * Gets the password.
   * @return String
   */
  public String getPassword() {
      String result = "";
      Account acc = getLwsConnector().getSelectedAccount();
      if (acc != null) {
        Domain domain = getDomainForAccount(acc);
        if (domain != null) {
          result = domain.getPassword();
        }
      }
      return result;
  }
  
  
  /**
   * Gets the domain GUID from the selected account's open link.
   * @return String
   */
  public String getDomainId() {
      String result = "";
      Account sa = getLwsConnector().getSelectedAccount();
      if (sa != null) {
          OpenLink lnk = getLwsConnector().getOpenLink(sa.getOpenLinkUri());
          if (lnk != null) {
              result = lnk.getDomainGuid();
          }
      }
      return result;
  }
  

  
  /**
   * Gets the user name from the global catalog.
   * @return String
   */
  public String getUserName() {
      GlobalCatalog globalCatalog = getGcConnector().getGlobalCatalog();
      return (globalCatalog == null) ? "" : globalCatalog.getDisplayName();
  }
  
  
  /**
   * Gets the account name.
   * @return String
   */
  public String getAccountName() {
      Account sa = getLwsConnector().getSelectedAccount();
      return (sa == null) ? "" : sa.getDescription();
  }
  
  
  /**
   * Gets the selected workspace ID from the account.
   * @return String
   */
  public String getSelectedWorkspaceId() {
      Account sa = getLwsConnector().getSelectedAccount();
      return (sa == null) ? "" : sa.getSelectedWorkspaceId();
  }
  
  
  /**
   * Gets the selected document ID from the account.
   * @return String
   */
  public String getSelectedDocumentId() {
      Account sa = getLwsConnector().getSelectedAccount();
      return (sa == null) ? "" : sa.getSelectedDocumentId();
  }
  
  
  /**
   * Gets the selected topic ID from the account.
   * @return String
   */
  public String getSelectedTopicId() {
      Account sa = getLwsConnector().getSelectedAccount();
      return (sa == null) ? "" : sa.getSelectedTopicId();
  }
  
  
  /**
   * Gets the domain URL.
   * @return String
   */
  public String getDomainUrl() {
      String result = "";
      Account sa = getLwsConnector().getSelectedAccount();
      if (sa != null) {
        Domain domain = getDomainForAccount(sa);
        if (domain != null) {
          result = domain.getUrl();
        }
      }
      return result;
  }
  
  
  
  /**
   * Gets the server URL from the EC connector.
   * @return String
   */
  public String getServerUrl() {
      return getEcConnector().getServerUrl();
  }
  
  
}
