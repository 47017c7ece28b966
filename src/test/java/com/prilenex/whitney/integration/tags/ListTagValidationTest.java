/*
 * Checks that ListTagValidation fails page translation when orderBy names no property of the class
 * the tag's variable declares, and passes a real property or a tag with no orderBy.
 */
package com.prilenex.whitney.integration.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prilenex.whitney.integration.beans.lws.Account;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.ValidationMessage;
import javax.servlet.jsp.tagext.VariableInfo;

import org.junit.jupiter.api.Test;

/** ListTagValidation as the page translator calls it for accountList (see prilenex.tld). */
class ListTagValidationTest {

	@Test
	void anOrderByThatNamesNoAccountPropertyFailsTranslation() {
		ListTagValidation tei = new ListTagValidation();
		// The TagInfo constructor hands itself to tei through setTagInfo, which is how validate
		// learns that validBean is an Account.
		new TagInfo("accountList", AccountListTag.class.getName(), "JSP", null, null, tei, new TagAttributeInfo[0],
			null, null, null, new TagVariableInfo[] {
				new TagVariableInfo("validBean", null, Account.class.getName(), true, VariableInfo.NESTED) });

		assertNull(tei.validate(new TagData(new Object[][] {{"orderBy", "name" } })));
		// Without orderBy there is nothing to check, and null means the tag is valid.
		assertNull(tei.validate(new TagData(new Object[][] {{"ascending", "false" } })));
		ValidationMessage[] messages = tei.validate(new TagData(new Object[][] {{"orderBy", "noSuchProperty" } }));
		// The first message names the rejected value.
		assertEquals("Invalid orderBy tag attribute: noSuchProperty", messages[0].getMessage());
	}
}
