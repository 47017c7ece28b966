package com.prilenex.whitney.integration.beans.nv;

import com.prilenex.common.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

public abstract class BaseBean implements Serializable, Comparable<BaseBean> {

    private static final long serialVersionUID = -7300724389728075539L;

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    /**
     * Blank constructor.
     */
    public BaseBean() {
    }

    /**
     * Constructor with required initialization.
     * 
     * @param id the id to set
     */
    public BaseBean(String id) {
        this.id = id;
    }

    public String getId() {     
        return id;
    }

    /**
     * Set id
     * 
     * @param id
     *            the id to set
     */
    public void setId(String id) {      
        this.id = id;
    }
    
    /**
     * Is this object equal to object passed in
     * 
     * @param obj the object equals is being run against
     * @return true if equal, false if not
     */
    @Override
    public boolean equals(Object obj) {
        if (this.getClass().isInstance(obj)) {
            final BaseBean that = (BaseBean) obj;
            return (this.getId() == null) ? super.equals(obj) : this.getId()
                .equals(that.getId());
        }
        return false;
    }

    /**
     * @return int of class and id hashing
     */
    @Override
    public int hashCode() {
        return Helper.hashCode(getClass())
            + Helper.hashCode(getId());
    }

    /**
     * @return String representation of object
     */
    @Override
    public String toString() {
        return new StringBuffer(this.getClass().getName()).append(" [id] ")
            .append(getId()).toString();
    }

    /**
     * Compares this object with the specified object for order.
     * 
     * @param bean the bean to compare with
     * 
     * @return a negative integer, zero, or a positive integer as this object is
     *         less than, equal to, or greater than the specified object.
     *         
     */
    public int compareTo(BaseBean bean) {
        int result = 0;
        if (bean != null && this.id != null) {
            result = getId().compareToIgnoreCase("" + bean.getId()); 
        } 
        return result;
    }
}
