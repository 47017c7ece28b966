package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Map;

/**
 * Bean representation of one group of custom attributes: attribute names to
 * their values.
 */
@XStreamAlias("CustomAttributesGroup")
public class CustomAttributesGroup extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = -2385174020931775642L;

  /** Attribute names to their values */
  @XStreamAlias("Attributes")
  private Map<String, String> attributes;

  /** @return the attribute names to their values */
  public Map<String, String> getAttributes() {
    return attributes;
  }

  /**
   * Set the attributes
   * @param attributes the attribute names to their values
   */
  public void setAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
  }
}
