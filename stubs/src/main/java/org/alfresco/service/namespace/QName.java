/*
 * Stand-in for Alfresco's org.alfresco.service.namespace.QName, written for this project:
 * the name of a node property, e.g. ContentModel.PROP_HOMEFOLDER.
 */
package org.alfresco.service.namespace;

import java.io.Serializable;

public final class QName implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String namespaceURI;
	private final String localName;

	private QName(String namespaceURI, String localName) {
		this.namespaceURI = namespaceURI;
		this.localName = localName;
	}

	/**
	 * Unlike Alfresco, which rejects a null or empty local name, this stub accepts any value,
	 * including null.
	 */
	public static QName createQName(String namespaceURI, String localName) {
		return new QName(namespaceURI, localName);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof QName)) {
			return false;
		}
		QName other = (QName) obj;
		return namespaceURI.equals(other.namespaceURI) && localName.equals(other.localName);
	}

	@Override
	public int hashCode() {
		return namespaceURI.hashCode() * 31 + localName.hashCode();
	}

	@Override
	public String toString() {
		return "{" + namespaceURI + "}" + localName;
	}
}
