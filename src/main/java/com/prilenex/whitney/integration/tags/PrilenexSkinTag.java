package com.prilenex.whitney.integration.tags;

import javax.servlet.jsp.JspException;

/**
 * Theme tag with skin defaults for scope and link.
 */
public class PrilenexSkinTag extends PrilenexThemeTag {

  /** This class is Serializable. */
  private static final long serialVersionUID = 8048868382723823911L;

  private String scope = "skin";
  private boolean link = true;
  private String themeProperty = "theme";
  private String skinProperty = "skin";
  

  @Override
  public int doEndTag() throws JspException {
    super.setScope(getScope());
    super.setLink(isLink());
    super.setThemeProperty(getThemeProperty());
    super.setSkinProperty(getSkinProperty());
    return super.doEndTag();
  }


  @Override
  protected void clearProperties() {
    setThemeProperty("theme");
    setSkinProperty("skin");
    setScope("skin");
    setLink(true);
    super.clearProperties();

  }


  /**
   * Gets the scope in which to look for the skin information.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#getScope()
   * @return the scope
   */
  @Override
  public String getScope() {
    return scope;
  }


  /**
   * Sets the scope in which to look for the skin information.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#setScope(java.lang.String)
   * @param scope the scope to set
   */
  @Override
  public void setScope(String scope) {
    this.scope = scope;
  }


  /**
   * Gets the link flag passed to the theme tag.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#isLink()
   * @return the link
   */
  @Override
  public boolean isLink() {
    return link;
  }


  /**
   * Sets the link flag passed to the theme tag.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#setLink(boolean)
   * @param link the link to set
   */
  @Override
  public void setLink(boolean link) {
    this.link = link;
  }


  /**
   * The property name of the Theme bean.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#getThemeProperty()
   */
  @Override
  public String getThemeProperty() {
    return themeProperty;
  }


  /**
   * The property name of the Theme bean.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#setThemeProperty(java.lang.String)
   * @param themeProperty the themeProperty to set
   */
  @Override
  public void setThemeProperty(String themeProperty) {
    this.themeProperty = themeProperty;
  }

  
  /**
   * The property name of the Skin bean.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#getSkinProperty()
   */
  @Override
  public String getSkinProperty() {
    return skinProperty;
  }

  
  /**
   * The property name of the Skin bean.
   * @see com.prilenex.whitney.integration.tags.PrilenexThemeTag#setSkinProperty(java.lang.String)
   * @param skinProperty the skinProperty to set
   */
  @Override
  public void setSkinProperty(String skinProperty) {
    this.skinProperty = skinProperty;
  }

}
