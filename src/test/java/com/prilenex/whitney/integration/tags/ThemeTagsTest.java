package com.prilenex.whitney.integration.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

/**
 * theme, skin and template on /home.jsp of the example site: WEB-INF/vfs.properties sets
 * theme "classic" and skin "blue" on "/", and the classic theme overrides header.jsp.
 */
class ThemeTagsTest extends PageTestBase {
	private static final String CLASSIC = "/system/modules/com.prilenex.whitney.templates/themes/classic";

	@Test
	void themeAndSkinPrefixTheirBodyWithTheFolderOfTheVfsProperty() throws Exception {
		// theme writes a path without the context path by default; link adds "/site".
		assertEquals(CLASSIC + "/css/main.css", render(new PrilenexThemeTag(), "/css/main.css"));
		PrilenexThemeTag themeLink = new PrilenexThemeTag();
		themeLink.setLink(true);
		assertEquals("/site" + CLASSIC + "/css/main.css", render(themeLink, "/css/main.css"));

		// skin links by default, so the context path comes first unless link is false.
		assertEquals("/site" + CLASSIC + "/skins/blue/img/logo.svg", render(new PrilenexSkinTag(), "/img/logo.svg"));
		PrilenexSkinTag skinPath = new PrilenexSkinTag();
		skinPath.setLink(false);
		assertEquals(CLASSIC + "/skins/blue/img/logo.svg", render(skinPath, "/img/logo.svg"));
	}

	@Test
	void templateIncludesTheThemesOverrideElseWritesItsBody() throws Exception {
		PrilenexTemplateTag header = new PrilenexTemplateTag();
		header.setFile("header.jsp");
		MockPageContext pc = page();
		// When the theme has the file, the tag includes it and writes nothing, so its body is
		// dropped.
		assertEquals("", render(pc, header, "<h1>default</h1>"));
		assertEquals(CLASSIC + "/templates/header.jsp", response(pc).getIncludedUrl());

		// a directory without the page's own file (home.jsp): the body is written
		PrilenexTemplateTag home = new PrilenexTemplateTag();
		home.setDirectory(CLASSIC + "/templates");
		pc = page();
		assertEquals("<p>default</p>", render(pc, home, "<p>default</p>"));
		assertNull(response(pc).getIncludedUrl());

		// the container reuses the tag, with its attribute, on a later request for header.jsp
		home.doFinally();
		// Only the requested page differs from the previous use, and it alone decides whether an
		// override is found.
		home.setDirectory(CLASSIC + "/templates");
		pc = page(request("/header.jsp"));
		assertEquals("", render(pc, home, "<h1>default</h1>"));
		assertEquals(CLASSIC + "/templates/header.jsp", response(pc).getIncludedUrl());
	}
}
