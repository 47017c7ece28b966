package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean representation of an OpenLink.
 */
@XStreamAlias("OpenLink")
public class OpenLink extends BaseBean {

  /** Serial version UID */
  private static final long serialVersionUID = 4592464634682603629L;
  
  /** Logging object for this class */
  private static final Log log = LogFactory.getLog(OpenLink.class);

  /** Key used for extracting Domain GUID from query parameter portion of OpenLink URL */
  public static final String DOMAIN_KEY = "dom";
  
  /** Key used for extracting workspace GUID from query parameter portion of OpenLink URL */
  public static final String WORKSPACE_KEY = "wks";
  
  /** Key used for extracting document GUID from query parameter portion of OpenLink URL */
  public static final String DOCUMENT_KEY = "doc";
  
  /** Key used for extracting object GUID from query parameter portion of OpenLink URL */
  public static final String OBJECT_KEY = "obj";
  
  /** Query parameters of the OpenLink, escaped. */
  @XStreamAlias("QueryParameters")
  private String queryParameters;
  
  /** Transient representation of the domain GUID contained in the OpenLink */
  private transient String domainGuid;
  
  /** Transient representation of the workspace GUID contained in the OpenLink */
  private transient String workspaceGuid;
  
  /** Transient representation of the document GUID contained in the OpenLink */
  private transient String documentGuid;
  
  /** Transient representation of the object GUID contained in the OpenLink */
  private transient String objectGuid;
  
  /**
   * Constructor
   * @param queryParameters the query parameters 
   */
  public OpenLink(String queryParameters) {
    setQueryParameters(queryParameters);
  }
  
  /** Default Constructor */
  public OpenLink() {
  }
  
  /** @return the query parameters */
  public String getQueryParameters() {
    return queryParameters;
  }
  /**
   * Set the query parameters
   * @param queryParameters the query parameters
   */
  public void setQueryParameters(String queryParameters) {
    this.queryParameters = queryParameters;
    // Clear all four GUIDs first, so a key missing from the new parameters doesn't keep a value
    // parsed from the old ones.
    domainGuid = workspaceGuid = documentGuid = objectGuid = null;
    updateTransientAttributes();
  }

  // Update the transient attributes based on the query parameters.
  private void updateTransientAttributes() {
    // With no parameters, every GUID stays null.
    if (queryParameters == null) {
      return;
    }
    
    // Empty segments such as "a=1&&b=2" are skipped. When a key is repeated, the last value wins.
    StringTokenizer parser = new StringTokenizer(getQueryParameters(), "&");
    while (parser.hasMoreTokens()) {
      String parameter = parser.nextToken();
      // Parsing for key-value pairs
      int index = parameter.indexOf("=");
      // Tokens without '=' or with an empty key are ignored. An empty value yields "".
      if (index > 0) {
        String key = parameter.substring(0, index);
        String value = parameter.substring(index + 1);
        if (DOMAIN_KEY.equals(key)) {
          domainGuid = decodeAndStrip(value);
        } else if (WORKSPACE_KEY.equals(key)) {
          workspaceGuid = decodeAndStrip(value);
        } else if (DOCUMENT_KEY.equals(key)) {
          documentGuid = decodeAndStrip(value);
        } else if (OBJECT_KEY.equals(key)) {
          objectGuid = decodeAndStrip(value);
        }
      }
    }
  }

  /** @return the domain GUID */
  public String getDomainGuid() {
    // A null field triggers a re-parse, so a GUID set to null through its setter comes back from
    // the query parameters. A key that is absent is re-parsed on every call.
    if (domainGuid == null) {
      updateTransientAttributes();
    }
    return domainGuid;
  }
  
  /** @return the workspace GUID */
  public String getWorkspaceGuid() {
    if (workspaceGuid == null) {
      updateTransientAttributes();
    }
    return workspaceGuid;
  }

  /** @return the document GUID */
  public String getDocumentGuid() {
    if (documentGuid == null) {
      updateTransientAttributes();
    }
    return documentGuid;
  }

  /** @return the object GUID */
  public String getObjectGuid() {
    if (objectGuid == null) {
      updateTransientAttributes();
    }
    return objectGuid;
  }

  // URL-decodes the token and removes the surrounding curly braces of the GUID.
  private String decodeAndStrip(String token) {
    StringBuffer result = new StringBuffer();
    try {
      // '+' decodes to a space. A malformed escape such as "%G1" throws IllegalArgumentException,
      // which is not caught here and leaves the setter.
      result.append(URLDecoder.decode(token, "UTF-8"));
    } catch (UnsupportedEncodingException uee) {
      // UTF-8 is always supported, so the raw token is kept only in a case that does not arise.
      result.append(token);
    }
    // Only the first '{' and then the first '}' are removed, wherever they sit. For example,
    // "%7Babc%7D" decodes to "{abc}" and becomes "abc".
    int openIndex = result.indexOf("{");
    if (openIndex >= 0) {
      result.deleteCharAt(openIndex);
    }
    int closeIndex = result.indexOf("}");
    if (closeIndex >= 0) {
      result.deleteCharAt(closeIndex);
    }
    return result.toString();
  }
  
  /**
   * Set the domain GUID.
   * @param domainGuid the domain GUID to set 
   */
  public void setDomainGuid(String domainGuid) {
    this.domainGuid = domainGuid;
  }

  /**
   * Set the workspace GUID.
   * @param workspaceGuid the workspace GUID to set
   */
  public void setWorkspaceGuid(String workspaceGuid) {
    this.workspaceGuid = workspaceGuid;
  }

  /**
   * Set the document GUID.
   * @param documentGuid the document GUID to set
   */
  public void setDocumentGuid(String documentGuid) {
    this.documentGuid = documentGuid;
  }

  /**
   * Set the object GUID.
   * @param objectGuid the object GUID to set
   */
  public void setObjectGuid(String objectGuid) {
    this.objectGuid = objectGuid;
  }
}
