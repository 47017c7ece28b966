/*
 * Chooses a date format per value by delegating to one of two other converters, with a new,
 * stateless delegate created on every call. For writing, the runtime type decides: a Timestamp
 * goes to the round-trip form and any other Date goes to the sortable form. For reading, the shape
 * of the text decides instead. canConvert accepts Date and every subclass, so Timestamp fields
 * also pass through here.
 */
package com.prilenex.whitney.integration.converters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.sql.Timestamp;
import java.util.Date;

/**
 * When marshalling regular Date instances the SortableDateTimeConverter is used. When a Timestamp instance is 
 * encountered, then an instance of RoundTripDateTimeConverter is instantiated. 
 * 
 *
 */
public class MixedFormatDateTimeConverter implements Converter {

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        Converter delegate = null;
        if (source instanceof Timestamp) {
            delegate = new RoundTripDateTimeConverter();
        } else {
            delegate = new SortableDateTimeConverter();
        }
        delegate.marshal(source, writer, context);
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Converter delegate = null;
        String timestamp = reader.getValue();
        // "2010-04-01T14:53:40.1234567-05:00" matches: a dot with 1–7 digits, more text, then a
        // colon and two digits, so it is read as round-trip. "2010-04-01T14:53:40-05:00" has no
        // dot and goes to the sortable form. A Timestamp written with a zero fraction has no dot,
        // so it also takes the sortable path here.
        if (timestamp.matches("^.+\\.\\d{1,7}.+\\:\\d{2}$")) {
            delegate = new RoundTripDateTimeConverter();            
        } else {
            delegate = new SortableDateTimeConverter();
        } 
        return delegate.unmarshal(reader, context);
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    @Override
    public boolean canConvert(Class type) {
        // isAssignableFrom rather than equals, so java.sql.Timestamp and other Date subclasses
        // match.
        return Date.class.isAssignableFrom(type);
    }

}
