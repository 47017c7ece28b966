/*
 * In-memory implementation of Alfresco's PersonService for the example site, written for this
 * project: the person node of each user, created with a home folder the first time it is
 * asked for. Property: nodeService (the InMemoryNodeService that the ServiceRegistry holds).
 */
package org.alfresco.inmemory;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.alfresco.model.ContentModel;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.security.PersonService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InMemoryPersonService implements PersonService {
	private static Log logger = LogFactory.getLog(InMemoryPersonService.class);

	private final Map<String, NodeRef> people = new ConcurrentHashMap<String, NodeRef>();

	private InMemoryNodeService nodeService;

	public NodeRef getPerson(String userName) {
		if (userName == null) {
			throw new IllegalArgumentException("User name is required");
		}
		return people.computeIfAbsent(userName, this::createPerson);
	}

	private NodeRef createPerson(String userName) {
		NodeRef homeFolder = nodeService.createNode(Collections.<QName, Serializable>emptyMap());
		NodeRef person = nodeService.createNode(Collections.<QName, Serializable>singletonMap(
				ContentModel.PROP_HOMEFOLDER, homeFolder));
		logger.debug("Created person " + person + " for " + userName + "; home folder " + homeFolder);
		return person;
	}

	public InMemoryNodeService getNodeService() {
		return nodeService;
	}

	public void setNodeService(InMemoryNodeService nodeService) {
		this.nodeService = nodeService;
	}
}
