package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Search")
public class Search implements Serializable {

  /** Serial version UID */
  private static final long serialVersionUID = -1709986840679339030L;
  
  /** Url of OpenLink */
  @XStreamAlias("OpenLinkUrl")
  private String openLink;
  
  /** Results of the OpenLink call. */
  @XStreamAlias("OpenLinkResults")
  private OpenLinkResult results;

  /** Url for searching */
  @XStreamAlias("SearchUrl")
  private String searchUrl;

  /** Default constructor */
  public Search() {
  }
  
  /**
   * Constructor
   * @param openLink the open link 
   */
  public Search(String openLink) {
    this.openLink = openLink;
  }
  
  /** @return the results */
  public OpenLinkResult getResults() {
    return results;
  }

  /**
   * Set the results
   * @param results the results
   */
  public void setResults(OpenLinkResult results) {
    this.results = results;
  }
  
  /** @return The search URL */
  public String getSearchUrl() {
    return searchUrl;
  }

  /**
   * Set the search URL;
   * @param searchUrl the search URL
   */
  public void setSearchUrl(String searchUrl) {
    this.searchUrl = searchUrl;
  }
  
  /** @return the open link */ 
  public String getOpenLink() {
    return openLink;
  }

  /**
   * Set the open link
   * @param openLink the open link
   */
  public void setOpenLink(String openLink) {
    this.openLink = openLink;
  }
  
  @Override
  public String toString() {
    StringBuffer summary = new StringBuffer(getClass().getName()).append(" [" + getOpenLink() +
        "] ");
    return summary.toString();
  }
}
