package com.prilenex.common.web;

import com.prilenex.common.util.Base64;
import com.prilenex.whitney.integration.beans.prefs.Preferences;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common functions for Whitney taglibs.
 */
public class BaseTagSupport extends BodyTagSupport implements TryCatchFinally {
 
    private static final long serialVersionUID = -3127535966327070261L;
    
    private static final Log log = LogFactory.getLog(BaseTagSupport.class);

    /**
     * Writes out HTML escaping chars that would cause problems with an HTML display.
     *
     * @param out JSP output.
     * @param html The string to write
     *
     * @throws IOException if underlying print fails.
     */
    protected void writeHtml(final JspWriter out, final String html) throws IOException {
        // Null writes nothing.
        if (html == null) {
            return;
        }
        // See if we need to escape anything
        if (html.indexOf('<') == -1
                && html.indexOf('>') == -1
                && html.indexOf('&') == -1) {
            out.print(html);
            return;
        }
        // We have something that needs escaping.

        int len = html.length();
        for (int x = 0; x < len; x++) {
            char c = html.charAt(x);
            if ('<' == c) {
                out.print("&lt;");
            } else if ('>' == c) {
                out.print("&gt;");
            } else if ('&' == c) {
                out.print("&amp;");
            } else {
                out.print(c);
            }
        }
    }

    /**
     * Returns init parameter named <code>name</code> from the ServletContext.
     *
     * <p> This method is equivalent to <code>getInitParameter(name,
     * APPLICATION_SCOPE)</code>. </p>
     *
     * @param name the parameter being requested.
     *
     * @return the parameter value, or null
     */
    protected String getInitParameter(final String name) {
        return getInitParameter(name, PageContext.APPLICATION_SCOPE);
    }

    /**
     * Provides access to the names of initialisation parameters in the
     * ServletContext configured for this application.
     *
     * <p> This method is exactly equivalent to <code>getInitParameterNamesForScope(int
     * scope)</code> with an argument of
     * <code>PageContext.APPLICATION_SCOPE</code>. </p>
     *
     * @return an enumeration of the init parameter names (Strings)
     */
    protected Enumeration<String> getInitParameterNames() {
        return getInitParameterNamesForScope(PageContext.APPLICATION_SCOPE);
    }

    /**
     * Provides access to the names of init parameter names in the
     * <code>ServletConfig</code> (or <code>ServletContext</code>) for this
     * application.
     *
     * @see #getInitParameter
     * @param scope
     *            either <code>PageContext.PAGE_SCOPE</code> or
     *            <code>PageContext.APPLICATION_SCOPE</code>
     *
     * @return an enumeration of the init parameter names (Strings)
     */
    protected Enumeration<String> getInitParameterNamesForScope(final int scope) {
            // PAGE_SCOPE reads the page's ServletConfig and APPLICATION_SCOPE the ServletContext.
            // REQUEST_SCOPE, SESSION_SCOPE or any other value throws IllegalArgumentException.
            switch (scope) {
            case PageContext.PAGE_SCOPE:
                    return getServletConfig().getInitParameterNames();
            case PageContext.APPLICATION_SCOPE:
                    return getServletContext().getInitParameterNames();
            default:
                    throw new IllegalArgumentException("Illegal scope");
            }
    }

    /**
     * Find an init parameter for a tag.
     *
     * @param name
     *            the parameter being requested.
     * @param scope
     *            either <code>PageContext.PAGE_SCOPE</code> (ServletConfig) or
     *            <code>PageContext.APPLICATION_SCOPE</code> (ServletContext).
     *
     * @return the parameter value, or null
     */
    protected String getInitParameter(final String name, final int scope) {

            // A name missing from the chosen scope yields null, with no fallback to the other
            // scope.
            switch (scope) {
            case PageContext.PAGE_SCOPE:
                    return getServletConfig().getInitParameter(name);
            case PageContext.APPLICATION_SCOPE:
                    return getServletContext().getInitParameter(name);
            default:
                    throw new IllegalArgumentException("Illegal scope");
            }
    }

    /**
     * Returns the servlet context (the application context) for servlets and
     * JSPs.
     *
     * @return this application's <code>ServletContext</code>
     */
    protected ServletContext getServletContext() {
            // pageContext is set only when the container calls setPageContext, so these accessors
            // fail before then.
            return pageContext.getServletContext();
    }

    /**
     * Returns the servlet config of this JSP page.
     *
     * @return this page's <code>ServletConfig</code>
     */
    protected ServletConfig getServletConfig() {
            return pageContext.getServletConfig();
    }
    
    /**
     * Some cleanup.
     * @return The value returned from super
     * @throws JspException If there is a problem
     */
    @Override
    public int doEndTag() throws JspException {
        // Only per-invocation state is cleared here. Properties survive until doFinally, which
        // clears the service state again as well.
        clearServiceState();
        return super.doEndTag();
    }

    /**
     * Method to wrap exception from doStartTag or doEndTag. Default implementation logs and
     * rethrows the exception.  Subclasses may implement body differently. 
     *
     * @param t
     *            The Throwable that interrupted the Tag processing.
     * @throws Throwable
     *             re-throw the original throwable.
     */
    public void doCatch(final Throwable t) throws Throwable {
        // Rethrowing keeps the failure visible to the container, and doFinally still runs
        // afterwards.
        log.error("[PrilenexTaglib]", t);
        throw t;
    }

    /**
     * Method for handling the release after catching exceptions. Default
     * implementation clears the service state and the properties.
     */
    public void doFinally() {
        clearServiceState();
        clearProperties();
    }

    /**
     * Method to clear all the properties (to their default values) when the tag
     * is reused or released.
     */
    protected void clearProperties() {
    }

