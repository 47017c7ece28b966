/*
 * Writes and reads Timestamps as text with seconds, up to seven fractional digits in 100 ns units,
 * and a zone offset written with a colon. SimpleDateFormat handles the whole-second part and its Z
 * offset (+hhmm), and both methods splice the string around it. Marshalling inserts the trimmed
 * fraction after the seconds and a colon into the offset. Unmarshalling removes both, parses the
 * rest, then restores the nanoseconds from the fraction.
 */
package com.prilenex.whitney.integration.converters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoundTripDateTimeConverter implements Converter {
    /**
     * Shared by all instances; used only to warn on parse failures.
     */
    private static Log log = LogFactory.getLog(RoundTripDateTimeConverter.class);    
    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        // Formats in the default time zone, for example "2010-04-01T14:53:40-0500"; the pattern
        // has no milliseconds, so the fraction is added separately.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Timestamp timestamp = (Timestamp)source;
        StringBuilder result = new StringBuilder(formatter.format(timestamp));     
        // seven fractional digits (100 ns units), padded with leading zeros
        StringBuffer nanos = new StringBuffer(String.valueOf(timestamp.getNanos() / 100));
        // Left-padding keeps the digit positions: 5000 ns gives 50, then "0000050", which trims to
        // "000005".
        for (int size = nanos.length(); size < 7; size++) {
            nanos.insert(0, "0");
        }
        // strip trailing zeros and append
        String nanoStr = nanos.toString().replaceAll("0*$", "");
        // Whole-second values (nanos under 100) get no dot at all.
        if (nanoStr.length() > 0) {
            // lastIndexOf(":") finds the colon before the seconds only because the offset colon is
            // not added until the next step; +3 skips ":40". With 120000000 ns this gives
            // "2010-04-01T14:53:40.12-0500".
            result.insert(result.lastIndexOf(":") + 3, "." + nanoStr);
        }
        
        // Turns "-0500" into "-05:00", the last two characters being the offset minutes.
        result.insert(result.length() - 2, ":");
        writer.setValue(result.toString());
    }
    
    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String timestamp = reader.getValue();
        // "2010-04-01T14:53:40.12-05:00" becomes "2010-04-01T14:53:40-05:00".
        StringBuilder date = new StringBuilder(timestamp.replaceAll("\\.\\d{1,7}", ""));
        int index = date.lastIndexOf(":");
        // Removing the last colon turns the offset back into "-0500", the form Z parses.
        date.replace(index, index + 1, "");
        
        // Without a dot this is 0, which selects the empty fraction below.
        int start = timestamp.lastIndexOf('.') + 1;
        // the fraction ends where the zone offset begins
        int end = Math.max(timestamp.lastIndexOf('-'), timestamp.lastIndexOf('+'));
        // "12" is right-padded to "1200000", since the digits are fractional.
        StringBuffer nanos = new StringBuffer(start == 0 ? "" : timestamp.substring(start, end));
        for (int size = nanos.length(); size < 7; size++) {
            nanos.append("0");
        }

        Timestamp result = null;
        try {
            result = new Timestamp(parser.parse(date.toString()).getTime());
            // 1200000 * 100 = 120000000 ns; the largest seven-digit value times 100 still fits in
            // an int.
            result.setNanos(Integer.parseInt(nanos.toString()) * 100);
        } catch (ParseException pe) {
            // On a ParseException the result stays null.
            log.warn(pe);     
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    @Override
    public boolean canConvert(Class type) {
        // Claims only java.sql.Timestamp, not plain Date.
        return type.equals(Timestamp.class);
    }
}
