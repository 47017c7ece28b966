package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Xml bean representation of a Shape in Whitney.
 */
@XStreamAlias("Shape")
public class Shape extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = -1624190456369987153L;

  /** Bottom margin */
  @XStreamAlias("BottomMargin")
  private String bottomMargin;
  
  /** Left margin */
  @XStreamAlias("LeftMargin")
  private String leftMargin;
  
  /** Right margin */
  @XStreamAlias("RightMargin")
  private String rightMargin;
  
  /** Top margin */
  @XStreamAlias("TopMargin")
  private String topMargin;
  
  /** Vertical bottom margin */ 
  @XStreamAlias("VerticalBottomMargin")
  private String verticalBottomMargin;
  
  /** Vertical left margin */ 
  @XStreamAlias("VerticalLeftMargin")
  private String verticalleftMargin;
  
  /** Vertical right margin */ 
  @XStreamAlias("VerticalRightMargin")
  private String verticalrightMargin;
  
  /** Vertical top margin */ 
  @XStreamAlias("VerticalTopMargin")
  private String verticaltopMargin;

  /** @return the bottom margin */
  public String getBottomMargin() {
    return bottomMargin;
  }

  /**
   * Set the bottom margin
   * @param bottomMargin the bottom margin
   */
  public void setBottomMargin(String bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  /** @return the left margin */
  public String getLeftMargin() {
    return leftMargin;
  }
  
  /**
   * Set the left margin
   * @param leftMargin the left margin
   */
  public void setLeftMargin(String leftMargin) {
    this.leftMargin = leftMargin;
  }

  /** @return the right margin */
  public String getRightMargin() {
    return rightMargin;
  }
  
  /**
   * Set the right margin
   * @param rightMargin the right margin
   */
  public void setRightMargin(String rightMargin) {
    this.rightMargin = rightMargin;
  }

  /** @return the top margin */
  public String getTopMargin() {
    return topMargin;
  }
  
  /**
   * Set the top margin
   * @param topMargin the top margin
   */
  public void setTopMargin(String topMargin) {
    this.topMargin = topMargin;
  }

  /** @return the vertical bottom margin */
  public String getVerticalBottomMargin() {
    return verticalBottomMargin;
  }
  
  /**
   * Set the vertical bottom margin
   * @param verticalBottomMargin the verticalBottom margin
   */
  public void setVerticalBottomMargin(String verticalBottomMargin) {
    this.verticalBottomMargin = verticalBottomMargin;
  }

  /** @return the vertical left margin */
  public String getVerticalleftMargin() {
    return verticalleftMargin;
  }
  
  /**
   * Set the vertical left margin
   * @param verticalleftMargin the vertical left margin
   */
  public void setVerticalleftMargin(String verticalleftMargin) {
    this.verticalleftMargin = verticalleftMargin;
  }

  /** @return the vertical right margin */
  public String getVerticalrightMargin() {
    return verticalrightMargin;
  }
  
  /**
   * Set the vertical right margin
   * @param verticalrightMargin the vertical right margin
   */
  public void setVerticalrightMargin(String verticalrightMargin) {
    this.verticalrightMargin = verticalrightMargin;
  }

  /** @return the vertical top margin */
  public String getVerticaltopMargin() {
    return verticaltopMargin;
  }
  
  /**
   * Set the vertical top margin
   * @param verticaltopMargin the vertical top margin
   */
  public void setVerticaltopMargin(String verticaltopMargin) {
    this.verticaltopMargin = verticaltopMargin;
  }
}
