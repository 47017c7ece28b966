/*
 * Stand-in for Alfresco's org.alfresco.web.bean.repository.User, written for this project:
 * the web client's user, kept in the HTTP session by PrilenexSSOAuthenticationFilter.
 */
package org.alfresco.web.bean.repository;

import java.io.Serializable;

import org.alfresco.service.cmr.repository.NodeRef;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String userName;
	private final String ticket;
	private final NodeRef person;
	private String homeSpaceId;

	public User(String userName, String ticket, NodeRef person) {
		this.userName = userName;
		this.ticket = ticket;
		this.person = person;
	}

	public String getUserName() {
		return userName;
	}

	public String getTicket() {
		return ticket;
	}

	public NodeRef getPerson() {
		return person;
	}

	public String getHomeSpaceId() {
		return homeSpaceId;
	}

	public void setHomeSpaceId(String homeSpaceId) {
		this.homeSpaceId = homeSpaceId;
	}
}
