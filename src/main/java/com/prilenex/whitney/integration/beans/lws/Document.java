package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Bean representation of a document (map or other file) in a workspace, as
 * LWS answers its upload.
 */
@XStreamAlias("Document")
public class Document extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = -4471035917256650437L;

  /** URI of the OpenLink of the document */
  @XStreamAlias("OpenLinkRef")
  private String openLinkUri;

  /** @return the URI of the OpenLink */
  public String getOpenLinkUri() {
    return openLinkUri;
  }

  /**
   * Set the URI of the OpenLink
   * @param openLinkUri the URI of the OpenLink
   */
  public void setOpenLinkUri(String openLinkUri) {
    this.openLinkUri = openLinkUri;
  }
}
