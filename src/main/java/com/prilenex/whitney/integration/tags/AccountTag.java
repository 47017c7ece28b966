package com.prilenex.whitney.integration.tags;

import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;
import com.prilenex.whitney.integration.beans.lws.Account;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtilsBean;

public class AccountTag extends PrilenexTagSupport {

  /** This class is Serializable. */
  private static final long serialVersionUID = -3616840576872775695L;
  public static final String DEFAULT_PROPERTY = "description";
  
  private String property = DEFAULT_PROPERTY;
  private String uri = null;
  
  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    AccountContext accountContext = (AccountContext) findAncestorWithClass(this, AccountContext.class);
    Account account = null;
    if (accountContext == null) {
      if (getUri() == null) {
        account = getLwsConnector().getSelectedAccount();
      } else {
        account = getLwsConnector().getAccount(getUri());
      }
    } else {
      account = accountContext.getCurrentAccount();
    }
    
    if (account != null) {
      GlobalCatalog globalCatalog = getGcConnector().getGlobalCatalog();
      Domain domain = (globalCatalog == null) ? null : globalCatalog.getDomainById(account.getDomainGuid());
      AccountWrapper accountWrapper = new AccountWrapper(account, domain);
      PropertyUtilsBean propertyUtil = new PropertyUtilsBean();
      try {
        Object property = propertyUtil.getSimpleProperty(accountWrapper, getProperty());
        if ((property != null) && (property.toString().trim().length() > 0)) {
          writeHtml(pageContext.getOut(), property.toString());
          return SKIP_BODY;
        }
      } catch(Exception ex) {
        throw new JspException(ex);
      }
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
    setUri(null);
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
   * Sets the account property name to retrieve.  Defaults to description.
   * @param property
   */
  public void setProperty(String property) {
    this.property = property;
  }


  /**
   * Gets the account URI.
   * @return String
   */
  public String getUri() {
    return uri;
  }
  /**
   * Sets the account URI.  If not provided, the currently
   * selected account is used.
   * @param uri String
   */
  public void setUri(String uri) {
    this.uri = uri;
  }

}