    /**
     * Method to clear anything having to do with the current tag and it's current state. This clears state that pertains to the 
     * current invocation -- not the tag's properties.
     */
    protected void clearServiceState() {
    }
    
    // ///// STATICS
    
    /**
    * Find a request parameter from a request (case insensitive).
    * 
    * @param request
    *           to inspect
    * @param key
    *           to fetch
    * @return the parameter value
    */
   public static String getRequestParameter(final HttpServletRequest request,
           final String key) {
       // Names match case-insensitively, and the first match in enumeration order wins. Only its
       // first value is returned; no match or a null key gives null.
       String result = null;
       for (Enumeration<String> parameters = request.getParameterNames(); parameters
               .hasMoreElements();) {
           String pname = parameters.nextElement();
           if (pname.equalsIgnoreCase(key)) {
               result = request.getParameter(pname);
               break;
           }
       }
       return result;
   }

   /**
    * Find a request header from a request (case insensitive).
    * 
    * @param request
    *           to inspect
    * @param key
    *           to fetch
    * @return the header
    */
   public static String getRequestHeader(HttpServletRequest request, String key) {
       // Same matching rules as getRequestParameter, applied to header names.
       String result = null;
       for (Enumeration<String> headers = request.getHeaderNames(); headers
               .hasMoreElements();) {
           String pname = headers.nextElement();
           if (pname.equalsIgnoreCase(key)) {
               result = request.getHeader(pname);
               break;
           }
       }
       return result;
   }
   
   /**
    * Encode in B64 -- but pad out source string to ensure no '=' is added to B64.
    * @param value String to encode.
    * @return encoded string or null if failed.
    */
   public static String encodeB64(String value) {
       // A null value throws NullPointerException here.
       StringBuffer source = new StringBuffer(value);
       //pad out source to ensure multiple of 3
       while ((source.toString().getBytes(StandardCharsets.UTF_8).length % 3) > 0) {
           source.append(" "); //space char 
       }
       String result = null;
       try {        
            // UTF-8 is required on every Java platform. The catch exists only to satisfy the
            // checked exception.
            result = Base64.encode(source.toString().getBytes("UTF-8"));
       } catch (UnsupportedEncodingException uee) {
           BaseTagSupport.log.error("B64 encoding failed", uee);
       }
       return result;
   }
   
   /**
    * Decode B64 string, trimming the padding.
    * @param b64 to decode
    * @return decoded string.
    */
   public static String decodeB64(String b64) {
       // trim removes the padding spaces. It also removes any leading or trailing whitespace or
       // control characters the original value had.
       return new String(Base64.decode(b64), StandardCharsets.UTF_8).trim();
   }
   
   /**
    * Find and decode the current preferences.
    * @param request to look through
    * @param key to that cookie
    * @return properties instance for key (empty if none found).
    */
   public static Preferences fetchPreferences(HttpServletRequest request, String key) {

       // Starts from an empty Preferences, which is returned when no cookie matches or reading
       // fails. Every cookie with this name is processed, so the last one decides the result.
       Preferences result = new Preferences(key);
       Cookie[] cookies = request.getCookies();
       if (cookies != null && cookies.length > 0) {
           for (Cookie c : cookies) {
               if (key.equals(c.getName())) {
                   XStream xstream = createPreferencesReader();
                   try {
                       // A different root type in the XML throws ClassCastException. The catch
                       // handles it and resets the result.
                       result = (Preferences) xstream.fromXML(decodeB64(c.getValue()));
                       // a cookie written under another key fails to decrypt here
                       result.getId();
                       result.getSelectedAccount();
                   } catch (Exception ex) {
                       log.error("Invalid preferences cookie (" + c.getName() + "): " + c.getValue());
                       result = new Preferences(key);
                   }
               }
           }
       }
       return result;
   }

   /**
    * Creates an XStream instance limited to the types that make up preferences.
    * @return configured XStream reader.
    */
   private static XStream createPreferencesReader() {
       // Permissions start from NONE, and each later call adds to them. Allowed are null,
       // primitives and their wrappers, String, Date, any Collection or Map type, and every class
       // in the Preferences package ("**" takes in its subpackages). Annotations are processed so
       // the aliases match what updatePreferences writes.
       XStream xstream = new XStream();
       xstream.processAnnotations(Preferences.class);
       xstream.addPermission(NoTypePermission.NONE);
       xstream.addPermission(NullPermission.NULL);
       xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
       xstream.allowTypes(new Class[] { String.class, Date.class });
       xstream.allowTypeHierarchy(Collection.class);
       xstream.allowTypeHierarchy(Map.class);
       xstream.allowTypesByWildcard(new String[] { Preferences.class.getPackage().getName() + ".**" });
       return xstream;
   }

   /**
    * Update preferences cookie.
    * @param response to add to.
    * @param key the preferences name
    * @param prefs to save.
    * @return true if success.
    */
   public static Boolean updatePreferences(HttpServletResponse response, String key, Preferences prefs) {
       Boolean result = Boolean.FALSE;
       Cookie c = new Cookie(key, "");
       // Writing needs no type permissions. It needs only the same annotations as
       // createPreferencesReader, so the XML reads back.
       XStream xstream = new XStream();
       xstream.processAnnotations(Preferences.class);
       try {
           c.setValue(encodeB64(xstream.toXML(prefs)));
           c.setPath("/"); // all paths
           // 2,520,000 seconds = 700 hours, about 29 days.
           c.setMaxAge(2520000);
           response.addCookie(c);
           // FALSE is returned only when serializing or encoding throws, and the cookie is not
           // added in that case.
           result = Boolean.TRUE;
       } catch (Exception ex) {
           log.error("Could not update preferences cookie: " + key);
       }
       return result;
   }
}
