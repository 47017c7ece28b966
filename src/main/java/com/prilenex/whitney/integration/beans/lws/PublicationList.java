package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("Response")
public class PublicationList extends BaseBean {

  /** Serial Version UID */
  private static final long serialVersionUID = -4195157765449507972L;
  
  /** Publication list */
  @XStreamAlias("Items")
  private List<Publication> items;

  /** @return list of items */
  public List<Publication> getItems() {
    return items;
  }

  /**
   * Set item list
   * @param items the list of items
   */
  public void setItems(List<Publication> items) {
    this.items = items;
  }

  @Override
  public String toString() {
    if (items != null) {
      StringBuffer summary = new StringBuffer(getClass().getName()).append(" [publications] ");
      for (Publication item : items) {
        summary.append("\n").append(item.toString());
      }
      return summary.toString();
    }
    return super.toString();
  }
}
