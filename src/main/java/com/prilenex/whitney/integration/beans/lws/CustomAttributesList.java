package com.prilenex.whitney.integration.beans.lws;

import com.prilenex.whitney.integration.converters.CustomAttributesListConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.List;

/**
 * Bean representation of the custom attributes of an account or workspace:
 * a list of custom attribute groups.
 * @see com.prilenex.whitney.integration.converters.CustomAttributesListConverter
 */
@XStreamAlias("CustomAttributesList")
@XStreamConverter(CustomAttributesListConverter.class)
public class CustomAttributesList extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 8817396617452012853L;

  /** Custom attribute groups */
  private List<CustomAttributesGroup> items;

  /** @return the custom attribute groups */
  public List<CustomAttributesGroup> getItems() {
    return items;
  }

  /**
   * Set the custom attribute groups
   * @param items the custom attribute groups
   */
  public void setItems(List<CustomAttributesGroup> items) {
    this.items = items;
  }
}
