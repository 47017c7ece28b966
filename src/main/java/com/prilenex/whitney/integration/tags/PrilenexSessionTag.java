/*
 * Custom JSP tag that writes the connector's session id into the page output in place of the tag.
 * The tag never evaluates its body.
 */
package com.prilenex.whitney.integration.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class PrilenexSessionTag extends PrilenexTagSupport {

  /** This class is Serializable. */
  private static final long serialVersionUID = 5761705950578769731L;

  
  /* 
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    try {
      // The connector comes from the superclass, and writeHtml writes the id to the page's writer.
      String sessionId = getGcConnector().getSessionId();
      writeHtml(pageContext.getOut(), sessionId);
    } catch(IOException ex) {
      // Write failures are wrapped so the container handles them as tag errors.
      throw new JspException(ex);
    }
    
    return SKIP_BODY;
  }
  
  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  @Override
  public int doEndTag() throws JspException {
    // End handling and state reset are left to the superclass.
    return super.doEndTag();
  }


  /*
   * (non-Javadoc)
   * @see com.prilenex.whitney.integration.tags.PrilenexTagSupport#clearProperties()
   */
  @Override
  protected void clearProperties() {
    super.clearProperties();
  }

}
