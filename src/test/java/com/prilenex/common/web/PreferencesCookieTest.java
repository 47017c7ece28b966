package com.prilenex.common.web;

import static org.junit.jupiter.api.Assertions.*;

import com.prilenex.common.util.Encryptor;
import com.prilenex.whitney.integration.beans.prefs.Preferences;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The preferences cookie as PrilenexTagSupport.isAccountValid writes and reads it. */
class PreferencesCookieTest {

    @Test
    void preferencesSurviveTheCookieForTheirUserOnly() {
        // the cookie name is the padded Base64 of the e-mail address: no '=' in it
        String user = BaseTagSupport.encodeB64("anna@example.com");
        String other = BaseTagSupport.encodeB64("bob@example.com");
        // A cookie name cannot hold '=', so the name must come out without it.
        assertFalse(user.contains("="), user);
        assertEquals("anna@example.com", BaseTagSupport.decodeB64(user));

        Preferences prefs = new Preferences(user);
        prefs.setSelectedAccount("account-42");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A successful write reports Boolean.TRUE.
        assertEquals(Boolean.TRUE, BaseTagSupport.updatePreferences(response, user, prefs));

        Cookie cookie = response.getCookie(user);
        assertNotNull(cookie);
        // Path "/" sends the cookie with every request of the site.
        assertEquals("/", cookie.getPath());
        assertFalse(cookie.getValue().contains("="), cookie.getValue());
        assertFalse(BaseTagSupport.decodeB64(cookie.getValue()).contains("account-42")); // kept encrypted
        Encryptor zeros = new Encryptor();
        zeros.setKey(new byte[8]);
        assertFalse(BaseTagSupport.decodeB64(cookie.getValue()).contains(zeros.encrypt("account-42"))); // by no key of the code

        MockHttpServletRequest request = new MockHttpServletRequest();
        // Feeds the written cookie back, as the browser would on the next request.
        request.setCookies(response.getCookies());
        Preferences read = BaseTagSupport.fetchPreferences(request, user);
        assertEquals("account-42", read.getSelectedAccount());
        // The id of the read preferences is the cookie name they were found under.
        assertEquals(user, read.getId());

        // Another user's name finds no cookie, so fresh preferences come back with that name as
        // id.
        Preferences fresh = BaseTagSupport.fetchPreferences(request, other);
        assertNull(fresh.getSelectedAccount());
        assertEquals(other, fresh.getId());
    }

    @Test
    void anUnreadableCookieGivesFreshPreferences() {
        Encryptor other = new Encryptor();
        other.setKey("otherkey".getBytes()); // a cookie written under the key of an earlier run
        // Same XML shape, with Id and sa elements, but encrypted under a key this code does not
        // use.
        String earlier = BaseTagSupport.encodeB64("<pref><Id>" + other.encrypt("ann") + "</Id><sa>"
            + other.encrypt("account-42") + "</sa></pref>");
        // Neither a value that is not preferences XML nor one written under another key may throw.
        // Both give fresh preferences for the name.
        for (String value : new String[] { "bm90IHhtbA", earlier }) { // Base64 of "not xml"
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setCookies(new Cookie("ann", value));
            Preferences prefs = BaseTagSupport.fetchPreferences(request, "ann");
            assertEquals("ann", prefs.getId());
            assertNull(prefs.getSelectedAccount());
        }
    }
}
