package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Bean representation of the result of resolving an OpenLink.
 */
@XStreamAlias("OpenLinkResults")
public class OpenLinkResult extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = -6084875348856967630L;
  
  /** AccountRef referenced by the result */
  @XStreamAlias("AccountRef")
  private String accountUri;
  
  /** DocumentRef referenced by the result */
  @XStreamAlias("DocumentRef")
  private String documentUri;
  
  /** TopicRef referenced by the result */
  @XStreamAlias("TopicRef")
  private String topicUri;
  
  /** WorkspaceRef referenced by the result */
  @XStreamAlias("WorkspaceRef")
  private String workspaceUri;
  
  /** Full Account bean representation */
  @XStreamAlias("Account")
  private Account account;

  /** Full Document bean representation */
  @XStreamAlias("Document")
  private Document document;
  
  /** Topic representation */
  @XStreamAlias("Topic")
  private String topic;

  /** Full Workspace bean representation */
  @XStreamAlias("Workspace")
  private Workspace workspace;

  /** @return the account URI */
  public String getAccountUri() {
    return accountUri;
  }

  /**
   * Set the account URI
   * @param accountUri the account URI
   */
  public void setAccountUri(String accountUri) {
    this.accountUri = accountUri;
  }

  /** @return the document URI */
  public String getDocumentUri() {
    return documentUri;
  }

  /**
   * Set the document URI
   * @param documentUri the document URI
   */
  public void setDocumentUri(String documentUri) {
    this.documentUri = documentUri;
  }

  /** @return the topic URI */
  public String getTopicUri() {
    return topicUri;
  }

  /**
   * Set the topic URI
   * @param topicUri the topic URI
   */
  public void setTopicUri(String topicUri) {
    this.topicUri = topicUri;
  }

  /** @return the workspace URI */
  public String getWorkspaceUri() {
    return workspaceUri;
  }

  /**
   * Set the workspace URI
   * @param workspaceUri the workspace URI
   */
  public void setWorkspaceUri(String workspaceUri) {
    this.workspaceUri = workspaceUri;
  }

  /** @return the account */
  public Account getAccount() {
    return account;
  }

  /** 
   * Set the account
   * @param account the account
   */
  public void setAccount(Account account) {
    this.account = account;
  }

  /** @return the document */
  public Document getDocument() {
    return document;
  }
  
  /**
   * Set the document
   * @param document the document 
   */
  public void setDocument(Document document) {
    this.document = document;
  }

  /** @return the topic */
  public String getTopic() {
    return topic;
  }

  /** 
   * Set the topic
   * @param topic the topic
   */
  public void setTopic(String topic) {
    this.topic = topic;
  }

  /** @return the workspace */
  public Workspace getWorkspace() {
    return workspace;
  }

  /**
   * Set the workspace
   * @param workspace the workspace
   */
  public void setWorkspace(Workspace workspace) {
    this.workspace = workspace;
  }

  @Override
  public String toString() {
    StringBuffer summary = new StringBuffer(getClass().getName()).append(" [uri]: " + getUri());
    return summary.toString();
  }
}
