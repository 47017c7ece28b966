/*
 * Stand-in for Alfresco's org.alfresco.model.ContentModel, written for this project:
 * only the property name that PrilenexSSOAuthenticationFilter reads.
 */
package org.alfresco.model;

import org.alfresco.service.namespace.QName;

public interface ContentModel {
	/** The home folder (a NodeRef) of a person node */
	QName PROP_HOMEFOLDER = QName.createQName("http://www.alfresco.org/model/content/1.0", "homeFolder");
}
