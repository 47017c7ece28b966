/*
 * XStream maps an XML "Response" element onto this bean, turning its "Items" child into the list
 * of Workspace entries read and replaced through the accessors.
 */
package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("Response")
public class WorkspaceList extends BaseBean {
    private static final long serialVersionUID = -3962338780599760175L;

    @XStreamAlias("Items")
    private List<Workspace> items;

    /**
     * @return items values
     */
    public List<Workspace> getItems() {
        // Returns the held list itself, not a copy.
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<Workspace> items) {
        this.items = items;
    }
}
