/*
 * Carries four string values that XStream writes and reads under the element MappingSession, with
 * each field bound to its own element name by an alias. The newly-created flag is kept as text but
 * read and written as a boolean.
 */
package com.prilenex.whitney.integration.beans.sm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("MappingSession")
public class MappingSession extends BaseBean{
	
	private static final long serialVersionUID = -1843186043528777790L;
	
	@XStreamAlias("NewlyCreated")
    private String newlyCreated;
	
	@XStreamAlias("OccuranceId")
    private String occurenceId;
	
	@XStreamAlias("Server")
    private String server;
	
	@XStreamAlias("SpaceId")
    private String spaceId;
	
	/**
	 * Stores the text "true" or "false". The getter parses it back, so any other text, including
	 * null when the element was absent, reads as false; "TRUE" in any case reads as true.
	 */
	public void setNewlyCreated(boolean newlyCreated) {
		this.newlyCreated = Boolean.toString(newlyCreated);
	}
	public boolean getNewlyCreated() {
		return Boolean.parseBoolean(newlyCreated);
	}
	public void setOccurenceId(String occuranceId) {
		this.occurenceId = occuranceId;
	}
	public String getOccurenceId() {
		return occurenceId;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getServer() {
		return server;
	}
	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}
	public String getSpaceId() {
		return spaceId;
	}
}
