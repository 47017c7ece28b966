/*
 * Base for XStream-mapped beans whose identity is one id, written as the "Id" XML attribute. The
 * equals, hashCode, toString and compareTo methods all read it through getId(), so a subclass that
 * overrides getId changes all four.
 */
package com.prilenex.whitney.integration.beans.gc;

import com.prilenex.common.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

public abstract class BaseBean implements Serializable, Comparable<BaseBean> {

    private static final long serialVersionUID = 6321432121046220490L;

    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;

    public BaseBean() {
    }

    public BaseBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        // The match is on this object's runtime class, so an object of a subclass passes, while an
        // object of a parent class fails.
        if (getClass().isInstance(obj)) {
            BaseBean that = (BaseBean) obj;
            // With a null id, equality falls back to Object.equals, that is, the same instance.
            return getId() == null ? super.equals(obj) : getId().equals(that.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Helper.hashCode(getClass()) + Helper.hashCode(getId());
    }

    @Override
    public String toString() {
        return new StringBuffer(this.getClass().getName()).append(" [id] ").append(getId()).toString();
    }

    @Override
    public int compareTo(BaseBean bean) {
        int result = 0;
        if (bean != null && getId() != null) {
            // Appending "" turns a null other id into the text "null" instead of throwing. A null
            // argument or a null id here gives 0.
            result = getId().compareToIgnoreCase(bean.getId() + "");
        }
        return result;
    }
}
