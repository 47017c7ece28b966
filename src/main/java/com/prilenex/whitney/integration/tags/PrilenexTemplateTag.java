package com.prilenex.whitney.integration.tags;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.opencms.flex.CmsFlexController;
import org.opencms.jsp.CmsJspActionElement;
import org.opencms.jsp.Messages;
import org.opencms.main.CmsLog;

/**
 * Includes a theme template override when one exists at directory/file in the VFS; otherwise
 * writes the tag body. Outside an OpenCms request nothing is written.
 */
public class PrilenexTemplateTag extends PrilenexTagSupport {

	/** Template root */
	private static final String TEMPLATES_ROOT = "/templates";
	
	/** Version UID */
	private static final long serialVersionUID = -55820574927387445L;
	
	/** Cms flex controller */
	private CmsFlexController controller = null;
	
	/** Template directory */
	private String directory = "";
	
	/** Template file */
	private String file = "";
	
	/** Template element */
	private String element = "";
	
	/** Log variable */
	private static final Log LOG = CmsLog.getLog(PrilenexTemplateTag.class);
	
	/**
	 * Called at end of tag.
	 */
	public int doEndTag() throws JspException {		
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();
		
		// Check if current request is OpenCms flex request (dynamic or static)
		if (CmsFlexController.isCmsRequest(req)) {	
			// process tag body
			try {
				// By default the directory is the theme path plus "/templates" and the file is the
				// requested page's name. For a theme path "/t" and URI "/a/index.html", the target
				// is "/t/templates/index.html".
				if (hasOverride()) {					
					String target = getDirectory() + "/" + getFile();
					CmsJspActionElement action = new CmsJspActionElement(
						pageContext, req, res);
					// With an element set, only that element of the target is included.
					if (!getElement().equals("")) {
						action.include(target, getElement());
					} else {
						action.include(target);
					}
				} else {
					// get output from body
					String body = getBodyContent().getString();
					getBodyContent().clear();
					getBodyContent().print(body);					
					// flush the unprocessed body directly to the response output stream
					getBodyContent().writeOut(pageContext.getOut());					
				}
			} catch (Exception ex) {
				if (LOG.isErrorEnabled()) {
					LOG.error(Messages.get().getBundle().key(
						Messages.ERR_PROCESS_TAG_1, "template"), ex);
				}
				// Failures are logged and rethrown, so the page stops rendering.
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
		setDirectory("");
		setFile("");
		setController(null);
		super.clearProperties();		
	}
	
	private boolean hasOverride() {
		String resource = getDirectory() + "/" + getFile();
		// Needs a flex controller, which exists only for OpenCms requests; doEndTag checks that
		// before calling this.
		return getController().getCmsObject().existsResource(resource);
	}

	/**
	 * Create controller.
	 */
	public CmsFlexController getController() {
		// Looked up once and kept until clearProperties sets it back to null.
		if (controller == null) {
			ServletRequest req = pageContext.getRequest();
			CmsFlexController ctrl = CmsFlexController.getController(req);
			setController(ctrl);
		}
		return controller;
	}

	/**
	 * Set controller.
	 * 
	 * @param controller Flex controller.
	 */
	public void setController(CmsFlexController controller) {
		this.controller = controller;
	}

	/**
	 * @return String repesentation of default template override directory.
	 */
	public String getDirectory() {
		// An empty string means unset. The derived path is stored, so the theme lookup runs only
		// once per tag use.
		if (this.directory.equals("")) {
			PrilenexThemeTag theme = new PrilenexThemeTag();
			String themeName = theme.getThemeName(getController());
			String themePath = theme.getThemePath(themeName) + TEMPLATES_ROOT;
			LOG.debug("Template default directory:" + themePath);			
			setDirectory(themePath);
		}
		return this.directory;
	}

	/**
	 * Sets the default directory.
	 * 
	 * @param directory String repesentation of custom template override 
	 * directory.
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	/**
	 * @return String representation of default template file.
	 */
	public String getFile() {
		if (file.equals("")) {
			String vfsUri = getController().getCmsObject().getRequestContext().getUri();
			// getName keeps only the last path segment: "/a/b/page.html" gives "page.html".
			File vfsFile = new File(vfsUri);						
			setFile(vfsFile.getName());
		}
		return file;
	}

	/**
	 * Sets the default file.
	 * 
	 * @param file String repesentation of custom template file.
	 */
	public void setFile(String file) {
		this.file = file;
	}
	
	/**
	 * @return String representation of the element to render.
	 */
	public String getElement() {
		return element;
	}

	/**
	 * Sets the element to render.
	 * 
	 * @param element String repesentation of element.
	 */
	public void setElement(String element) {
		this.element = element;
	}

}
