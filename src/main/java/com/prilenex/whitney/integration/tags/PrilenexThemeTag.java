package com.prilenex.whitney.integration.tags;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.opencms.flex.CmsFlexController;
import org.opencms.jsp.Messages;
import org.opencms.main.CmsException;
import org.opencms.main.CmsLog;
import org.opencms.main.OpenCms;
import org.opencms.staticexport.CmsLinkManager;

/**
 * Theme utility to allow for theme-based images, css and javascript.
 * 
 */
public class PrilenexThemeTag extends PrilenexTagSupport {
	
	private static final long serialVersionUID = 6653998164933527838L;

	/** Module root */
	public static final String TEMPLATES_MODULE = "/system/modules/com.prilenex.whitney.templates";
	
	/** Theme root */
	public static final String THEMES_ROOT = "/themes";
	
	/** Theme property */
	public static final String THEME_PROPERTY = "theme";
	
	/** Skin root */
	public static final String SKINS_ROOT = "/skins";
	
	/** Skin property */
	public static final String SKIN_PROPERTY = "skin";
	
	/** Theme scope */
	public static final String THEME_SCOPE = "theme";
	
	/** Skin scope */
	public static final String SKIN_SCOPE = "skin";

	/** Property scope */
	private String scope = THEME_SCOPE;
	
	/** Whether to output the target as a link */
	private boolean link = false;
	
	/** Theme property */
	private String themeProperty = THEME_PROPERTY;
	
	/** Skin property */
	private String skinProperty = SKIN_PROPERTY;
	
	/** Log variable */
	private static final Log LOG = CmsLog.getLog(PrilenexThemeTag.class);
	
	/**
	 * Called at end of tag.
	 */
	public int doEndTag() throws JspException {		
		
		ServletRequest req = pageContext.getRequest();
		CmsFlexController controller = CmsFlexController.getController(req);
		
		// Check if current request is OpenCms flex request (dynamic or static)
		if (CmsFlexController.isCmsRequest(req)) {	
			// process tag body
			try {
				// get nodes
				String node = getBodyContent().getString();				
				getBodyContent().clear();
				// determine location
				String themeName = getThemeName(controller);
				String target = getThemePath(themeName);
				if (SKIN_SCOPE.equals(getScope())) {
					String skinName = getCurrentSkin(themeName, controller);
					target = getSkinPath(themeName, skinName);					
				}
				target += node;
				if (isLink()) {
					target = getLink(target, controller);
				}
				// output target				
				getBodyContent().print(target);
				// flush the body directly to the response output stream
				getBodyContent().writeOut(pageContext.getOut());				
			} catch (Exception ex) {
				if (LOG.isErrorEnabled()) {
					LOG.error(Messages.get().getBundle().key(
						Messages.ERR_PROCESS_TAG_1, "theme"), ex);
				}
				throw new JspException(ex);
			}
		}

		// Continue processing the page
		return EVAL_PAGE;
	}

	/**
	 * Called at start of tag.
	 */
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	/**
	 * Reset the tag properties..
	 */
	protected void clearProperties() {
		setThemeProperty(THEME_PROPERTY);
		setSkinProperty(SKIN_PROPERTY);
		setScope(THEME_SCOPE);
		setLink(false);
		super.clearProperties();
		
	}
	
	/**
	 * @return String repesentation of default theme folder to use.
	 */
	public String getThemeName(CmsFlexController controller) {
		String vfsUri = controller.getCmsObject().getRequestContext().getUri();
		String value = getVfsProperty(getThemeProperty(), vfsUri, controller, true);
		// default to theme root
		if (value.equals("")) {
			vfsUri = TEMPLATES_MODULE + THEMES_ROOT;
			value = getVfsProperty(getThemeProperty(), vfsUri, controller, false);
		}
		return value;	
	}
	
	public String getThemePath(String theme) {
		return TEMPLATES_MODULE + THEMES_ROOT + "/" + theme;
	}
	
	public String getSkinPath(String theme, String skin) {
		return TEMPLATES_MODULE + THEMES_ROOT + "/" +
			theme + SKINS_ROOT + "/" + skin;		
	}
	
	private String getCurrentSkin(String themeName, CmsFlexController controller) {
		String vfsUri = controller.getCmsObject().getRequestContext().getUri();
		String value = getVfsProperty(getSkinProperty(), vfsUri, controller, true);
		// default to skin root
		if (value.equals("")) {
			vfsUri = TEMPLATES_MODULE + THEMES_ROOT + "/" + themeName + SKINS_ROOT;
			value = getVfsProperty(getSkinProperty(), vfsUri, controller, false);
		}
		return value;
	}
	
	private String getVfsProperty(String property, String vfsUri, CmsFlexController controller, boolean search) {
		String value = "";
		try {
			value = controller.getCmsObject().readPropertyObject(vfsUri,
					property, search).getValue(value);
		} catch (CmsException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(Messages.get().getBundle().key(
						Messages.ERR_PROCESS_TAG_1, "getVfsProperty"), e);
			}
		}
		return value;
	}
	
	private String getLink(String target, CmsFlexController controller) {
		return OpenCms.getLinkManager().substituteLinkForUnknownTarget(
			controller.getCmsObject(), CmsLinkManager.getAbsoluteUri(
				target, controller.getCurrentRequest().getElementUri()));
	}
	
	public String getThemeProperty() {
		return themeProperty;
	}

	public void setThemeProperty(String themeProp) {
		themeProperty = themeProp;
	}
	
	public String getSkinProperty() {
		return skinProperty;
	}

	public void setSkinProperty(String skinProp) {
		skinProperty = skinProp;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}
	
	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
