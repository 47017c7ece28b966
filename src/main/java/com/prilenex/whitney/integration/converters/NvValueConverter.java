/*
 * Maps a Value bean onto a single element without child nodes. The name and type travel as
 * attributes and the value as the element text. Reading rebuilds a new Value from the same three
 * places.
 */
package com.prilenex.whitney.integration.converters;

import com.prilenex.whitney.integration.beans.nv.Value;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Handles <Value> node w/o namespace.
 * 
 *
 */
public class NvValueConverter implements Converter {

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

        Value value = (Value)source;
        
        // Both attributes are added before setValue, because XStream writers expect attributes on
        // a node before its text or children.
        writer.addAttribute("name", value.getName());
        writer.addAttribute("type", value.getType());
        writer.setValue(value.getValue());
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        
        Value result = new Value();
                
        // XStream returns null for an absent attribute, so a missing name or type leaves that
        // property null.
        result.setName(reader.getAttribute("name"));
        result.setType(reader.getAttribute("type"));
        result.setValue(reader.getValue());
        return result;
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    @Override
    public boolean canConvert(Class type) {
        // Exact class match only.
        return type.equals(Value.class);
    }

}
