package com.prilenex.common.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Passes each HTTP request on wrapped in a {@link LocaleRequestWrapper}, so
 * that its locale comes from the lang parameter, the path, the cookies or the
 * browser, mapped to Prilenex locale codes by localefilter.properties.
 */
public class LocaleFilter implements Filter {

    public static final String ENCODING_UTF8 = "UTF-8";

    /** {@inheritDoc} */
    public void init(FilterConfig filterConfig) throws ServletException {
        // nothing to configure
    }

    /** {@inheritDoc} */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            chain.doFilter(new LocaleRequestWrapper((HttpServletRequest) request), response);
        } else {
            chain.doFilter(request, response);
        }
    }

    /** {@inheritDoc} */
    public void destroy() {
        // nothing to release
    }
}
