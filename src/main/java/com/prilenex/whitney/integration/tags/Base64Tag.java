package com.prilenex.whitney.integration.tags;

import com.prilenex.common.util.Base64;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class Base64Tag extends PrilenexTagSupport {

  private static final long serialVersionUID = -2280947326961002918L;

  private String mode = null;

  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {
    return super.doStartTag();
  }

  
  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  @Override
  public int doEndTag() throws JspException {
    try {
      String result = null;
      if ("decode".equalsIgnoreCase(getMode())) {
        result = new String(Base64.decode(getBodyContent().getString()), "UTF-8");
      } else {
        result = Base64.encode(getBodyContent().getString().getBytes("UTF-8"));
      }
      writeHtml(pageContext.getOut(), result);

    } catch(IOException ex) {
      throw new JspException(ex);
    }

    return super.doEndTag();
  }

  
  /*
   * (non-Javadoc)
   * @see com.prilenex.whitney.integration.tags.PrilenexTagSupport#clearProperties()
   */
  @Override
  protected void clearProperties() {
    setMode(null);
    super.clearProperties();
  }


  /**
   * Gets the mode of the Base64 operation.
   * @return the mode (encode or decode)
   */
  public String getMode() {
    return mode;
  }

  /**
   * Sets the mode of the Base64 operation.
   * @param mode the mode (encode or decode) to set
   */
  public void setMode(String mode) {
    this.mode = mode;
  }
  
}
