package com.prilenex.whitney.integration.tags;

import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtilsBean;

public class GlobalCatalogTag extends PrilenexTagSupport {

  /** This class is Serializable. */
  private static final long serialVersionUID = 7777803116393831430L;
  public static final String DEFAULT_PROPERTY = "displayName";
  
  private String property = DEFAULT_PROPERTY;

  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    GlobalCatalog global = getGcConnector().getGlobalCatalog();
    if (global != null) {
      PropertyUtilsBean propertyUtil = new PropertyUtilsBean();
      try {
        Object property = propertyUtil.getSimpleProperty(global, getProperty());
        if ((property != null) && (property.toString().trim().length() > 0)) {
          writeHtml(pageContext.getOut(), property.toString());
          return SKIP_BODY;
        }
      } catch(Exception ex) {
        throw new JspException(ex);
      }
    }

    // No value to write: the tag body is evaluated instead
    return EVAL_BODY_INCLUDE;
  }
  
  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
   */
  @Override
  public int doEndTag() throws JspException {
    return super.doEndTag();
  }


  /*
   * (non-Javadoc)
   * @see com.prilenex.whitney.integration.tags.PrilenexTagSupport#clearProperties()
   */
  @Override
  protected void clearProperties() {
    setProperty(DEFAULT_PROPERTY);
    super.clearProperties();
  }


  
  /**
   * Returns the property name to retrieve.
   * @return String
   */
  public String getProperty() {
    return property;
  }
  /**
   * Sets the global catalog property name to retrieve.  Defaults to displayName.
   * @param property
   */
  public void setProperty(String property) {
    this.property = property;
  }

  
}
