/*
 * Tests NvConnector's meeting flow. login returns a challenge, also kept as the token
 * getNetviewerToken returns, and getSessionId turns it into a session. That session then
 * initializes, invites to, revokes from and cancels a meeting. JUnit makes a new instance for each
 * test, so each test gets a fresh connector.
 */
package com.prilenex.whitney.integration.connectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NvConnectorTest extends ServicesTestBase {
	private final NvConnector nv = new NvConnector();

	@Test
	void loginThenSessionId() {
		String challenge = nv.login();
		assertEquals(challenge, nv.getNetviewerToken());
		assertNotNull(nv.getSessionId(challenge));
	}

	@Test
	void meeting() {
		String session = nv.getSessionId(nv.login());
		String meeting = nv.initializeMeeting(session, "Review & plan");
		String participant = nv.inviteToMeeting(session, meeting, nv.getUserId(), "Alice Ames", true);
		// The meeting URL ends with role, language and participant id, and true here gives the
		// moderator role.
		assertTrue(nv.getMeetingUrl(participant, "de", true).endsWith("role=moderator&lang=de&participantId=" + participant));
		assertTrue(nv.revokeFromMeeting(session, meeting, participant));
		assertTrue(nv.cancelMeeting(session, meeting));
	}

	@Test
	void unknownSessionGivesTheLocalizedError() {
		assertNull(nv.initializeMeeting("no-such-session", "Review"));
		// Status 2 with an empty detail argument gives only a prefix of the stored localized
		// message.
		assertTrue(nv.getErrorMessage().startsWith(nv.localize("nv.initialize.error", new Object[] {2, "" })));
	}
}
