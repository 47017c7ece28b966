package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Bean representation of an individual hyperlink in Whitney.
 */
@XStreamAlias("Hyperlink")
public class Hyperlink extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = -5566623774735515024L;

  /** Extension of the cached document in the Hyperlink */
  @XStreamAlias("CachedDocumentExtension")
  private String cachedDocumentExtension;
  
  /** Name of the cached document */
  @XStreamAlias("CachedDocumentName")
  private String cachedDocumentName;
  
  /** Hyperlink Source Heading */
  @XStreamAlias("HyperlinkSourceHeading")
  private String hyperlinkSourceHeading;
   
  /** Hyperlink type */
  @XStreamAlias("HyperlinkType")
  private String hyperlinkType;
  
  /** Name of the hyperlink */
  @XStreamAlias("Name")
  private String hyperlinkName;
  
  /** Target of the hyperlink */
  @XStreamAlias("Target")
  private String target;
  
  /** Url of the hyperlink */
  @XStreamAlias("Url")
  private String url;

  /** @return the cached document extension */
  public String getCachedDocumentExtension() {
    return cachedDocumentExtension;
  }
  
  /** 
   * Set the cached document extension.
   * @param cachedDocumentExtension the cached document extension 
   */
  public void setCachedDocumentExtension(String cachedDocumentExtension) {
    this.cachedDocumentExtension = cachedDocumentExtension;
  }
  
  /** @return the name of the cached document */
  public String getCachedDocumentName() {
    return cachedDocumentName;
  }
  
  /** 
   * Set the name of the cached document
   * @param cachedDocumentName the name of the cached document
   */
  public void setCachedDocumentName(String cachedDocumentName) {
    this.cachedDocumentName = cachedDocumentName;
  }

  /** @return the hyperlink source heading */
  public String getHyperlinkSourceHeading() {
    return hyperlinkSourceHeading;
  }

  /**
   * Set the hyperlink source heading
   * @param hyperlinkSourceHeading the hyperlink source heading
   */
  public void setHyperlinkSourceHeading(String hyperlinkSourceHeading) {
    this.hyperlinkSourceHeading = hyperlinkSourceHeading;
  }

  /** @return the hyperlink type */
  public String getHyperlinkType() {
    return hyperlinkType;
  }
  
  /** 
   * Set the hyperlink type
   * @param hyperlinkType the hyperlink type
   */
  public void setHyperlinkType(String hyperlinkType) {
    this.hyperlinkType = hyperlinkType;
  }

  /** @return the hyperlink name */
  public String getHyperlinkName() {
    return hyperlinkName;
  }
  
  /** 
   * Set the hyperlink name 
   * @param hyperlinkName the hyperlink name
   */
  public void setHyperlinkName(String hyperlinkName) {
    this.hyperlinkName = hyperlinkName;
  }

  /** @return The target of the hyperlink */
  public String getTarget() {
    return target;
  }

  /**
   * Set the target of the hyperlink
   * @param target the target of the hyperlink
   */
  public void setTarget(String target) {
    this.target = target;
  }

  /** @return the hyperlink url */
  public String getUrl() {
    return url;
  }

  /**
   * Set the hyperlink url
   * @param url The hyperlink url
   */
  public void setUrl(String url) {
    this.url = url;
  }
}
