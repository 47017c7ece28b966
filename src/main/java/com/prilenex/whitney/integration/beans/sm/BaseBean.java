package com.prilenex.whitney.integration.beans.sm;

import com.prilenex.common.util.Helper;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Abstract base bean class for domain objects.
 *
 */
public abstract class BaseBean 
    implements Serializable, Comparable<BaseBean> {
    
    private static final long serialVersionUID = -8834378790256199071L;

    /** XML Schema instance namespace (used for xsi:nil) */
    public static final String NS_NIL = 
        "http://www.w3.org/2001/XMLSchema-instance";
    
    /** Bean id */
    @XStreamAlias("ID")
    private String id;
    
    /**
     * Default constructor.
     */
    public BaseBean() {
    }
    
    /**
     * Construct a new instance with the given ID.
     * 
     * @param id bean id
     */
    public BaseBean(String id) {
        this.id = id;
    }
    
    /**
     * Return the id.
     * 
     * @return id
     */
    public String getId() {
        return id;
    }
    
    /**
     * Set the id.
     * 
     * @param id bean id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Accepts an instance of this bean's class or any subclass.
        if (getClass().isInstance(obj)) {
            // casting to BaseBean here since this is our base type
            BaseBean that = (BaseBean)obj;
            
            // Without an id only the same instance is equal; otherwise ids match case-sensitively,
            // unlike compareTo.
            return (getId() == null ? 
                    super.equals(obj) : getId().equals(that.getId()));
        }
        
        return false;
    }
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return Helper.hashCode(getClass()) + Helper.hashCode(getId());
    }
     
    /** {@inheritDoc} */
    public int compareTo(BaseBean bean) {
        int result = 0;
        
        // Yields 0 when the other bean or this id is null; a null id on the other bean is compared
        // as the text "null".
        if (bean != null && id != null)
            result = getId().compareToIgnoreCase("" + bean.getId());
            
        return result;
    }    
}
