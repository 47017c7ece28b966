/*
 * Stand-in for Alfresco's org.alfresco.service.cmr.repository.NodeRef, written for this
 * project: a node of the repository, known by its id.
 */
package org.alfresco.service.cmr.repository;

import java.io.Serializable;

public final class NodeRef implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;

	public NodeRef(String id) {
		if (id == null) {
			throw new IllegalArgumentException("Node id is required");
		}
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NodeRef && id.equals(((NodeRef) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "workspace://SpacesStore/" + id;
	}
}
