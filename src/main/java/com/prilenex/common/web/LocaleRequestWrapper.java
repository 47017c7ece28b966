package com.prilenex.common.web;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Makes a good guess at the request's locale from various sources including
 * parameter, path, cookies and browser headers.
 */
public class LocaleRequestWrapper extends HttpServletRequestWrapper {

    /**
     * These defaults are public and not final. Assigning one changes the fallback for every later
     * request in the JVM.
     */
    public static String DEFAULT_LANGUAGE = "en";

    public static String DEFAULT_COUNTRY = "";

    public static String LANGUAGE_KEY = "language";

    public static String COUNTRY_KEY = "country";

    public static String LANG_PARAM = "lang";

    /**
     * value of 'Accept-Language' header from this request.
     */
    private String browserLanguage;

    /**
     * Loaded once when the class initializes, so a missing "localefilter" bundle fails class
     * initialization. Keys are looked up lower-case with '_', such as "fr_ca" or "fr".
     */
    protected static final ResourceBundle config = ResourceBundle.getBundle("localefilter");

    /**
     * Setup commons loggin.
     */
    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Constructor that records the browser language and sets encoding to UTF8.
     * 
     * @param req to wrap.
     */
    public LocaleRequestWrapper(final HttpServletRequest req) {
        super(req);
        setBrowserLanguage(req.getHeader("Accept-Language"));
        try {
            // The request encoding takes effect only if it is set before any parameter is read,
            // which is why it is done in the constructor.
            req.setCharacterEncoding(LocaleFilter.ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            this.log.warn("Unsupported Encoding:", e);
        }
    }

    /**
     * From the lang parameter, servletPath, cookies and language accept headers try and figure
     * out the users locale.
     * 
     * @return Locale
     */
    public Locale getLocale() {
        // Sources in priority order: the "lang" parameter, the first path segment, the
        // language/country cookies, the first Accept-Language entry, then the defaults. With the
        // initial defaults the last step gives "en_", and split drops the trailing empty part, so
        // the lookup falls back to "en".
        String code = "";
        // look for lang param
        if (null != this.getParameter(LANG_PARAM) && !"".equals(getParameter(LANG_PARAM))) {
            code = this.getParameter(LANG_PARAM);
        }

        // If we don't already have a locale code then try
        // getting it one from the servlet path
        if (code.equals("")) {
            code = this.getCodeFromServletPath();
            if (!code.equals("")){
                // Only a code taken from the path is stored as the "lang" request attribute.
                setAttribute(LANG_PARAM, code);
            }
        }

        // If we still don't have one try a cookie
        if (code.equals("")) {
            code = this.getCodeFromCookie();
        }

        // If we still don't have one try the accept-language header
        if (code.equals("")) {
            code = this.getKeyFromBrowser(this.getBrowserLanguage());
        }

        // finally if still nothing use the default locale and country
        if (code.equals("")) {
            code = LocaleRequestWrapper.DEFAULT_LANGUAGE + "_" + LocaleRequestWrapper.DEFAULT_COUNTRY;
        }

        // Get the Prilenex locale translation for our codes
        String mjCode = getPrilenexLocaleCode(code);

        // finally return a locale for that translation
        return getLocaleForCode(mjCode);
    }

    /**
     * Get locale code from servlet path.
     * 
     * @return String
     */
    private String getCodeFromServletPath() {
        String path = this.getServletPath();
        // "/fr-ca/page.jsp" splits to ["", "fr-ca", "page.jsp"]. "fr" is checked against the
        // bundle, and "fr-ca" is returned unchanged. "/page.jsp" has only two parts and yields "".
        String[] parts = path.split("/");
        String code = "";
        // only a first folder that names a known language is a locale code
        if (parts.length > 2 && config.containsKey(parts[1].replace('-', '_').toLowerCase().split("_")[0])) {
            code = parts[1];
        }
        return code;
    }

    /**
     * Reads the language and country cookies for the users preferred locale.
     * 
     * @return String
     */
    private String getCodeFromCookie() {
        String language = "";
        String country = "";

        Cookie[] cookies = this.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {

                if (cookies[i].getName().equals(LocaleRequestWrapper.LANGUAGE_KEY)) {
                    language = cookies[i].getValue();
                }
                if (cookies[i].getName().equals(LocaleRequestWrapper.COUNTRY_KEY)) {
                    country = cookies[i].getValue();
                }

            }
        }
        // The last cookie of each name wins. Country is appended only when non-empty: "fr" and
        // "CA" give "fr_CA".
        String code = !country.equals("") ? language + "_" + country : language;
        return code;
    }

    /**
     * Translates the code in input into a value acceptable by Prilenex's UI and
     * content.
     * 
     * @param code
     * @return String
     */
    private String getPrilenexLocaleCode(final String code) {
        String mjCode = "";
        String tempCode = code;

        // normalize to underscores and lower case
        tempCode = tempCode.replace('-', '_').toLowerCase();

        // try to get from fully qualified, ie: xx_XX
        try {
            // getString throws MissingResourceException for an absent key; it is caught and the
            // next step is tried. A key mapped to "" is treated as absent.
            mjCode = LocaleRequestWrapper.config.getString(tempCode);
        } catch (Exception e) {
            this.log.debug("No Prilenex locale code found for source: " + tempCode);
        }

        // try to get language only, ie: xx
        if ("".equals(mjCode) && tempCode.indexOf('_') > -1) {
            String[] parts = tempCode.split("_");
            try {
                mjCode = LocaleRequestWrapper.config.getString(parts[0]);
            } catch (Exception e2) {
                this.log.debug("No Prilenex locale code found for source language: " + parts[0]);
            }
        }

        // if still nothing then return the default
        if ("".equals(mjCode)) {
            mjCode = "".equals(LocaleRequestWrapper.DEFAULT_COUNTRY) ? LocaleRequestWrapper.DEFAULT_LANGUAGE
                            : LocaleRequestWrapper.DEFAULT_LANGUAGE + "_" + LocaleRequestWrapper.DEFAULT_COUNTRY;
        }
        return mjCode;
    }

    /**
     * Translates locale value into standard Locale object.
     * 
     * @param code
     * @return Locale
     */
    private Locale getLocaleForCode(String code) {

        String language = "";
        String country = "";
        code = code.replace('-', '_').toLowerCase();
        String[] codeArray = code.split("_");
        // "pt_br" gives Locale("pt", "BR"). Any third segment is dropped.
        language = codeArray[0];
        if (codeArray.length > 1) {
            country = codeArray[1].toUpperCase();
        }
        Locale locale = new Locale(language, country);

        return locale;
    }

    /**
     * If we don't have a locale code at this point we just popup a basic xx or
     * xx_XX depending on what the browser sent us.
     * 
     * @param browser
     * @return String
     */
    private String getKeyFromBrowser(final String browser) {
        String key = LocaleRequestWrapper.DEFAULT_LANGUAGE;

        if (browser != null) {
            // Only the first listed language is used, and q-weights are ignored: "fr-CA,en;q=0.8"
            // gives "fr_ca". An empty header gives "".
            String[] langs = browser.split(",");
            String[] priorities = langs[0].split(";");
            key = priorities[0].replace("-", "_").toLowerCase();
        }

        return key;
    }

    /**
     * @param code the browserLanguage to set
     */
    public void setBrowserLanguage(final String code) {
        this.browserLanguage = code;
    }

    /**
     * @return the browserLanguage
     */
    public String getBrowserLanguage() {
        return this.browserLanguage;
    }
}
