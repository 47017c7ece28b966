package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Xml bean representation of a color of a topic or relationship in Whitney.
 */
@XStreamAlias("Color")
public class Color extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 3304271937626384911L;

}
