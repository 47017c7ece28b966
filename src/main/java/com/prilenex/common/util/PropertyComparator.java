package com.prilenex.common.util;

import java.util.Comparator;

/**
 * Compares values null-safely, optionally ignoring the case of strings.
 */
public class PropertyComparator implements Comparator<Object> {

    private boolean ascending = true;

    private boolean ignoreAlphaCase = false;

    /**
     * No argument constructor.
     */
    public PropertyComparator() {
    }

    /**
     * Construct a comparator and indicate order direction based on <code>ascending</code>.
     * @param ascending false to reverse order.
     */
    public PropertyComparator(final boolean ascending) {
        this.ascending = ascending;
    }
    
    /**
     * Construct a comparator and indicate order direction based on <code>ascending</code>.
     * @param ascending false to reverse order.
     * @param ignoreAlphaCase true to ignore case on all calls for this comparator.
     */
    public PropertyComparator(final boolean ascending, final boolean ignoreAlphaCase) {
        this.ascending = ascending;
        this.ignoreAlphaCase = ignoreAlphaCase;
    }

    /**
     * Compares two objects; null sorts first.
     * 
     * @param o1 object 1
     * @param o2 object 2
     * @return positive if o1 > o2 and negative if o1 < o2 (reversed when descending).
     */
    public int compare(final Object o1, final Object o2) {
        int result = 0;
        if (null == o1) {  // nil is always less-than
            if (null != o2) { // nil == nil
                result = -1;
            } 
        } else if (isIgnoreAlphaCase() && null != o2) {
            String s1 = (String)o1;
            String s2 = (String)o2;
            
            if ("".equals(s1)) {
                result = "".equals(s2) ? 0 : -1;
            } else if ("".equals(s2)) {
                result = "".equals(s1) ? -1 : 1;
            } else {
                result = s1.toLowerCase().compareTo(s2.toLowerCase());
            }
        } else if (o1 instanceof Comparable && null != o2) {
            result = ((Comparable)o1).compareTo(o2);
        } else if (null != o2 && o2 instanceof Comparable) {
            // Compare the other way round and negate
            result = 0 - (((Comparable)o2).compareTo(o1));
        } else if (null == o2) { // nil is always less-than
            result = 1;
        }
        return isAscending() ? result : 0 - result;
    }
    
    /**
     * Get property called <em>ascending</em>.
     * @return the ascending
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * Set property <em>ascending</em>.
     * @param ascending the ascending to set
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Get property called <em>ignoreAlphaCase</em>.
     * @return the ignoreAlphaCase
     */
    public boolean isIgnoreAlphaCase() {
        return ignoreAlphaCase;
    }

    /**
     * Set property <em>ignoreAlphaCase</em>.
     * @param ignore the ignoreAlphaCase to set
     */
    public void setIgnoreAlphaCase(boolean ignore) {
        this.ignoreAlphaCase = ignore;
    }
}
