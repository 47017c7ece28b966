package com.prilenex.whitney.integration.alfresco;

import com.prilenex.common.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The PrilenexSSORequestWrapper class is used by the PrilenexSSOAuthenticationFilter 
 * to inject the session ticket into the original request. Subsequent filters and  
 * servlets in the chain can obtain the ticket from the request.
 */
public class PrilenexSSORequestWrapper extends HttpServletRequestWrapper {
	public static String AUTH_HEADER = "Authorization";
	public String ticket = null;

	public PrilenexSSORequestWrapper(HttpServletRequest req) {
		super(req);
	}
	
	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	/**
	 * Intercept the request to the 'Authorization' header and return the
	 * Alfresco ticket as the expected HTTP BASIC header.
	 */
	@Override
	public String getHeader(String name) { 
		if (AUTH_HEADER.equalsIgnoreCase(name)) {
			return "Basic "+ Base64.encode((getTicket() +":").getBytes());
		}
		return super.getHeader(name);
	}
}
