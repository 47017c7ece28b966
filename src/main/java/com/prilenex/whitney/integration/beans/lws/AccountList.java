package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * Bean representation of the account list LWS answers for the user at its
 * root.
 */
@XStreamAlias("Response")
public class AccountList extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 5904719214935218160L;

  /** Account list */
  @XStreamAlias("Items")
  private List<Account> items;

  /** @return list of items */
  public List<Account> getItems() {
    return items;
  }

  /**
   * Set item list
   * @param items the list of items
   */
  public void setItems(List<Account> items) {
    this.items = items;
  }

  /**
   * Gets the account of the given Global Catalog domain.
   * @param domainId the GUID of the domain
   * @return the first account whose domain GUID is {@code domainId}
   *         (ignoring case); null if none is
   */
  public Account getAccountByDomainId(String domainId) {
    if (domainId == null || items == null) {
      return null;
    }
    for (Account item : items) {
      if (domainId.equalsIgnoreCase(item.getDomainGuid())) {
        return item;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    if (items != null) {
      StringBuffer summary = new StringBuffer(getClass().getName()).append(" [accounts] ");
      for (Account item : items) {
        summary.append("\n").append(item.toString());
      }
      return summary.toString();
    }
    return super.toString();
  }
}
