/*
 * Services stand-in for the remote services, written for this project: NV (Netviewer
 * meetings), SM (Streamsage mapping sessions) and TXS (conversions).
 */
package stubs;

import com.prilenex.whitney.integration.beans.nv.Request;
import com.prilenex.whitney.integration.beans.nv.Result;
import com.prilenex.whitney.integration.beans.nv.ResultSet;
import com.prilenex.whitney.integration.beans.nv.Value;
import com.prilenex.whitney.integration.beans.sm.MappingSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The tool services of the stand-in. */
final class ToolServlets {
	private static final Log log = LogFactory.getLog(ToolServlets.class);
	private static final int OK = HttpServletResponse.SC_OK;

	private ToolServlets() {
	}

	private static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * NV, GET /nv/rpc?method=...: checks the client's MD5 hashes and the ids it issued and
	 * answers a result set; statusCode 0 on success, non-zero otherwise.
	 */
	static final class Nv extends HttpServlet {
		private static final long serialVersionUID = 1L;
		/** Challenges not yet used: challenge to client id. */
		private final Map<String, String> challenges = new HashMap<>();
		/** Sessions: session id to client id. */
		private final Map<String, String> sessions = new HashMap<>();
		/** Meetings: meeting id to session id. */
		private final Map<String, String> meetings = new HashMap<>();
		/** Participants: participant id to meeting id. */
		private final Map<String, String> participants = new HashMap<>();

