package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Xml bean representation of a URI reference in Whitney.
 */
@XStreamAlias("Ref")
public class Reference extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 7598709412866065779L;

}
