package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Xml bean representation of a relationship between two topics in Whitney.
 */
@XStreamAlias("Relationship")
public class Relationship extends BaseBean {

  /** Serial Version UID */
  private static final long serialVersionUID = 194941300297139006L;

  /** The topic URI of the from topic */
  @XStreamAlias("TopicFromRef")
  private String topicFromUri;
  
  /** The topic URI of the to topic */
  @XStreamAlias("TopicToRef")
  private String topicToUri;
  
  /** The color of the relationship */
  @XStreamAlias("Color")
  private Color color;
  
  /** The style of the relationship from topic */
  @XStreamAlias("FromStyle")
  private String fromStyle;
  
  /** The x coordinate of the from topic */
  @XStreamAlias("FromX")
  private String fromX;
  
  /** The y coordinate of the from topic */
  @XStreamAlias("FromY")
  private String fromY;
  
  /** The line shape of the relationship */
  @XStreamAlias("RelationshipLineShape")
  private String lineShape;
  
  /** The style of the relationship to topic */
  @XStreamAlias("ToStyle")
  private String toStyle;
  
  /** The x coordinate of the to topic */
  @XStreamAlias("ToX")
  private String toX;
  
  /** The y coordinate of the to topic */
  @XStreamAlias("ToY")
  private String toY;

  /** @return the topic URI of the relationship from topic */
  public String getTopicFromUri() {
    return topicFromUri;
  }
  
  /**
   * Set the topic URI of the From Topic
   * @param topicFromUri The topic URI of the From Topic
   */
  public void setTopicFromUri(String topicFromUri) {
    this.topicFromUri = topicFromUri;
  }

  /** @return the topic URI of the relationship to topic */
  public String getTopicToUri() {
    return topicToUri;
  }
  
  /**
   * Set the topic URI of the To Topic
   * @param topicToUri The topic URI of the To Topic
   */
  public void setTopicToUri(String topicToUri) {
    this.topicToUri = topicToUri;
  }

  /** @return the color of the relationship */
  public Color getColor() {
    return color;
  }
  
  /**
   * Set the color of the relationship
   * @param color The relationship color
   */
  public void setColor(Color color) {
    this.color = color;
  }
  
  /** @return the from style of the relationship */
  public String getFromStyle() {
    return fromStyle;
  }

  /**
   * Set the from style
   * @param fromStyle the from style
   */
  public void setFromStyle(String fromStyle) {
    this.fromStyle = fromStyle;
  }

  /** @return the from X */
  public String getFromX() {
    return fromX;
  }

  /**
   * Set the from X
   * @param fromX the from X
   */
  public void setFromX(String fromX) {
    this.fromX = fromX;
  }

  /** @return the from Y*/
  public String getFromY() {
    return fromY;
  }
  
  /**
   * Set the from Y
   * @param fromY the from Y
   */
  public void setFromY(String fromY) {
    this.fromY = fromY;
  }

  /** @return the line shape */
  public String getLineShape() {
    return lineShape;
  }
  
  /**
   * Set the line shape
   * @param lineShape the line shape 
   */
  public void setLineShape(String lineShape) {
    this.lineShape = lineShape;
  }

  /** @return The to style */
  public String getToStyle() {
    return toStyle;
  }
  
  /**
   * Set the to style
   * @param toStyle the to style
   */
  public void setToStyle(String toStyle) {
    this.toStyle = toStyle;
  }

  /** @return The to X */
  public String getToX() {
    return toX;
  }

  /** 
   * Set the to X
   * @param toX the to X
   */
  public void setToX(String toX) {
    this.toX = toX;
  }

  /** @return The to Y */
  public String getToY() {
    return toY;
  }

  /** 
   * Set the to Y
   * @param toY the to Y
   */
  public void setToY(String toY) {
    this.toY = toY;
  }
}
