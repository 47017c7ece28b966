package com.prilenex.whitney.integration.beans.lws;

import com.prilenex.whitney.integration.converters.ExtendedBooleanConverter;
import com.prilenex.whitney.integration.converters.SortableDateTimeConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Date;

/**
 * Bean representation of a single document listing, used as an item of
 * <code>PublicationList</code>.
 * @see com.prilenex.whitney.integration.beans.lws.PublicationList
 */
@XStreamAlias("Publish")
public class Publication extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 3119054736774566152L;

  /** d.map URI */
  @XStreamAlias("DmapRef")
  private String dmapUri;
  
  /** m.map URI */
  @XStreamAlias("MmapRef")
  private String mmapUri;
  
  /** Publication properties URI */
  @XStreamAlias("PropertiesRef")
  private String propertiesUri;
  
  /** Swf URI */
  @XStreamAlias("SwfRef")
  private String swfUri;
  
  /** Allow copy flag */
  @XStreamConverter(value = ExtendedBooleanConverter.class)
  @XStreamAlias("AllowCopy")
  private Boolean allowCopy;
  
  /** Creator name */
  @XStreamAlias("Creator")
  private String creator;
  
  /** Source description */
  @XStreamAlias("Description")
  private String description;
  
  /** Enabled flag */
  @XStreamConverter(value = ExtendedBooleanConverter.class)
  @XStreamAlias("Enabled")
  private Boolean enabled;
  
  /** File size */
  @XStreamAlias("FileSize")
  private Long fileSize;
  
  /** Filename with extension */
  @XStreamAlias("Filename")
  private String fileName;

  /** Last Modified */
  @XStreamConverter(value = SortableDateTimeConverter.class)
  @XStreamAlias("LastModified")
  private Date lastModifiedDate;
  
  /** Last Modified (millis) */
  @XStreamAlias("LastModifiedUnix")
  private Long lastModifiedMillis;
  
  /** Published date */
  @XStreamConverter(value = SortableDateTimeConverter.class)
  @XStreamAlias("Published")
  private Date publishedDate;
  
  /** Published date (millis) */
  @XStreamAlias("PublishedUnix")
  private Long publishedMillis;
  
  /** Source */
  @XStreamAlias("Source")
  private String source;
  
  /** Title */
  @XStreamAlias("Title")
  private String title;
  
  @Override
  public String toString() {
    return new StringBuffer(" [uri] ").append(getUri()).append(" [description] ").
        append(getName()).toString();
  }
  
  /** @return the d.map URI */
  public String getDmapUri() {
    return dmapUri;
  }

  /**
   * Set d.map URI
   * @param dmapUri the d.map URI
   */
  public void setDmapUri(String dmapUri) {
    this.dmapUri = dmapUri;
  }
  
  /** @return the m.map URI */
  public String getMmapUri() {
    return mmapUri;
  }

  /**
   * Set the m.map URI
   * @param mmapUri the m.map URI
   */
  public void setMmapUri(String mmapUri) {
    this.mmapUri = mmapUri;
  }
  
  /** @return the publication properties URI */
  public String getPropertiesUri() {
    return propertiesUri;
  }

  /**
   * Set the publication properties URI
   * @param propertiesUri the publication properties URI
   */
  public void setPropertiesUri(String propertiesUri) {
    this.propertiesUri = propertiesUri;
  }
  
  /** @return the source */
  public String getSource() {
    return source;
  }

  /**
   * Set the source
   * @param source the source
   */
  public void setSource(String source) {
    this.source = source;
  }
  
  /** @return the swf URI */
  public String getSwfUri() {
    return swfUri;
  }

  /**
   * Set the swf URI.
   * @param swfUri the swf URI
   */
  public void setSwfUri(String swfUri) {
    this.swfUri = swfUri;
  }
  
  /** @return the enabled flag */
  public Boolean isEnabled() {
    return enabled;
  }

  /** @return the enabled flag */
  public Boolean getEnabled() {
    return enabled;
  }
  
  /**
   * Set the enabled flag
   * @param enabled the enabled flag
   */
  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }
  
  /** @return the file size */
  public Long getFileSize() {
    return fileSize;
  }

  /**
   * Set file size
   * @param fileSize file size
   */
  public void setFileSize(Long fileSize) {
    this.fileSize = fileSize;
  }
  
  /** @return the file name (with extension) */
  public String getFileName() {
    return fileName;
  }

  /**
   * Set file name
   * @param fileName the file name
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  /** @return the last modified date */
  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }
  
  /**
   * Set last modified date
   * @param lastModifiedDate the last modified date
   */
  public void setLastModifiedDate(Date lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }
  
  /** @return the published date */
  public Date getPublishedDate() {
    return publishedDate;
  }

  /**
   * Set published date
   * @param publishedDate the published date
   */
  public void setPublishedDate(Date publishedDate) {
    this.publishedDate = publishedDate;
  }
  
  /** @return the published millis */
  public Long getPublishedMillis() {
    return publishedMillis;
  }
  
  /**
   * Set the published millis
   * @param publishedMillis the published millis
   */
  public void setPublishedMillis(Long publishedMillis) {
    this.publishedMillis = publishedMillis;
  }
  
  /** @return the allow copy flag */
  public Boolean isAllowCopy() {
    return allowCopy;
  }

  /** @return the allow copy flag */
  public Boolean getAllowCopy() {
    return allowCopy;
  }
  
  /**
   * Set the allow copy flag
   * @param allowCopy the allow copy flag
   */
  public void setAllowCopy(Boolean allowCopy) {
    this.allowCopy = allowCopy;
  }

  /** @return the creator name */
  public String getCreator() {
    return creator;
  }
  
  /**
   * Set the creator name
   * @param creator the creator name
   */
  public void setCreator(String creator) {
    this.creator = creator;
  }
  
  /** @return the description */
  public String getDescription() {
    return description;
  }
  
  /**
   * Set the description
   * @param description the description
   */
  public void setDescription(String description) {
    this.description = description;
  }
  
  /** @return the title */
  public String getTitle() {
    return title;
  }

  /**
   * Set the title
   * @param title the title
   */
  public void setTitle(String title) {
    this.title = title;
  }
  
  /** @return the last modified millis */
  public Long getLastModifiedMillis() {
    return lastModifiedMillis;
  }
  
  /**
   * Set the last modified millis
   * @param lastModifiedMillis the last modified millis
   */
  public void setLastModifiedMillis(Long lastModifiedMillis) {
    this.lastModifiedMillis = lastModifiedMillis;
  }
}
