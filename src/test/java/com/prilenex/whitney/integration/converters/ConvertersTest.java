/*
 * Checks the XStream converters on the product's beans by reading sample XML into beans and
 * writing beans back. Each test builds its own XStream that allows the product's types and
 * processes the annotations of the bean under test, or registers a converter directly for plain
 * dates and timestamps. Expected dates are built in the default time zone, which matches how the
 * converters read text without an offset. The Domain test also fixes the default locale to US and
 * restores it afterwards.
 */
package com.prilenex.whitney.integration.converters;

import static org.junit.jupiter.api.Assertions.*;

import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesGroup;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesList;
import com.prilenex.whitney.integration.beans.lws.Workspace;
import com.prilenex.whitney.integration.beans.nv.ResultSet;
import com.prilenex.whitney.integration.beans.nv.Value;
import com.thoughtworks.xstream.XStream;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The converters as the beans declare them, read and written through XStream. */
class ConvertersTest {

    /** XStream allowing the product's beans, as the connectors set it up. */
    private static XStream xstream(Class<?>... annotated) {
        XStream xstream = new XStream();
        // XStream's security framework rejects types that are not allowed, so the product's
        // packages are allowed by wildcard before any read.
        xstream.allowTypesByWildcard(new String[] {"com.prilenex.**"});
        // Registers the aliases and converters that the given classes declare in annotations; with
        // no classes, as in the date tests, nothing is registered.
        xstream.processAnnotations(annotated);
        return xstream;
    }

