/*
 * Converts a CustomAttributesList to and from a node that holds CustomAttributesGroup child
 * elements, for use by XStream. Marshalling writes at most one child: the first item, nested in a
 * CustomAttributesGroup element and handed back to the context for its own conversion. A null or
 * empty list instead marks the node nil with an attribute. Unmarshalling reads every child node as
 * a group, whatever its element name, and collects them in order.
 */
package com.prilenex.whitney.integration.converters;

import com.prilenex.whitney.integration.beans.lws.CustomAttributesGroup;
import com.prilenex.whitney.integration.beans.lws.CustomAttributesList;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter required to deal with JSON-specific array-based structure for the CustomAttributesList
 * 
 */
public class CustomAttributesListConverter implements Converter {

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {        
        CustomAttributesList value = (CustomAttributesList)source;
        // Both null and empty take the nil branch; with three items, only the item at index 0 is
        // written and the other two are not output.
        if (value.getItems() != null && value.getItems().size() != 0) {
            writer.startNode("CustomAttributesGroup");
            context.convertAnother(value.getItems().get(0));
            writer.endNode();        
        } else {
            // An empty list produces an element with i:nil="true" and no children or text.
            writer.addAttribute("i:nil", "true");
        }        
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        CustomAttributesList result = new CustomAttributesList();
        List<CustomAttributesGroup> items = new ArrayList<CustomAttributesGroup>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // The moveDown and moveUp pair must bracket each read, so that the reader is back on
            // the list node before hasMoreChildren is checked again.
            CustomAttributesGroup item = (CustomAttributesGroup) context.convertAnother(items, CustomAttributesGroup.class);
            items.add(item);
            reader.moveUp();
        }
        // With no children this is an empty list rather than null, so marshalling the result again
        // writes the nil form.
        result.setItems(items);        
        return result;
    }

    /* (non-Javadoc)
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    @Override
    public boolean canConvert(Class type) {
        // Uses equals, so subclasses of CustomAttributesList are not claimed.
        return type.equals(CustomAttributesList.class);
    }

}
