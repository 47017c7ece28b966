/*
 * Holds one workspace record that XStream reads from or writes to XML, with each field bound to an
 * element name by its alias and some fields passed through custom converters. Most members are
 * plain accessors over those fields. The deleted, favorite, hidden and new flags are kept as
 * strings so the XML text passes through unchanged. Each flag has a String accessor pair and a
 * Boolean pair that parses or formats that string. The open-link reference is filled in from the
 * inherited URI the first time it is read, unless something set it earlier.
 */
package com.prilenex.whitney.integration.beans.lws;

import com.prilenex.whitney.integration.converters.EmptyStringConverter;
import com.prilenex.whitney.integration.converters.SortableDateTimeConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Date;

/**
 * The alias makes XStream read and write this class under a Workspace element rather than its
 * fully qualified class name.
 */
@XStreamAlias("Workspace")
public class Workspace extends BaseBean {
    private static final long serialVersionUID = -3373532604537198259L;

    /**
     * Fixed role-name strings shared with callers as public constants; accessLevel is a free
     * string, so this class does not restrict it to these values.
     */
    public static final String READER = "Reader";
    public static final String OWNER = "Owner";
    public static final String AUTHOR = "Author";

    /**
     * Fields ending in Uri hold the text of elements whose names end in Ref; they are stored as
     * given and never resolved here.
     */
    @XStreamAlias("AuthorizationsRef")
    private String authorizationsUri;

    @XStreamAlias("CreationUserRef")
    private String creationUserUri;

    @XStreamAlias("CustomAttributesRef")
    private String customAttributesUri;

    @XStreamAlias("DocumentsRef")
    private String documentsUri;

    @XStreamAlias("OpenLinkRef")
    private String openLinkUri;

    @XStreamAlias("AccessLevel")
    private String accessLevel;

    /**
     * Each timestamp comes in two forms, a Date read through SortableDateTimeConverter and a Long
     * from the matching Unix element, and the two are stored separately with nothing here keeping
     * them in step.
     */
    @XStreamConverter(SortableDateTimeConverter.class)
    @XStreamAlias("AccessTimestamp")
    private Date accessTimestamp;

    @XStreamAlias("AccessTimestampUnix")
    private Long accessMillis;

    @XStreamConverter(SortableDateTimeConverter.class)
    @XStreamAlias("CreationTimestamp")
    private Date creationTimestamp;

    @XStreamAlias("CreationTimestampUnix")
    private Long creationMillis;

    @XStreamAlias("CustomAttributesList")
    private CustomAttributesList customAttributesList;

    /**
     * These string fields go through EmptyStringConverter, while the Uri fields and accessLevel
     * use XStream's default string handling.
     */
    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("Deleted")
    private String isDeleted;

    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("Description")
    private String description;

    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("DomainUrl")
    private String domainUrl;

    /**
     * A primitive int, so it reads 0 when the element is absent, unlike the Long timestamp fields,
     * which stay null.
     */
    @XStreamAlias("DocumentCount")
    private int documentCount;

    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("Favorite")
    private String isFavorite;

    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("Hidden")
    private String isHidden;

    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("New")
    private String isNew;

    @XStreamConverter(EmptyStringConverter.class)
    @XStreamAlias("SpaceId")
    private String spaceId;

    public Workspace() {
    }

    /**
     * Sets only the name through the inherited setter; the other object fields, including the URI
     * that getOpenLinkUri relies on, start null.
     */
    public Workspace(String name) {
        setName(name);
    }

    public String getAuthorizationsUri() {
        return authorizationsUri;
    }

    /**
     * @param authorizationsUri the authorizationsUri to set
     */
    public void setAuthorizationsUri(String authorizationsUri) {
        this.authorizationsUri = authorizationsUri;
    }

    public String getCreationUserUri() {
        return creationUserUri;
    }

    /**
     * @param creationUserUri the creationUserUri to set
     */
    public void setCreationUserUri(String creationUserUri) {
        this.creationUserUri = creationUserUri;
    }

    public String getDocumentsUri() {
        return documentsUri;
    }

    /**
     * @param documentsUri the documentsUri to set
     */
    public void setDocumentsUri(String documentsUri) {
        this.documentsUri = documentsUri;
    }

    /**
     * Returns null only when neither an open link nor a URI has been set.
     */
    public String getOpenLinkUri() {
        // derive the open link from the workspace URI when none was set
        if (null == openLinkUri && null != this.getUri()) {
            // The derived value is written back to the field, so it is computed once and a later
            // change of URI does not update it; a URI ending in ws/42 gives one ending in
            // ws/42/openlink.
            openLinkUri = this.getUri() + "/openlink";
        }
        return openLinkUri;
    }

