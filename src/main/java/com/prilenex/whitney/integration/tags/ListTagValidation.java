/*
 * Validates a list tag at JSP translation time, before the page runs. When the orderBy attribute
 * is present, validate looks through the tag's declared scripting variables for the one named
 * validBean. It loads that variable's class by name, builds an instance and reads the orderBy
 * property from it. Any failure along the way becomes validation messages, and isValid just
 * reports whether validate returned none.
 */
package com.prilenex.whitney.integration.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.ValidationMessage;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks that the orderBy attribute of a list tag names a readable
 * property of the tag's validBean class.
 */
public class ListTagValidation extends TagExtraInfo {

  private static final Log log = LogFactory.getLog(ListTagValidation.class);
  
  public static final String ORDER_BY = "orderBy";
  public static final String VALID_BEAN = "validBean";
  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagExtraInfo#validate(javax.servlet.jsp.tagext.TagData)
   */
  public ValidationMessage[] validate(TagData data) {
    // Null is the "no problems" result, so a tag without errors returns null rather than an empty
    // array.
    ValidationMessage[] result = null;
    
    String orderBy = data.getAttributeString(ORDER_BY);
    // Without orderBy there is nothing to check, and the tag passes.
    if (orderBy != null) {
      try {
        for (TagVariableInfo tvi : getTagInfo().getTagVariableInfos()) {
          if (VALID_BEAN.equals(tvi.getNameGiven())) {
            log.debug("Validating list tag: " + getTagInfo().getTagName());
            Class<?> clazz = Class.forName(tvi.getClassName());
            // The value read is thrown away; only whether this throws matters, for example when
            // the class is missing, has no no-arg constructor or lacks the property.
            BeanUtils.getSimpleProperty(clazz.newInstance(), orderBy);
          }
        }
      } catch(Exception ex) {
        String msg = "Invalid orderBy tag attribute: " + orderBy;
        log.error(msg + " :: " + ex.getLocalizedMessage());
        // The first message names the bad attribute and the second carries the exception's text.
        result = new ValidationMessage[2];
        result[0] = new ValidationMessage(data.getId(), msg);
        result[1] = new ValidationMessage(data.getId(), ex.getLocalizedMessage());
      }
    }
    
    return result;
  }

  
  /*
   * (non-Javadoc)
   * @see javax.servlet.jsp.tagext.TagExtraInfo#isValid(javax.servlet.jsp.tagext.TagData)
   */
  public boolean isValid(TagData data) {
    // Any non-null array, even an empty one, counts as invalid.
    return (validate(data) == null);
  }

}