    private static Date local(int y, int mo, int d, int h, int mi, int s, int ms) {
        // Milliseconds are multiplied by one million to get nanoseconds, so 500 ms becomes
        // 500000000 ns, and the local time is placed in the JVM's default zone.
        return Date.from(LocalDateTime.of(y, mo, d, h, mi, s, ms * 1000000).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** Workspace: EmptyStringConverter, SortableDateTimeConverter and CustomAttributesListConverter. */
    @Test
    void workspaceReadsEmptyNilStringsSortableDatesAndAttributeGroups() {
        // The xmlns:i declaration lets i:nil be read; an empty Description and a DomainUrl marked
        // nil both come back null, while nil false keeps the text.
        Workspace ws = (Workspace) xstream(Workspace.class).fromXML(
            "<Workspace xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">"
            + "<AccessTimestamp>2003-08-04T04:44:21.5</AccessTimestamp>"
            + "<CreationTimestamp>2003-08-04T04:44:21.12Z</CreationTimestamp>"
            + "<CustomAttributesList>"
            + "<CustomAttributesGroup><Name>g1</Name><Attributes><entry><string>k</string><string>v</string></entry>"
            + "</Attributes></CustomAttributesGroup>"
            + "<CustomAttributesGroup><Name>g2</Name></CustomAttributesGroup></CustomAttributesList>"
            + "<Description/><DomainUrl i:nil=\"true\">x</DomainUrl><SpaceId>s1</SpaceId><Hidden i:nil=\"false\">true</Hidden>"
            + "</Workspace>");
        assertNull(ws.getDescription());
        assertNull(ws.getDomainUrl());
        assertEquals("s1", ws.getSpaceId());
        assertEquals("true", ws.getHidden());

        // one fractional digit is tenths, two are hundredths; a trailing Z is cut
        assertEquals(local(2003, 8, 4, 4, 44, 21, 500), ws.getAccessTimestamp());
        // Because the Z is only cut, this time is compared in the default zone like the other one,
        // not as UTC.
        assertEquals(local(2003, 8, 4, 4, 44, 21, 120), ws.getCreationTimestamp());

        List<CustomAttributesGroup> groups = ws.getCustomAttributesList().getItems();
        // Both groups are kept in order, including g2, which has no Attributes element.
        assertEquals(2, groups.size());
        assertEquals("g1", groups.get(0).getName());
        // The entry's two string children become one key and its value.
        assertEquals(Collections.singletonMap("k", "v"), groups.get(0).getAttributes());
        assertEquals("g2", groups.get(1).getName());
    }

    @Test
    void sortableDateTimeWritesMillisWithoutTrailingZerosAndReadsThemBack() {
        Workspace ws = new Workspace();
        ws.setAccessTimestamp(local(2003, 8, 4, 4, 44, 21, 500));
        ws.setCreationTimestamp(local(2003, 8, 4, 4, 44, 21, 0));
        String xml = xstream(Workspace.class).toXML(ws);
        // 500 ms is written as .5, with the trailing zeros of 500 dropped.
        assertTrue(xml.contains("<AccessTimestamp>2003-08-04T04:44:21.5</AccessTimestamp>"), xml);
        // Zero milliseconds drop the fraction and its point altogether.
        assertTrue(xml.contains("<CreationTimestamp>2003-08-04T04:44:21</CreationTimestamp>"), xml);
        Workspace read = (Workspace) xstream(Workspace.class).fromXML(xml);
        // Reading the written text restores the same instants, so the trimmed forms parse back
        // exactly.
        assertEquals(ws.getAccessTimestamp(), read.getAccessTimestamp());
        assertEquals(ws.getCreationTimestamp(), read.getCreationTimestamp());
    }

    /** LwsConnector.updateCustomAttributes posts a list of one group; an empty list is written nil. */
    @Test
    void customAttributesListWritesItsGroupOrNil() {
        XStream xstream = xstream(CustomAttributesList.class);
        CustomAttributesGroup group = new CustomAttributesGroup();
        group.setName("g1");
        group.setAttributes(Collections.singletonMap("k", "v"));
        CustomAttributesList list = new CustomAttributesList();
        list.setItems(Collections.singletonList(group));

        String xml = xstream.toXML(list);
        // The single group is written as a child element right under the list, with XStream's
        // two-space indent.
        assertTrue(xml.startsWith("<CustomAttributesList>\n  <CustomAttributesGroup>"), xml);
        CustomAttributesList back = (CustomAttributesList) xstream.fromXML(xml);
        assertEquals(1, back.getItems().size());
        assertEquals("g1", back.getItems().get(0).getName());
        assertEquals(Collections.singletonMap("k", "v"), back.getItems().get(0).getAttributes());

        list.setItems(Collections.emptyList());
        // An empty list is written as one self-closing element with i:nil true, the same as a null
        // list below.
        assertEquals("<CustomAttributesList i:nil=\"true\"/>", xstream.toXML(list));
        list.setItems(null);
        assertEquals("<CustomAttributesList i:nil=\"true\"/>", xstream.toXML(list));
    }

    /** Domain: ExtendedBooleanConverter and SimpleDateTimeConverter on attributes. */
    @Test
    void domainReadsExtendedBooleansAndSimpleDates() {
        Locale saved = Locale.getDefault();
        // The text format uses month, day and year with an AM or PM marker, so the default locale
        // is fixed here and restored in finally.
        Locale.setDefault(Locale.US);
        try {
            XStream xstream = xstream(Domain.class);
            Domain d = (Domain) xstream.fromXML("<AccountDomain IsOwner=\"1\" IsTrial=\"False\""
                + " isVisited=\"maybe\" ExpirationDate=\"4/1/2010 2:53:40 PM\"/>");
            // 1 reads as TRUE and the capitalized False reads as FALSE.
            assertEquals(Boolean.TRUE, d.getOwner());
            assertEquals(Boolean.FALSE, d.getTrial());
            assertEquals(Boolean.FALSE, d.getVisited()); // not a boolean word: the default, no error
            // 2:53:40 PM is 14:53:40 in the default zone.
            assertEquals(local(2010, 4, 1, 14, 53, 40, 0), d.getExpirationDate());

            d = (Domain) xstream.fromXML("<AccountDomain ExpirationDate=\"2010-10-24\"/>");
            // A date without a time part does not match the format and is read as null instead of
            // failing.
            assertNull(d.getExpirationDate());

            d.setExpirationDate(local(2010, 4, 1, 14, 3, 4, 0));
            // Hours, minutes and seconds are written without leading zeros, so 14:03:04 appears as
            // 2:3:4 PM.
            assertTrue(xstream.toXML(d).contains("ExpirationDate=\"4/1/2010 2:3:4 PM\""));
        } finally {
            Locale.setDefault(saved);
        }
    }

    /** NvConnector reads a result set; each value element carries name and type attributes. */
    @Test
    void nvValueReadsAndWritesAttributesAndText() {
        XStream xstream = xstream(ResultSet.class);
        ResultSet rs = (ResultSet) xstream.fromXML("<resultset><request statusCode=\"0\" statusText=\"OK\"/>"
            + "<results><result><values><value name=\"token\" type=\"string\">abc</value>"
            + "<value name=\"n\" type=\"int\">7</value></values></result></results></resultset>");
        List<Value> values = rs.getResults().get(0).getValues();
        // Values keep their document order: token first, then n.
        assertEquals(2, values.size());
        assertEquals("token", values.get(0).getName());
        assertEquals("string", values.get(0).getType());
        assertEquals("abc", values.get(0).getValue());
        // Each value is kept as its text; the int type is only recorded, so 7 stays the string 7.
        assertEquals("7", values.get(1).getValue());

        // Writing a single value puts name and type back as attributes and the value as the
        // element text.
        assertEquals("<value name=\"n\" type=\"int\">7</value>", xstream.toXML(values.get(1)));
    }

    /** RoundTripDateTimeConverter: seven fractional digits (100 ns) and a +hh:mm offset. */
    @Test
    void roundTripDateTimeKeepsSevenDigitsAndTheOffset() {
        XStream xstream = xstream();
        // No annotated classes; the converter is registered directly and handles
        // java.sql.Timestamp, which XStream names sql-timestamp.
        xstream.registerConverter(new RoundTripDateTimeConverter());
        Timestamp t = (Timestamp) xstream.fromXML("<sql-timestamp>2010-04-01T14:53:40.1234567+02:00</sql-timestamp>");
        // The +02:00 offset is subtracted, so 14:53:40 becomes 12:53:40 UTC, and all seven
        // fraction digits are kept.
        assertEquals(Instant.parse("2010-04-01T12:53:40.1234567Z"), t.toInstant());
        t = (Timestamp) xstream.fromXML("<sql-timestamp>2010-04-01T14:53:40.5-05:00</sql-timestamp>");
        // A single digit is tenths and a negative offset is added: 14:53:40.5 at -05:00 is
        // 19:53:40.5 UTC.
        assertEquals(Instant.parse("2010-04-01T19:53:40.5Z"), t.toInstant());
        t = (Timestamp) xstream.fromXML("<sql-timestamp>2010-04-01T14:53:40+02:00</sql-timestamp>");
        // Without a fraction the timestamp has zero nanoseconds.
        assertEquals(Instant.parse("2010-04-01T12:53:40Z"), t.toInstant());

        Timestamp source = Timestamp.from(Instant.parse("2010-04-01T12:53:40.1234567Z"));
        String xml = xstream.toXML(source);
        // Output is in the default zone with that zone's offset, so the pattern allows any day
        // digit and hour; the fraction here prints all seven digits.
        assertTrue(xml.matches("<sql-timestamp>2010-04-0\\dT\\d\\d:\\d\\d:40\\.1234567[+-]\\d\\d:\\d\\d</sql-timestamp>"), xml);
        // The written text reads back to an equal Timestamp, nanoseconds included.
        assertEquals(source, xstream.fromXML(xml));
        source.setNanos(500000000);
        // Half a second prints as .5, with trailing zeros trimmed as in the sortable format.
        assertTrue(xstream.toXML(source).matches(".*:40\\.5[+-]\\d\\d:\\d\\d<.*"));
        source.setNanos(0);
        // Zero nanoseconds drop the fraction, leaving the offset right after the seconds.
        assertTrue(xstream.toXML(source).matches(".*:40[+-]\\d\\d:\\d\\d<.*"));
    }

    /** MixedFormatDateTimeConverter: a Timestamp goes the round-trip way, any other Date the sortable way. */
    @Test
    void mixedFormatPicksTheFormatByTypeAndByText() {
        XStream xstream = xstream();
        xstream.registerConverter(new MixedFormatDateTimeConverter());
        Timestamp ts = Timestamp.from(Instant.parse("2010-04-01T12:53:40.1234567Z"));
        String xml = xstream.toXML(ts);
        // A Timestamp gets seven digits and an offset, as the round-trip converter writes it.
        assertTrue(xml.matches(".*:40\\.1234567[+-]\\d\\d:\\d\\d<.*"), xml);
        // The offset in the text makes reading produce a Timestamp again, equal to the original.
        assertEquals(ts, xstream.fromXML(xml));

        Date date = local(2003, 8, 4, 4, 44, 21, 500);
        xml = xstream.toXML(date);
        // A plain Date is written in sortable form, with no offset and 500 ms as .5, under
        // XStream's date element.
        assertEquals("<date>2003-08-04T04:44:21.5</date>", xml);
        Object back = xstream.fromXML(xml);
        // Text without an offset reads back as a plain Date, not a Timestamp.
        assertFalse(back instanceof Timestamp);
        assertEquals(date, back);
    }
}
