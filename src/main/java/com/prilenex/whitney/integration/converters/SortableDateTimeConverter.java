package com.prilenex.whitney.integration.converters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converts dates to and from a sortable date-time string with fractional seconds, e.g. 
 * "2003-08-04T04:44:21.5". Trailing zeros of the fraction are stripped when marshalling.
 * 
 *
 */
public class SortableDateTimeConverter implements Converter {
    private static Log log = LogFactory.getLog(SortableDateTimeConverter.class);    
    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date timestamp = (Date)source;
        // Strips trailing zeros of the fraction, and the dot if nothing is left after it: ".500"
        // becomes ".5" and ".000" is removed.
        writer.setValue(formatter.format(timestamp).replaceAll("\\.?0*$", ""));
    }
    
    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date result = null;
        try {
            String ts = reader.getValue();
            // parse reads only the leading date-time and ignores the fraction and any trailing
            // text.
            Date seconds = parser.parse(ts);
            
            int end = ts.lastIndexOf("Z");
            // The fraction is the text after the last dot, up to a trailing Z or the end. Without
            // a dot it is "0".
            StringBuffer ms = new StringBuffer(ts.indexOf(".") < 0 ? "0" : ts.substring(ts.lastIndexOf(".") + 1, end < 0 ? ts.length() : end));
            if (ms.length() > 3) // finer than milliseconds: dropped
                ms.setLength(3);
            // pad the fraction with trailing zeros to whole milliseconds
            switch (ms.length() % 3) {
            // Case 1 falls through to case 2 on purpose: "5" becomes "500" and "05" becomes "050"
            // (5 ms). A bare trailing dot leaves an empty fraction; parseInt then fails and null
            // is returned.
            case 1:
                ms.append("0");
            case 2: 
                ms.append("0");
            }
            result = new Date(seconds.getTime() + Integer.parseInt(ms.toString()));
            
        } catch (Exception ex) {
            // Any parse failure is logged and null is returned instead of throwing.
            log.warn(ex);            
        }        
        return result;
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    @Override
    public boolean canConvert(Class type) {
        return type.equals(Date.class);
    }

}
