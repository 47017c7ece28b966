/*
 * Wraps an HTTP conversion service: it logs in, starts document-to-map and map-to-document
 * conversions, fetches an options form and polls conversion progress, each at a URI read from
 * config under the current scope. Each request method builds a commons-httpclient GET or POST and
 * runs it through the inherited client after configure. On status 200 it returns the response body
 * and keeps a copy in one of three transient fields. Otherwise it stores a localized error
 * message, logs it and returns null. The connection is released in a finally block on every path.
 */
package com.prilenex.whitney.integration.connectors;

import com.prilenex.common.util.Helper;
import com.prilenex.whitney.integration.beans.lws.BaseBean;
import com.prilenex.whitney.integration.beans.txs.FileExportOptions;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connects to TXS service.
 * 
 */
public final class TxsConnector extends BaseConnector {    
    private static final long serialVersionUID = 4218342267379155274L;
    
    private static final Log log = LogFactory.getLog(TxsConnector.class);
    
    /**
     * Body of the last login that answered 200 directly. It stays null until then and is reset by
     * clearCache. A body reached through a redirect is returned but not stored here.
     */
    private transient String menuHtml;
    /**
     * Last JSON returned with 200 by any conversion or progress call; each later success
     * overwrites it, and failures leave it unchanged.
     */
    private transient String statusJson;
    /**
     * Options form HTML after its form action has been rewritten to the proxy URI.
     */
    private transient String optionsHtml;

    public TxsConnector() {

    }
    
    /**
     * Hands the given cache map to the base connector constructor.
     */
    public TxsConnector(Map<String, Object> cache) {
        super(cache);
    }

    @Override
    public String login() {
        String result = null;
        // Credentials travel as the form fields j_username and j_password in the POST body.
        PostMethod login = new PostMethod(this.config.getString(getScope() + ".login.uri"));
        login.addParameter("j_username", getUser());
        login.addParameter("j_password", getPswd());

        try {
            // configure is applied to the method before it runs, and the resulting status selects
            // one of three branches: 200, 302 or anything else.
            int status = this.getClient().executeMethod(this.configure(login));
            if (status == HttpStatus.SC_OK) {
                result = login.getResponseBodyAsString();
                this.setMenuHtml(result);

            } else if (status == HttpStatus.SC_MOVED_TEMPORARILY) { // follow the requested redirect
                log.info("Redirect requested: " + login.getStatusLine());
                
                // A 302 is followed by one plain GET to the Location header, which is not passed
                // through configure. If the header is absent, getResponseHeader yields null, and
                // the resulting exception lands in the catch below as a login error.
                GetMethod redirect = new GetMethod(login.getResponseHeader("Location").getValue());
                status = this.getClient().executeMethod(redirect);

                if (status == HttpStatus.SC_OK) {
                    result = redirect.getResponseBodyAsString();
                } else {
                    // Login errors use the shared common.login.error key, with the status and
                    // response body as arguments.
                    this.setErrorMessage(localize("common.login.error", new Object[]{status, redirect.getResponseBodyAsString()}));
                    log.warn(this.getErrorMessage());
                }
                redirect.releaseConnection();
            } else {
                this.setErrorMessage(localize("common.login.error", new Object[]{status, login.getResponseBodyAsString()}));
                log.warn(this.getErrorMessage());
            }
        } catch (Exception ex) {
            // When an exception is thrown, the message arguments are the exception's class name
            // and its message instead of a status and a body.
            this.setErrorMessage(localize("common.login.error", new Object[]{clsName(ex), ex.getLocalizedMessage()}));
            log.error(this.getErrorMessage(), ex);
        } finally {
            login.releaseConnection();
        }
        return result;
    }
    
