/*
 * Converts Date to and from single-value text in the "M/d/yyyy h:m:s a" pattern, using the default
 * locale and time zone. A new SimpleDateFormat is built per call, so none is shared. Parse
 * failures are logged and yield null.
 */
package com.prilenex.whitney.integration.converters;

import com.thoughtworks.xstream.converters.extended.ToStringConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pattern : "M/d/yyyy h:m:s a"
 * Examples: 
 *  - 4/1/2010 2:53:40 PM
 *  - 10/24/2010 12:00:00 AM
 */
public class SimpleDateTimeConverter extends ToStringConverter{
    private static Log log = LogFactory.getLog(SimpleDateTimeConverter.class);
    
    /**
     * ToStringConverter needs the type to have a String constructor and throws
     * NoSuchMethodException otherwise; Date has one.
     */
    public SimpleDateTimeConverter() throws NoSuchMethodException {
        super(Date.class);
 
    }

    public String toString(Object source) {
        SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy h:m:s a");
        Date timestamp = (Date)source;
        return formatter.format(timestamp);
    }

    public Object fromString(String date) {
        SimpleDateFormat parser = new SimpleDateFormat("M/d/yyyy h:m:s a");
        Date result = null;
        try {           
            Date seconds = parser.parse(date);            
            result =  new Date(seconds.getTime());
        } catch (Exception ex) {
            // Catches any exception, including those from null or malformed text, and returns
            // null.
            log.warn(ex);            
        }        
        return result;        
    }

    public boolean canConvert(Class type) {
        // Narrows the match to exactly Date, so subclasses such as Timestamp are left to other
        // converters.
        return type.equals(Date.class);
    }

}