    /**
     * @param openLinkUri the openLinkUri to set
     */
    public void setOpenLinkUri(String openLinkUri) {
        this.openLinkUri = openLinkUri;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    /**
     * @param accessLevel the accessLevel to set
     */
    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getDeleted() {
        return isDeleted;
    }

    /**
     * @param isDeleted the isDeleted to set
     */
    public void setDeleted(String isDeleted) {
        // The text is stored as given, so a value such as yes is kept here but reads as false
        // through isDeleted.
        this.isDeleted = isDeleted;
    }

    /**
     *
     * @return isDeleted
     */
    public Boolean isDeleted() {
        // new Boolean(String) yields true only for the text true in any letter case; null, empty
        // or any other text gives false, so the result is never null. For example, TRUE gives true
        // and yes gives false.
        return new Boolean(isDeleted);
    }

    /**
     * @param isDeleted the isDeleted to set
     */
    public void setDeleted(Boolean isDeleted) {
        // Stores exactly true or false, which isDeleted reads back unchanged; a null argument
        // throws NullPointerException at the toString call.
        this.isDeleted = isDeleted.toString();
    }

    /**
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    /**
     * @param domainUrl the domainUrl to set
     */
    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public String getFavorite() {
        return isFavorite;
    }

   /**
     * @param isFavorite the isFavorite to set
     */
    public void setFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     *
     * @return true if favorite
     */
    public Boolean isFavorite() {
        // Parses like isDeleted: only a case-insensitive true gives true, and an unset flag reads
        // false.
        return new Boolean(isFavorite);
    }

    /**
     * @param isFavorite the isFavorite to set
     */
    public void setFavorite(Boolean isFavorite) {
        // Stores true or false; a null argument throws NullPointerException, as in
        // setDeleted(Boolean).
        this.isFavorite = isFavorite.toString();
    }

    public String getHidden() {
        return isHidden;
    }

    /**
     * @param isHidden the isHidden to set
     */
    public void setHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    /**
     *
     * @return isHidden
     */
    public Boolean isHidden() {
        // Parses like isDeleted, so an unset or unrecognised flag reads false.
        return new Boolean(isHidden);
    }

    /**
     * @param isHidden the isHidden to set
     */
    public void setHidden(Boolean isHidden) {
        // A null argument throws NullPointerException at toString.
        this.isHidden = isHidden.toString();
    }

    public String getNew() {
        return isNew;
    }

    /**
     * @param isNew the isNew to set
     */
    public void setNew(String isNew) {
        this.isNew = isNew;
    }

    /**
     * Parses like isDeleted, so an unset or unrecognised flag reads false.
     */
    public Boolean isNew() {
        return new Boolean(isNew);
    }

    /**
     * @param isNew the isNew to set
     */
    public void setNew(Boolean isNew) {
        // A null argument throws NullPointerException at toString.
        this.isNew = isNew.toString();
    }

    public Date getAccessTimestamp() {
        return accessTimestamp;
    }

    /**
     * @param accessTimestamp the accessTimestamp to set
     */
    public void setAccessTimestamp(Date accessTimestamp) {
        this.accessTimestamp = accessTimestamp;
    }

    public Date getCreationTimestamp() {
        return creationTimestamp;
    }

    /**
     * @param creationTimestamp the date to set
     */
    public void setCreationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    /**
     * @param documentCount the documentCount to set
     */
    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public String getCustomAttributesUri() {
        return customAttributesUri;
    }

    /**
     * @param customAttributesUri the customAttributesUri to set
     */
    public void setCustomAttributesUri(String customAttributesUri) {
        this.customAttributesUri = customAttributesUri;
    }

    public CustomAttributesList getCustomAttributesList() {
        return customAttributesList;
    }

    /**
     * @param customAttributesList the customAttributesList to set
     */
    public void setCustomAttributesList(
        CustomAttributesList customAttributesList) {
        this.customAttributesList = customAttributesList;
    }

    public String getSpaceId() {
        return spaceId;
    }

    /**
     * @param spaceId the spaceId to set
     */
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

	/**
	 * The Unix timestamp accessors pass the Long through as given, with no conversion to or from
	 * the Date fields.
	 */
	public Long getAccessMillis() {
		return accessMillis;
	}

	public void setAccessMillis(Long accessMillis) {
		this.accessMillis = accessMillis;
	}

	public Long getCreationMillis() {
		return creationMillis;
	}

	public void setCreationMillis(Long creationMillis) {
		this.creationMillis = creationMillis;
	}
}
