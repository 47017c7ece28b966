package com.prilenex.whitney.integration.converters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converter for String fields that the .NET services send empty
 * (<code>&lt;Description/&gt;</code>) or nil
 * (<code>&lt;Description i:nil="true"/&gt;</code>): such an element reads as
 * null, where XStream's own String converter would give "".
 */
public class EmptyStringConverter implements Converter {

    /** Local name of the XML Schema instance attribute marking a nil element */
    private static final String NIL = "nil";

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.setValue(source.toString());
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        if (isNil(reader)) {
            return null;
        }
        String value = reader.getValue();
        return (value == null || value.length() == 0) ? null : value;
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    @Override
    public boolean canConvert(Class type) {
        return String.class.equals(type);
    }

    /**
     * @param reader reader positioned on the element
     * @return true if the element has a nil attribute (any prefix, e.g. i:nil or xsi:nil) of "true"
     */
    private boolean isNil(HierarchicalStreamReader reader) {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String name = reader.getAttributeName(i);
            if ((NIL.equals(name) || name.endsWith(":" + NIL)) 
                && "true".equalsIgnoreCase(reader.getAttribute(i).trim())) {
                return true;
            }
        }
        return false;
    }
}
