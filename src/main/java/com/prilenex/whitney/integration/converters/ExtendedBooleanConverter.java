/*
 * Keeps XStream's boolean writing but reads text through Commons BeanUtils, with Boolean.FALSE as
 * the default.
 */
package com.prilenex.whitney.integration.converters;

import com.thoughtworks.xstream.converters.basic.BooleanConverter;

public class ExtendedBooleanConverter extends BooleanConverter {

  /* (non-Javadoc)
   * @see com.thoughtworks.xstream.converters.basic.BooleanConverter#fromString(java.lang.String)
   */
  @Override
  public Object fromString(String value) {
      // A fresh converter is built on each call, and unrecognised text yields FALSE instead of an
      // exception.
      org.apache.commons.beanutils.converters.BooleanConverter converter = 
          new org.apache.commons.beanutils.converters.BooleanConverter(Boolean.FALSE);
      return converter.convert(Boolean.class, value);
  }
  
}
