/*
 * Stand-in for Alfresco's org.alfresco.service.cmr.repository.NodeService, written for this
 * project: only the member that PrilenexSSOAuthenticationFilter calls.
 */
package org.alfresco.service.cmr.repository;

import java.io.Serializable;

import org.alfresco.service.namespace.QName;

public interface NodeService {
	/**
	 * @return the value of the node's property, or null when the node has none
	 */
	Serializable getProperty(NodeRef nodeRef, QName qname);
}
