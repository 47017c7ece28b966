package com.prilenex.whitney.integration.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.prilenex.whitney.integration.beans.alf.AlfNode;
import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.lws.BaseBean;
import com.prilenex.whitney.integration.beans.lws.OpenLink;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

class BeansTest {

    /**
     * 86,400,000 milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The 16 bytes of a GUID in .NET order: Data1, Data2, Data3 little-endian, the last 8 as they are. */
    @Test
    void b64ToGuidReadsDotNetByteOrder() {
        // bytes 33 22 11 00 55 44 77 66 88 99 aa bb cc dd ee ff
        assertEquals("00112233-4455-6677-8899-aabbccddeeff", BaseBean.b64ToGuid("MyIRAFVEd2aImaq7zN3u/w=="));
        // bytes ff ff ff fb 3f 3e ff fb 88 ...: each byte read unsigned
        assertEquals("fbffffff-3e3f-fbff-8899-aabbccddeeff", BaseBean.b64ToGuid("////+z8+//uImaq7zN3u/w=="));
        // the URL-safe alphabet without padding, as ids stand in URL paths
        assertEquals("fbffffff-3e3f-fbff-8899-aabbccddeeff", BaseBean.b64ToGuid("____-z8-__uImaq7zN3u_w"));
        // null passes through as null instead of throwing.
        assertNull(BaseBean.b64ToGuid(null));
    }

    private static Node entry(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Makes elements carry the Atom namespace URI; a parser that is not namespace aware leaves
        // it null.
        f.setNamespaceAware(true);
        String xml = "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:alf=\"http://www.alfresco.org\">"
            + "<title>Plan</title><updated>2010-04-01T14:53:40Z</updated><id>urn:uuid:be0b-8fd4</id>"
            + "<link rel=\"self\" href=\"http://alf/self\"/><link rel=\"type\" href=\"http://alf/type/doc\"/>"
            + body + "</entry>";
        // AlfNode is given the entry element, not the document.
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
            .getDocumentElement();
    }

    /**
     * BINARY entries (content with a src) take the URL from content/@src and the id from the entry id;
     * DIRECTORY and MAP entries take the self link and the content text.
     */
    @Test
    void alfNodeReadsItsThreeEntryVariants() throws Exception {
        AlfNode binary = new AlfNode(entry("<content type=\"application/pdf\" src=\"http://alf/content/be0b\"/>"));
        assertEquals("Plan", binary.getName());
        assertEquals("http://alf/content/be0b", binary.getURL());
        assertEquals("urn:uuid:be0b-8fd4", binary.getContentId());
        // The node id is the entry id without its "urn:uuid:" prefix.
        assertEquals("be0b-8fd4", binary.getNodeId());
        assertEquals("http://alf/type/doc", binary.getType());
        assertEquals("2010-04-01T14:53:40Z", binary.getLastModified());

        AlfNode map = new AlfNode(entry("<content>urn:uuid:jkj-hhff-76-6788</content>"));
        assertEquals("http://alf/self", map.getURL());
        // Here the content id is the content text, and the node id is that text without
        // "urn:uuid:".
        assertEquals("urn:uuid:jkj-hhff-76-6788", map.getContentId());
        assertEquals("jkj-hhff-76-6788", map.getNodeId());
        assertEquals("http://alf/type/doc", map.getType());

        AlfNode folder = new AlfNode(entry("<content>urn:uuid:f01d-e4</content>"));
        assertEquals("http://alf/self", folder.getURL());
        assertEquals("f01d-e4", folder.getNodeId());
        // Content with neither src nor text falls back to the entry id, so the node id is
        // "be0b-8fd4".
        folder = new AlfNode(entry("<content type=\"folder\"/>"));
        assertEquals("http://alf/self", folder.getURL());
        assertEquals("be0b-8fd4", folder.getNodeId());
    }

    /** Keys dom, wks, doc, obj; values URL-decoded, curly braces dropped; read lazily after XStream. */
    @Test
    void openLinkParsesItsQueryParameters() {
        XStream xstream = new XStream();
        // XStream refuses to build types it has not been allowed; this admits the project's own
        // beans.
        xstream.allowTypesByWildcard(new String[] {"com.prilenex.**"});
        // Reads OpenLink's XStream annotations so its element names match.
        xstream.processAnnotations(OpenLink.class);
        // The unknown key x and the empty key are skipped. "%7B" and "%7D" decode to braces, which
        // are then dropped, "%2B" decodes to '+', and obj without '=' stays null.
        OpenLink link = (OpenLink) xstream.fromXML("<OpenLink><QueryParameters>"
            + "x=1&amp;dom=%7BAB-12%7D&amp;wks={CD-34}&amp;=EF&amp;doc=GH%2B56&amp;obj</QueryParameters></OpenLink>");
        assertEquals("AB-12", link.getDomainGuid());
        assertEquals("CD-34", link.getWorkspaceGuid());
        assertEquals("GH+56", link.getDocumentGuid());
        assertNull(link.getObjectGuid());

        // The constructor parses a query string directly, and a null query leaves every GUID null.
        link = new OpenLink("obj={IJ-78}");
        assertEquals("IJ-78", link.getObjectGuid());
        assertNull(link.getDomainGuid());
        assertNull(new OpenLink(null).getWorkspaceGuid());
    }

    /** Whole days left for a trial with an expiration date, 0 once past; 1 when not a trial or no date. */
    @Test
    void domainTrialDaysRemaining() {
        Domain d = new Domain();
        d.setTrial(Boolean.TRUE);
        // 3.5 days ahead counts as 3 whole days.
        d.setExpirationDate(new Date(System.currentTimeMillis() + 3 * DAY + DAY / 2));
        assertEquals(3L, d.getTrialDaysRemaining());
        // Half a day past gives 0, never a negative count.
        d.setExpirationDate(new Date(System.currentTimeMillis() - DAY / 2));
        assertEquals(0L, d.getTrialDaysRemaining());
        // A trial without a date counts as 1.
        d.setExpirationDate(null);
        assertEquals(1L, d.getTrialDaysRemaining());
        d.setExpirationDate(new Date(System.currentTimeMillis() - 5 * DAY));
        // A null trial flag means not a trial, so the count is 1 even 5 days past the date.
        d.setTrial(null);
        assertEquals(1L, d.getTrialDaysRemaining());
    }
}