    /**
     * Converts a Doc to a Map.
     *
     * @param targetId Target file ID
     * @param sourceLink Hyperlink to the source Doc
     * @param sourceExt Source file type
     * @param sessionId LWS session ID
     * @return Conversion status as JSON or null in case of an error.
     */
    public String convertLwsDocToMap(String targetId, String sourceLink, String sourceExt, String sessionId) {
        String result = null;
        PostMethod convert = new PostMethod(this.config.getString(getScope() + ".lwsImport.uri"));
        // The target type is fixed, because this call always converts into the map format.
        convert.addParameter("targetType", "application/mmap");        
        // The caller passes the target ID base64-encoded, and it is sent in GUID form.
        convert.addParameter("targetFileId", BaseBean.b64ToGuid(targetId));
        convert.addParameter("sourceHyperlink", sourceLink);           
        convert.addParameter("sourceType", sourceExt);         
        convert.addParameter("sessionId", sessionId);           

        try {
            int status = this.getClient().executeMethod(this.configure(convert));
            if (status == HttpStatus.SC_OK) {
                result = convert.getResponseBodyAsString();
                this.setStatusJson(result);
            } else {
                // Conversion errors use the scope-specific key "<scope>.conversion.error", unlike
                // login.
                this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{status, convert.getResponseBodyAsString()}));
                log.warn(this.getErrorMessage());
            }
        } catch (Exception ex) {
            this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{clsName(ex), ex.getLocalizedMessage()}));
            log.error(this.getErrorMessage(), ex);
        } finally {
            convert.releaseConnection();
        }        
        return result;
    }
    
    /**
     * Converts a Map to a Doc, passing every non-empty export option as a request parameter.
     *
     * @return Conversion status as JSON or null in case of an error.
     */
    public String convertLwsMapToDoc(String targetId, String sourceLink, FileExportOptions options, String sessionId) {
        String result = null;
        PostMethod convert = new PostMethod(this.config.getString(getScope() + ".lwsExport.uri"));        
        convert.addParameter("targetFileId", BaseBean.b64ToGuid(targetId));
        convert.addParameter("sourceHyperlink", sourceLink);          
        convert.addParameter("sourceType", ".mmap");        
        convert.addParameter("sessionId", sessionId);          
        
        // Null options are replaced by a default instance, so targetType and the reflective loop
        // always have an object to read.
        if (options == null) {
            options = new FileExportOptions();
        }
        convert.addParameter("targetType", options.getTargetType());        
        // getMethods returns all public methods, inherited ones included, in no guaranteed order,
        // so the order of the extra parameters can vary between runs.
        Method[] methods = FileExportOptions.class.getMethods();
        for (Method m : methods) {
            String mName = m.getName();
            // Only getters with a name after "get" are used. getClass is excluded because it is
            // inherited from Object, and getTargetType because it was already added above. Boolean
            // "is" getters are not picked up.
            if (mName.startsWith("get") && mName.length() > 3 && !mName.equals("getClass") && !mName.equals("getTargetType")) {
                // Derives the parameter name by lowercasing the letter after "get", so a getter
                // named getFontSize would send "fontSize".
                String vName = mName.substring(3, 4).toLowerCase() + mName.substring(4);
                try {
                    // A getter that needs arguments throws on this call. A getter returning null
                    // makes toString throw. In both cases the catch logs the failure and that
                    // option is skipped without stopping the loop.
                    String value = m.invoke(options, (Object[]) null).toString();
                    // Values that Helper.isEmpty rejects are left out of the request altogether.
                    if (!Helper.isEmpty(value)) {
                        NameValuePair nvp = new NameValuePair(vName, value);
                        convert.addParameter(nvp);                        
                    }
                } catch (Exception ex) {
                    log.warn("Unable to convert " + vName + " option parameter", ex);
                }
            }
        }            
                            
        try {
            // From here the request is handled exactly as in convertLwsDocToMap, including caching
            // the JSON in statusJson.
            int status = this.getClient().executeMethod(this.configure(convert));
            if (status == HttpStatus.SC_OK) {
                result = convert.getResponseBodyAsString();
                this.setStatusJson(result);
            } else {
                this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{status, convert.getResponseBodyAsString()}));
                log.warn(this.getErrorMessage());
            }
        } catch (Exception ex) {
            this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{clsName(ex), ex.getLocalizedMessage()}));
            log.error(this.getErrorMessage(), ex);
        } finally {
            convert.releaseConnection();
        }                    
        return result;
    }    

    /**
     * Retrieves options form from LWS.
     *
     * @param targetExt Target file extension, this defines which form to
     * retrieve.
     * @return Options form HTML.
     */
    public String proxyOptionsForm(String targetExt, String proxyUri, Locale locale) {
        String result = null;
        // The target, language and proxy flag are concatenated into the query as they are.
        // locale.toString() gives forms such as "en" or "en_US".
        GetMethod options = new GetMethod(this.config.getString(getScope() + ".lwsOptions.uri") + "?target=" + targetExt + "&lang=" + locale.toString() + "&proxy=true");

        try {
            int status = this.getClient().executeMethod(this.configure(options));
            if (status == HttpStatus.SC_OK) {
                result = options.getResponseBodyAsString();
                // Points the form's first action attribute at proxyUri. The .* is greedy and does
                // not cross line breaks, so everything from action=" up to the last quote on that
                // line is replaced. proxyUri is a replacement string, so any $ or backslash in it
                // is read by replaceFirst as a group reference or escape.
                result = result.replaceFirst("(action=\").*(\")", "$1" + proxyUri + "$2");
                this.setOptionsHtml(result);
            } else {
                // A failed options fetch reports through the same conversion error key as the
                // conversion calls.
                this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{status, options.getResponseBodyAsString()}));
                log.warn(this.getErrorMessage());
            }
        } catch (Exception ex) {
            this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{clsName(ex), ex.getLocalizedMessage()}));
            log.error(this.getErrorMessage(), ex);
        } finally {
            options.releaseConnection();
        }
        return result;
    }
    
    /**
     * Uses English when the caller gives no locale.
     */
    public String proxyOptionsForm(String targetExt, String proxyUri) {
        return proxyOptionsForm(targetExt, proxyUri, Locale.ENGLISH);        
    }
    
    /**
     * Retrieves conversion progress status. 
     * 
     * @return status information as JSON or null in case of an error. 
     */
    public String getConversionProgress() {
        String result = null;
        // Without a token, the request goes to the bare progress URI.
        GetMethod progress = new GetMethod(this.config.getString(getScope() + ".progress.uri"));        
        try {
            int status = this.getClient().executeMethod(this.configure(progress));
            if (status == HttpStatus.SC_OK) {
                result = progress.getResponseBodyAsString();
                // Progress results overwrite the same statusJson field as the conversion calls, so
                // it always holds whichever of them last succeeded.
                this.setStatusJson(result);
            } else {
                this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{status, progress.getResponseBodyAsString()}));
                log.warn(this.getErrorMessage());
            }
        } catch (Exception ex) {
            this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{clsName(ex), ex.getLocalizedMessage()}));
            log.error(this.getErrorMessage(), ex);
        } finally {
            progress.releaseConnection();
        }                    
        return result;
    }   
    
    /**
     * Retrieves conversion progress status on a specific token. 
     * 
     * @return status information as JSON or null in case of an error. 
     */    
    public String getConversionProgress(String token) {
        String result = null;
        // The token is appended as a query parameter as it is.
        GetMethod progress = new GetMethod(this.config.getString(getScope() + ".progress.uri") + "?token=" + token);        
        try {
            int status = this.getClient().executeMethod(this.configure(progress));
            if (status == HttpStatus.SC_OK) {
                result = progress.getResponseBodyAsString();
                this.setStatusJson(result);
            } else {
                this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{status, progress.getResponseBodyAsString()}));
                log.warn(this.getErrorMessage());
            }
        } catch (Exception ex) {
            this.setErrorMessage(localize(getScope() + ".conversion.error", new Object[]{clsName(ex), ex.getLocalizedMessage()}));
            log.error(this.getErrorMessage(), ex);
        } finally {
            progress.releaseConnection();
        }                    
        return result;
    }    

    /**
     * @return Server URI.
     */    
    public String getServerUrl() {
        // Reads the value straight from config and makes no request.
        return this.config.getString(getScope() + ".server.url");
    }

    @Override
    public void clearCache() {
        // Clears only the menu HTML; statusJson and optionsHtml keep their values.
        log.debug("clearing cache [menuHtml]");
        this.setMenuHtml(null);
    }

    /**
     * @return the menuHtml
     */
    public String getMenuHtml() {
        return menuHtml;
    }

    /**
     * @param menuHtml the menuHtml to set
     */
    public void setMenuHtml(String menuHtml) {
        this.menuHtml = menuHtml;
    }

    /**
     * @return the statusJson
     */
    public String getStatusJson() {
        return statusJson;
    }

    /**
     * @param statusJson the statusJson to set
     */
    public void setStatusJson(String statusJson) {
        this.statusJson = statusJson;
    }

    /**
     * @return the optionsHtml
     */
    public String getOptionsHtml() {
        return optionsHtml;
    }

    /**
     * @param optionsHtml the optionsHtml to set
     */
    public void setOptionsHtml(String optionsHtml) {
        this.optionsHtml = optionsHtml;
    }    
}
