package com.prilenex.whitney.integration.tags;

import com.prilenex.common.util.PropertyComparator;
import com.prilenex.whitney.integration.beans.lws.Account;
import com.prilenex.whitney.integration.beans.lws.AccountList;

import java.util.Collections;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.BeanComparator;

public class AccountListTag extends PrilenexTagSupport implements AccountContext {

  private String orderBy = "description";
  private boolean ascending = true;
  private boolean ignoreAlphaCase = true;
  
  private Iterator<Account> iterator = null;
  private Account currentAccount = null;

  
  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    AccountList accounts = getLwsConnector().getAccountList();
    if (accounts == null)
      return SKIP_BODY;

    PropertyComparator propComp = new PropertyComparator(isAscending(), isIgnoreAlphaCase());
    Collections.sort(accounts.getItems(), new BeanComparator(getOrderBy(), propComp));

    if (accounts.getItems().size() > 0) {
      iterator = accounts.getItems().iterator();
      setCurrentAccount(iterator.next());
      return EVAL_BODY_INCLUDE;
    }
    return SKIP_BODY;
  }
  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
   */
  public int doAfterBody() throws JspException {
    if ((iterator != null) && (iterator.hasNext())) {
      setCurrentAccount(iterator.next());
      return EVAL_BODY_AGAIN;
    }
    return SKIP_BODY;
  }


  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
   */
  @Override
  public int doEndTag() throws JspException {
    return super.doEndTag();
  }

  /* (non-Javadoc)
   * @see com.prilenex.whitney.integration.tags.PrilenexTagSupport#clearProperties()
   */
  @Override
  protected void clearProperties() {
    setOrderBy("description");
    setCurrentAccount(null);
    iterator = null;
    super.clearProperties();
  }

  /**
   * Returns the name of the bean property used for ordering.
   * @return String
   */
  public String getOrderBy() {
    return orderBy;
  }
  /**
   * Sets the name of the bean property used for ordering.
   * @param orderBy the property name
   */
  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }

  /*
   * (non-Javadoc)
   * @see com.prilenex.whitney.integration.tags.AccountContext#getCurrentAccount()
   */
  public Account getCurrentAccount() {
    return currentAccount;
  }

  /**
   * Sets the current Account bean for this iterator.
   * @param currentAccount Account
   */
  public void setCurrentAccount(Account currentAccount) {
    this.currentAccount = currentAccount;
  }

  /**
   * This will be true if collection sorted in ascending order.
   * It is always false if accounts are ordered in descending order.
   * @return the ascending
   */
  public boolean isAscending() {
    return ascending;
  }

  /**
   * Set collection sort order.  Defaults to ascending.
   * @param ascending
   */
  public void setAscending(boolean ascending) {
    this.ascending = ascending;
  }

  /**
   * If true, account comparisons should ignore case.
   * @return ignoreAlphaCase
   */
  public boolean isIgnoreAlphaCase() {
    return ignoreAlphaCase;
  }

  /**
   * Set this to true to have account comparisons ignore case.
   * Any case differences will be indeterminate in the sort order.
   * @param ignoreAlphaCase
   */
  public void setIgnoreAlphaCase(boolean ignoreAlphaCase) {
    this.ignoreAlphaCase = ignoreAlphaCase;
  }

  
}
