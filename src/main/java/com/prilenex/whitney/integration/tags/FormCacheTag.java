package com.prilenex.whitney.integration.tags;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class FormCacheTag extends PrilenexTagSupport {

  /** This class is Serializable. */
  private static final long serialVersionUID = -5957141631212237531L;
  private static final String HTML_INPUT = "<input type=\"{0}\" name=\"{1}\" id=\"{1}\" value=\"{2}\" />";

  private String formId = null;
  private String property = null;
  private String type = null;

  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    String value = fetchFormField((HttpServletRequest) pageContext.getRequest(), getFormId(), getProperty());
    if ((value == null) || (value.length() <= 0)) {
      // No cached value: the tag body is evaluated instead
      return EVAL_BODY_INCLUDE;
    } else {
      if (getType() == null) {
        try {
          writeHtml(pageContext.getOut(), value);
        } catch(Exception ex) {
          throw new JspException(ex);
        }
      } else {
        try {
          MessageFormat mf = new MessageFormat(HTML_INPUT);
          Object[] formArgs = {getType(), getProperty(), value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")};
          pageContext.getOut().print(mf.format(formArgs));
        } catch(Exception ex) {
          throw new JspException(ex);
        }
      }
    }
    
    return SKIP_BODY;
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
    setFormId(null);
    setProperty(null);
    setType(null);    
    super.clearProperties();
  }


  /**
   * Gets the form property.
   * @return the property
   */
  public String getProperty() {
    return property;
  }


  /**
   * Sets the form property.
   * @param property the property to set
   */
  public void setProperty(String property) {
    this.property = property;
  }


  /**
   * Gets the form identifier.
   * @return the formId
   */
  public String getFormId() {
    return formId;
  }


  /**
   * Sets the form identifier.
   * @param formId the formId to set
   */
  public void setFormId(String formId) {
    this.formId = formId;
  }


  /**
   * @return the type
   */
  public String getType() {
    return type;
  }


  /**
   * @param type the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

}
