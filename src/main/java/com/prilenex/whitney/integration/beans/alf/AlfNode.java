package com.prilenex.whitney.integration.beans.alf;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

/* This class models the bean object in a XML node as follows.
 * <entry xmlns="http://www.w3.org/2005/Atom" xmlns:alf="http://www.alfresco.org" xmlns:app="http://www.w3.org/2007/app">
 * There are 3 variants for the mime type:
 * BINARY: <content type="application/pdf" src="http://.../alfresco/api/node/content/workspace/SpacesStore/be0bdab8-034e-4b59-8fd4-bfabcd2d5b4d"/>
 * DIRECTORY: <content type="folder"/>
 * MAP: <content>urn:uuid:jkj-hhff-76-6788</content>
 */

public class AlfNode {
    private String name;
    private String contentId;
    private String URL;
    private String type;
    private String lastModified;

    /**
     * Parses an Atom entry element whose children are in the Atom namespace.
     */
    public AlfNode(Node item) throws XPathExpressionException {
        parse(item);
    }

    public AlfNode(String id) {
        this.contentId = id;
    }

    public AlfNode() {
    }

    private void parse(Node atomEntry) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Only the prefix "atom" resolves, so every expression below must use it. Other prefixes
        // such as alf or app resolve to no namespace.
        NamespaceContext ctx = new NamespaceContext() { 
            public String getNamespaceURI(String prefix) { 
                 String uri; 
                 if (prefix.equals("atom")) 
                     uri = "http://www.w3.org/2005/Atom"; 
                 else 
                     uri = null; 
                 return uri; 
            } 
        
            // Not needed in this context.
            public Iterator getPrefixes(String val) { 
                return null; 
            } 
        
            // Not needed in this context.
            public String getPrefix(String uri) { 
                return null; 
            } 
        }; 
        xpath.setNamespaceContext(ctx);

        // get name
        XPathExpression expr = xpath.compile("atom:title/text()");
        // Each lookup expects its element to exist. A missing title, link or updated element
        // leaves node null and fails on getTextContent.
        Node node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);
        this.name = node.getTextContent();

        // get type
        expr = xpath.compile("atom:content/@type");
        node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);

        // A content element with a type attribute takes this branch, and its id comes from
        // atom:id. Without the attribute, as in the MAP variant, the id is the text inside
        // content.
        if (node != null) {
            // get URL
            expr = xpath.compile("atom:content/@src");
            node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);
            if (node == null) // a DIRECTORY has no src: its URL is the self link
                node = (Node) xpath.compile("atom:link[@rel='self']/@href").evaluate(atomEntry, XPathConstants.NODE);
            this.URL = node.getTextContent();

            // get contentid
            expr = xpath.compile("atom:id");
            node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);
            this.contentId = node.getTextContent();
        } else {
            // either a DIRECTORY or MAP variant

            // get URL
            expr = xpath.compile("atom:link[@rel='self']/@href");
            node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);
            this.URL = node.getTextContent();

            // get contentid
            expr = xpath.compile("atom:content/text()");
            node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);

            this.contentId = node.getTextContent();
        }

        // get type
        expr = xpath.compile("atom:link[@rel='type']/@href");
        node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);
        this.type = node.getTextContent();

        // get Last updated
        expr = xpath.compile("atom:updated/text()");
        node = (Node) expr.evaluate(atomEntry, XPathConstants.NODE);
        this.lastModified = node.getTextContent();
    }

    public String getName() {
        return this.name;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getURL() {
        return this.URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getType() {
        return this.type;
    }

    public String getLastModified() {
        return this.lastModified;
    }

    /* returns the content id without its urn:uuid: prefix
     * @see #getContentId.
     */
    public String getNodeId() {
        // Precondition: contentId is set; the no-arg constructor leaves it null. Every occurrence
        // is removed, so "urn:uuid:ab-12" gives "ab-12".
        return getContentId().replace("urn:uuid:", "");
    }


    /**
     * Only name and URL are shown.
     */
    public String toString() {
        String str;
        str = "AlfNode instance. Name: " + this.name;
        str = str + " URL " + this.URL;
        return str;
    }

}
