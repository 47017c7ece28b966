/*
 * In-memory implementation of Alfresco's NodeService for the example site, written for this
 * project: nodes and their properties kept in a map.
 */
package org.alfresco.inmemory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;

public class InMemoryNodeService implements NodeService {
	private final Map<NodeRef, Map<QName, Serializable>> nodes = new ConcurrentHashMap<NodeRef, Map<QName, Serializable>>();

	/**
	 * Creates a node with a new id and the given properties.
	 */
	public NodeRef createNode(Map<QName, Serializable> properties) {
		NodeRef nodeRef = new NodeRef(UUID.randomUUID().toString());
		nodes.put(nodeRef, new HashMap<QName, Serializable>(properties));
		return nodeRef;
	}

	/**
	 * @throws IllegalArgumentException
	 *             when there is no such node
	 */
	public Serializable getProperty(NodeRef nodeRef, QName qname) {
		Map<QName, Serializable> properties = nodes.get(nodeRef);
		if (properties == null) {
			throw new IllegalArgumentException("No such node: " + nodeRef);
		}
		return properties.get(qname);
	}
}