		@Override
		protected synchronized void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String method = String.valueOf(req.getParameter("method"));
			String client = String.valueOf(req.getParameter("clientId"));
			String secret = Services.data().nvClients.get(client);
			String hash = req.getParameter("hash");
			String session = req.getParameter("sessionId");
			String meeting = req.getParameter("meetingId");
			ResultSet rs;
			if (!"/rpc".equals(req.getPathInfo())) {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "Not found");
				return;
			} else if (secret == null) {
				rs = status(req, 10, "Unknown client: " + client);
			} else if (method.equals("challenge")) {
				rs = !Services.md5(client + secret).equals(hash) ? status(req, 1, "Invalid hash")
					: value(req, "challenge", issue(challenges, client));
			} else if (method.equals("session")) {
				String challenge = null;
				for (Map.Entry<String, String> entry : challenges.entrySet()) {
					if (entry.getValue().equals(client) && Services.md5(entry.getKey() + secret).equals(hash)) {
						challenge = entry.getKey();
					}
				}
				rs = challenge == null ? status(req, 1, "Invalid hash")
					: value(req, "sessionId", issue(sessions, challenges.remove(challenge)));
			} else if (!client.equals(sessions.get(session))) {
				rs = status(req, 2, "Unknown session: " + session);
			} else if (method.equals("meeting")) {
				rs = value(req, "meetingId", issue(meetings, session));
			} else if (!session.equals(meetings.get(meeting))) {
				rs = status(req, 3, "Unknown meeting: " + meeting);
			} else if (method.equals("invite")) {
				rs = value(req, "participantId", issue(participants, meeting));
				log.info("NV " + req.getParameter("name") + " invited to meeting " + meeting);
			} else if (method.equals("revoke")) {
				rs = participants.remove(req.getParameter("participantId"), meeting) ? status(req, 0, "OK")
					: status(req, 4, "Unknown participant: " + req.getParameter("participantId"));
			} else if (method.equals("cancel")) {
				meetings.remove(meeting);
				participants.values().removeIf(meeting::equals);
				rs = status(req, 0, "OK");
			} else {
				rs = status(req, 11, "Unknown method: " + method);
			}
			Services.xml(resp, OK, rs);
		}

		private static String issue(Map<String, String> ids, String owner) {
			String id = id();
			ids.put(id, owner);
			return id;
		}

		private static ResultSet status(HttpServletRequest req, int code, String text) {
			Request request = new Request();
			request.setId(req.getParameter("requestId"));
			request.setStatusCode(code);
			request.setStatusText(text);
			ResultSet rs = new ResultSet();
			rs.setRequest(request);
			rs.setResults(new ArrayList<>());
			return rs;
		}

		private static ResultSet value(HttpServletRequest req, String name, String text) {
			Value value = new Value();
			value.setName(name);
			value.setType("string");
			value.setValue(text);
			Result result = new Result();
			result.setValues(new ArrayList<>(Arrays.asList(value)));
			ResultSet rs = status(req, 0, "OK");
			rs.getResults().add(result);
			return rs;
		}
	}

	/**
	 * SM: GET /sm/token/{user} answers a token for a known user; POST /sm/sessions/{id}
	 * finds or creates a mapping session and POST /sm/sessions/{id}/contents loads data into
	 * it, both with BASIC credentials whose password is a token.
	 */
	static final class Sm extends HttpServlet {
		private static final long serialVersionUID = 1L;
		/** Tokens: token to user name. */
		private final Map<String, String> tokens = new HashMap<>();
		/** Mapping sessions by id. */
		private final Map<String, MappingSession> sessions = new LinkedHashMap<>();
		/** Contents loaded into the sessions, by session id. */
		private final Map<String, byte[]> contents = new HashMap<>();

		@Override
		protected synchronized void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String path = String.valueOf(req.getPathInfo());
			String user = path.startsWith("/token/") ? path.substring(7) : null;
			if (user == null || !Services.data().users.containsKey(user)) {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "No such user: " + user);
				return;
			}
			String token = null;
			for (Map.Entry<String, String> entry : tokens.entrySet()) {
				token = entry.getValue().equals(user) ? entry.getKey() : token;
			}
			if (token == null) {
				token = id();
				tokens.put(token, user);
			}
			Services.text(resp, OK, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<token>" + token + "</token>\n");
		}

		@Override
		protected synchronized void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
			String[] creds = Services.basic(req);
			String user = creds == null ? null : tokens.get(creds[1]);
			String[] p = String.valueOf(req.getPathInfo()).replaceAll("^/+", "").split("/");
			if (user == null) {
				Services.challenge(resp, "SM", "A valid token is required.");
			} else if (p.length == 2 && p[0].equals("sessions")) {
				MappingSession session = sessions.get(p[1]);
				boolean created = session == null;
				if (created) {
					session = new MappingSession();
					session.setId(p[1]);
					session.setOccurenceId(id());
					session.setServer(Services.base(req) + "/sm");
					session.setSpaceId(Data.newGuid());
					sessions.put(p[1], session);
				}
				session.setNewlyCreated(created);
				Services.xml(resp, OK, session);
			} else if (p.length == 3 && p[0].equals("sessions") && p[2].equals("contents") && sessions.containsKey(p[1])) {
				Part part = Services.upload(req);
				if (part == null) {
					Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "A multipart data upload is required.");
					return;
				}
				contents.put(p[1], Services.bytes(part));
				MappingSession session = sessions.get(p[1]);
				session.setNewlyCreated(false);
				Services.xml(resp, OK, session);
			} else {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "Not found: " + req.getPathInfo());
			}
		}
	}

	/**
	 * TXS: form login, conversions started by lwsImport and lwsExport, the export options
	 * form of a target type and the progress of the caller's conversions. Each call is
	 * authenticated by BASIC credentials or a live MjSessionId.
	 */
	static final class Txs extends HttpServlet {
		private static final long serialVersionUID = 1L;
		/** The option fields of the forms, by target type. */
		private static final Map<String, String[]> FORMS = Map.of(
			"docx", new String[] {"numberScheme", "numberUntil", "exportNotes", "exportIcons", "insertToc" },
			"pptx", new String[] {"topicDepth", "speakerNotes", "slideNumber", "calloutBackground" },
			"pdf", new String[] {"mapGraphicLevel", "mapGraphicWidth", "headerText", "footerText" });
		/** Conversions by token, in start order. */
		private final Map<String, Conversion> conversions = new LinkedHashMap<>();

		/** A conversion; it completes two seconds after its start. */
		private static final class Conversion {
			String token, user, kind, targetType, targetFileId, source;
			long started = System.currentTimeMillis();

			String json() {
				long progress = Math.min(100, (System.currentTimeMillis() - started) / 20);
				return "{\"token\":" + Services.json(token) + ",\"type\":" + Services.json(kind) + ",\"status\":"
					+ Services.json(progress < 100 ? "running" : "done") + ",\"progress\":" + progress
					+ ",\"targetType\":" + Services.json(targetType) + ",\"targetFileId\":" + Services.json(targetFileId)
					+ ",\"sourceHyperlink\":" + Services.json(source) + "}";
			}
		}

		@Override
		protected synchronized void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
			Data data = Services.data();
			String path = String.valueOf(req.getPathInfo());
			Data.User user;
			synchronized (data) {
				user = path.equals("/login") ? data.check(req.getParameter("j_username"), req.getParameter("j_password"))
					: Services.caller(req);
			}
			if (user == null) {
				Services.challenge(resp, "TXS", "Login failed");
			} else if (path.equals("/login") && req.getMethod().equals("POST")) {
				String base = Services.base(req) + "/txs";
				Services.text(resp, OK, "text/html", "<html><head><title>TXS</title></head><body>\n<p>Signed in as "
					+ Services.esc(user.displayName) + "</p>\n<ul>\n<li><a href=\"" + base + "/lwsImport\">Import into a map</a></li>\n"
					+ "<li><a href=\"" + base + "/options\">Export a map</a></li>\n<li><a href=\"" + base
					+ "/progress\">Conversions</a></li>\n</ul>\n</body></html>\n");
			} else if ((path.equals("/lwsImport") || path.equals("/lwsExport")) && req.getMethod().equals("POST")) {
				convert(req, resp, user, path.substring(4).toLowerCase());
			} else if (path.equals("/options") && req.getMethod().equals("GET")) {
				options(req, resp);
			} else if (path.equals("/progress") && req.getMethod().equals("GET")) {
				String token = req.getParameter("token");
				Conversion one = token == null ? null : conversions.get(token);
				if (token != null && (one == null || !one.user.equals(user.name))) {
					Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "No such conversion: " + token);
				} else if (one != null) {
					Services.text(resp, OK, "application/json", one.json());
				} else {
					List<String> all = new ArrayList<>();
					for (Conversion c : conversions.values()) {
						if (c.user.equals(user.name)) {
							all.add(c.json());
						}
					}
					Services.text(resp, OK, "application/json", "[" + String.join(",", all) + "]");
				}
			} else {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "Not found: " + path);
			}
		}

		private void convert(HttpServletRequest req, HttpServletResponse resp, Data.User user, String kind) throws IOException {
			Conversion c = new Conversion();
			c.user = user.name;
			c.kind = kind;
			c.targetType = req.getParameter("targetType");
			c.targetFileId = req.getParameter("targetFileId");
			c.source = req.getParameter("sourceHyperlink");
			boolean live;
			synchronized (Services.data()) {
				live = Services.data().sessionUser(req.getParameter("sessionId")) != null;
			}
			if (c.targetType == null || c.targetType.isEmpty() || c.source == null || c.source.isEmpty()
				|| c.targetFileId == null || !Data.GUID.matcher(c.targetFileId).matches()) {
				Services.fail(resp, HttpServletResponse.SC_BAD_REQUEST, "targetType, sourceHyperlink and a GUID targetFileId are required.");
			} else if (!live) {
				Services.fail(resp, HttpServletResponse.SC_FORBIDDEN, "Not a live session: " + req.getParameter("sessionId"));
			} else {
				c.token = id();
				conversions.put(c.token, c);
				log.info("TXS " + kind + " " + c.token + " of " + c.source + " to " + c.targetType + " for " + user.name);
				Services.text(resp, OK, "application/json", c.json());
			}
		}

		private void options(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String target = String.valueOf(req.getParameter("target")).replaceFirst("^\\.", "");
			String[] fields = FORMS.get(target);
			if (fields == null) {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "No options for target " + target);
				return;
			}
			StringBuilder html = new StringBuilder("<form id=\"txsOptions\" method=\"post\" lang=\"")
				.append(Services.esc(req.getParameter("lang"))).append("\" action=\"").append(Services.base(req))
				.append("/txs/lwsExport\">\n<input type=\"hidden\" name=\"targetType\" value=\"").append(target).append("\"/>\n");
			for (String field : fields) {
				html.append("<label>").append(field).append(" <input name=\"").append(field).append("\"/></label>\n");
			}
			Services.text(resp, OK, "text/html", html.append("<input type=\"submit\" value=\"Export\"/>\n</form>\n").toString());
		}
	}
}
