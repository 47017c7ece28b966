package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Xml bean representation of a layout in Whitney.
 */
@XStreamAlias("Layout")
public class Layout extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = -3927308089924253520L;

  /** Horizontal Alignment */
  @XStreamAlias("HorizontalAlignment")
  private String horizontalAlignment;
  
  /** Minimum Height*/
  @XStreamAlias("MinimumHeight")
  private String minimumHeight;
  
  /** Padding */
  @XStreamAlias("Padding")
  private String padding;
  
  /** Text and image position. */
  @XStreamAlias("TextAndImagePosition")
  private String textAndImagePosition;
  
  /** Vertical Alignment */
  @XStreamAlias("VerticalAlignment")
  private String verticalAlignment;

  /** Width */
  @XStreamAlias("Width")
  private String width;
  
  /** Width control */
  @XStreamAlias("WidthControl")
  private String widthControl;

  /** @return the horizontal alignment */
  public String getHorizontalAlignment() {
    return horizontalAlignment;
  }
  
  /** 
   * Set the horizontal alignment.
   * @param horizontalAlignment the horizontal alignment
   */
  public void setHorizontalAlignment(String horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  /** @return the minimum height */
  public String getMinimumHeight() {
    return minimumHeight;
  }

  /**
   * Set the minimum height 
   * @param minimumHeight the minimum height 
   */
  public void setMinimumHeight(String minimumHeight) {
    this.minimumHeight = minimumHeight;
  }

  /** @return the padding */
  public String getPadding() {
    return padding;
  }

  /**
   * Set the padding.
   * @param padding the padding
   */
  public void setPadding(String padding) {
    this.padding = padding;
  }

  /** @return the text and image position */
  public String getTextAndImagePosition() {
    return textAndImagePosition;
  }

  /** 
   * Set the text and image position.
   * @param textAndImagePosition the text and image position.
   */
  public void setTextAndImagePosition(String textAndImagePosition) {
    this.textAndImagePosition = textAndImagePosition;
  }

  /** @return the vertical alignment */
  public String getVerticalAlignment() {
    return verticalAlignment;
  }
  
  /**
   * Set the vertical alignment.
   * @param verticalAlignment the vertical alignment
   */
  public void setVerticalAlignment(String verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
  }

  /** @return the width */
  public String getWidth() {
    return width;
  }

  /**
   * Set the width
   * @param width the width
   */
  public void setWidth(String width) {
    this.width = width;
  }

  /** @return the width control */
  public String getWidthControl() {
    return widthControl;
  }

  /**
   * Set the width control
   * @param widthControl the width control
   */
  public void setWidthControl(String widthControl) {
    this.widthControl = widthControl;
  }
}
