package com.prilenex.whitney.integration.beans.nv;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * Bean for one result of a Netviewer RPC: a list of name value pairs.
 */
@XStreamAlias("result")
public class Result extends BaseBean {
    private static final long serialVersionUID = 1637805287264459216L;

    @XStreamAlias("values")
    private List<Value> values;

    /**
     * @return the values.
     */
    public List<Value> getValues() {
        return values;
    }

    /**
     * @param values the values to set
     */
    public void setValues(List<Value> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return new StringBuffer(getClass().getName())
            .append(" [id] ").append(getId())
            .append(" [values] ").append(getValues())
            .toString();
    }
}
