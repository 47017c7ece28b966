/*
 * A name, type and value triple that XStream maps through NvValueConverter rather than through
 * field aliases. BaseBean compares and orders beans by id, but this class bases equals, hashCode,
 * toString and compareTo on the three strings and ignores the inherited id.
 */
package com.prilenex.whitney.integration.beans.nv;

import com.prilenex.common.util.Helper;
import com.prilenex.whitney.integration.converters.NvValueConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * Bean for name value pair
 */
@XStreamAlias("value")
@XStreamConverter(NvValueConverter.class)

public class Value extends BaseBean {
    /**
     * No field carries an alias; the class-level converter decides how these strings map to XML.
     */
    private static final long serialVersionUID = 5772194975370916348L;
    private String name;
    private String type;
    private String value; 
    
    /**
     * @return name value.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the Value name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return type value.
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the Value type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return value value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
    /**
     * Built from the same three fields that equals compares, so equal values give equal hashes.
     */
    @Override
    public int hashCode() {
        return Helper.hashCode(getClass())
            + Helper.hashCode(getName())
            + Helper.hashCode(getType())
            + Helper.hashCode(getValue());
    }

    @Override
    public boolean equals(Object obj) {
        // isInstance accepts this runtime class or a subclass of it.
        if (null != obj && getClass().isInstance(obj)) {
            Value that = (Value) obj;
            return Helper.equals(getName(), that.getName())
                && Helper.equals(getType(), that.getType())
                && Helper.equals(getValue(), that.getValue());
        }
        return false;
    }
    @Override
    public String toString() {
        return new StringBuffer(getClass().getName())        
            .append(" [name] ").append(getName())
            .append(" [type] ").append(getType())
            .append(" [value] ").append(getValue())
            .toString();
    }
    @Override
    public int compareTo(BaseBean bean) {
        int result = 0;
        // A null or non-Value bean compares as 0.
        if (bean != null && bean instanceof Value) {
            Value that = (Value) bean;
            if (!Helper.equals(getName(), that.getName())) {
                // Prefixing "" turns a null name into the text null, so a null name against abc
                // gives a positive result; name and type compare case-sensitively.
                result = ("" + getName()).compareTo("" + that.getName());
            } else if (!Helper.equals(getType(), that.getType())) {
                result = ("" + getType()).compareTo("" + that.getType());
            } else if (value != null) {
                
                // Only this step ignores case, so Abc and abc compare as 0; when this value is
                // null the guard leaves 0, and a null other value is compared as the text null.
                result = getValue().compareToIgnoreCase("" + that.getValue()); 
            }
        }

        return result;
    }
}
