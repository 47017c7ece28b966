package com.prilenex.whitney.integration.beans.lws;

import com.prilenex.whitney.integration.converters.EmptyStringConverter;
import com.prilenex.whitney.integration.converters.ExtendedBooleanConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * Bean representation of an LWS account: the part of a Global Catalog
 * domain that LWS serves to the user.
 */
@XStreamAlias("Account")
public class Account extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 2946283164613398275L;

  /** XML namespace the service declares on the account element */
  @XStreamAlias("xmlns")
  @XStreamAsAttribute
  private String xmlns;

  /** URI of the current user of the account */
  @XStreamAlias("CurrentUserRef")
  private String currentUserUri;

  /** URI of the custom attributes of the account */
  @XStreamAlias("CustomAttributesRef")
  private String customAttributesUri;

  /** URI of the OpenLink of the account */
  @XStreamAlias("OpenLinkRef")
  private String openLinkUri;

  /** URI of the users of the account */
  @XStreamAlias("UsersRef")
  private String usersUri;

  /** URI of the workspaces of the account */
  @XStreamAlias("WorkspacesRef")
  private String workspacesUri;

  /** Flag: the user may create maps in the account */
  @XStreamConverter(value = ExtendedBooleanConverter.class)
  @XStreamAlias("CanCreateMaps")
  private Boolean createMaps;

  /** Flag: the user may create workspaces in the account */
  @XStreamConverter(value = ExtendedBooleanConverter.class)
  @XStreamAlias("CanCreateWorkspaces")
  private Boolean createWorkspaces;

  /** Custom attributes of the account */
  @XStreamAlias("CustomAttributesList")
  private CustomAttributesList customAttributesList;

  /** Account description */
  @XStreamConverter(EmptyStringConverter.class)
  @XStreamAlias("Description")
  private String description;

  /** GUID of the Global Catalog domain of the account */
  @XStreamAlias("DomainGuid")
  private String domainGuid;

  /** Scope id of the domain */
  @XStreamConverter(EmptyStringConverter.class)
  @XStreamAlias("DomainScopeId")
  private String domainScopeId;

  /** Id of the workspace selected in the account */
  @XStreamConverter(EmptyStringConverter.class)
  @XStreamAlias("SelectedWorkspaceId")
  private String selectedWorkspaceId;

  /** Id of the document selected in the account */
  @XStreamConverter(EmptyStringConverter.class)
  @XStreamAlias("SelectedDocumentId")
  private String selectedDocumentId;

  /** Id of the topic selected in the account */
  @XStreamConverter(EmptyStringConverter.class)
  @XStreamAlias("SelectedTopicId")
  private String selectedTopicId;

  /** Default constructor */
  public Account() {
  }

  /** @return the XML namespace */
  public String getXmlns() {
    return xmlns;
  }

  /**
   * Set the XML namespace
   * @param xmlns the XML namespace
   */
  public void setXmlns(String xmlns) {
    this.xmlns = xmlns;
  }

  /** @return the URI of the current user */
  public String getCurrentUserUri() {
    return currentUserUri;
  }

  /**
   * Set the URI of the current user
   * @param currentUserUri the URI of the current user
   */
  public void setCurrentUserUri(String currentUserUri) {
    this.currentUserUri = currentUserUri;
  }

  /** @return the URI of the custom attributes */
  public String getCustomAttributesUri() {
    return customAttributesUri;
  }

  /**
   * Set the URI of the custom attributes
   * @param customAttributesUri the URI of the custom attributes
   */
  public void setCustomAttributesUri(String customAttributesUri) {
    this.customAttributesUri = customAttributesUri;
  }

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

  /** @return the URI of the users */
  public String getUsersUri() {
    return usersUri;
  }

  /**
   * Set the URI of the users
   * @param usersUri the URI of the users
   */
  public void setUsersUri(String usersUri) {
    this.usersUri = usersUri;
  }

  /** @return the URI of the workspaces */
  public String getWorkspacesUri() {
    return workspacesUri;
  }

  /**
   * Set the URI of the workspaces
   * @param workspacesUri the URI of the workspaces
   */
  public void setWorkspacesUri(String workspacesUri) {
    this.workspacesUri = workspacesUri;
  }

  /** @return true if the user may create maps in the account */
  public boolean canCreateMaps() {
    return Boolean.TRUE.equals(createMaps);
  }

  /** @return the create maps flag (page property {@code createMaps}) */
  public Boolean getCreateMaps() {
    return createMaps;
  }

  /**
   * Set the create maps flag
   * @param createMaps the create maps flag
   */
  public void setCreateMaps(Boolean createMaps) {
    this.createMaps = createMaps;
  }

  /** @return true if the user may create workspaces in the account */
  public boolean canCreateWorkspaces() {
    return Boolean.TRUE.equals(createWorkspaces);
  }

  /** @return the create workspaces flag (page property {@code createWorkspaces}) */
  public Boolean getCreateWorkspaces() {
    return createWorkspaces;
  }

  /**
   * Set the create workspaces flag
   * @param createWorkspaces the create workspaces flag
   */
  public void setCreateWorkspaces(Boolean createWorkspaces) {
    this.createWorkspaces = createWorkspaces;
  }

  /** @return the custom attributes */
  public CustomAttributesList getCustomAttributesList() {
    return customAttributesList;
  }

  /**
   * Set the custom attributes
   * @param customAttributesList the custom attributes
   */
  public void setCustomAttributesList(CustomAttributesList customAttributesList) {
    this.customAttributesList = customAttributesList;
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

  /** @return the GUID of the Global Catalog domain */
  public String getDomainGuid() {
    return domainGuid;
  }

  /**
   * Set the GUID of the Global Catalog domain
   * @param domainGuid the domain GUID
   */
  public void setDomainGuid(String domainGuid) {
    this.domainGuid = domainGuid;
  }

  /** @return the domain scope id */
  public String getDomainScopeId() {
    return domainScopeId;
  }

  /**
   * Set the domain scope id
   * @param domainScopeId the domain scope id
   */
  public void setDomainScopeId(String domainScopeId) {
    this.domainScopeId = domainScopeId;
  }

  /** @return the id of the selected workspace */
  public String getSelectedWorkspaceId() {
    return selectedWorkspaceId;
  }

  /**
   * Set the id of the selected workspace
   * @param selectedWorkspaceId the id of the selected workspace
   */
  public void setSelectedWorkspaceId(String selectedWorkspaceId) {
    this.selectedWorkspaceId = selectedWorkspaceId;
  }

  /** @return the id of the selected document */
  public String getSelectedDocumentId() {
    return selectedDocumentId;
  }

  /**
   * Set the id of the selected document
   * @param selectedDocumentId the id of the selected document
   */
  public void setSelectedDocumentId(String selectedDocumentId) {
    this.selectedDocumentId = selectedDocumentId;
  }

  /** @return the id of the selected topic */
  public String getSelectedTopicId() {
    return selectedTopicId;
  }

  /**
   * Set the id of the selected topic
   * @param selectedTopicId the id of the selected topic
   */
  public void setSelectedTopicId(String selectedTopicId) {
    this.selectedTopicId = selectedTopicId;
  }
}
