/*
 * Services stand-in for the remote services, written for this project: the GC identity
 * catalog, the EC client configuration, Alfresco's login and the media host.
 */
package stubs;

import com.prilenex.whitney.integration.beans.gc.AccountUsage;
import com.prilenex.whitney.integration.beans.gc.Domain;
import com.prilenex.whitney.integration.beans.gc.ErrorResponse;
import com.prilenex.whitney.integration.beans.gc.GlobalCatalog;
import com.prilenex.whitney.integration.beans.gc.Identity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The identity services of the stand-in and its media host. */
final class IdentityServlets {
	private static final Log log = LogFactory.getLog(IdentityServlets.class);

	private IdentityServlets() {
	}

	/**
	 * GC {@code gc.login.uri}: the identity of a live session (MjSessionId) or, for valid
	 * BASIC credentials, of a new session; else 401 with an ErrorResponse.
	 */
	static final class Gc extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			Data data = Services.data();
			synchronized (data) {
				String sessionId = req.getHeader("MjSessionId");
				Data.User user = data.sessionUser(sessionId);
				String[] creds = Services.basic(req);
				if (user == null && creds != null) {
					user = data.check(creds[0], creds[1]);
					if (user != null) {
						sessionId = UUID.randomUUID().toString();
						data.sessions.put(sessionId, user.name);
					}
				}
				if (user == null) {
					ErrorResponse error = new ErrorResponse();
					error.setMessage(creds != null ? "Invalid user name or password."
						: sessionId != null ? "Unknown or expired session." : "Authentication required.");
					resp.setHeader("WWW-Authenticate", "Basic realm=\"GC\"");
					Services.xml(resp, HttpServletResponse.SC_UNAUTHORIZED, error);
					return;
				}
				log.debug("GC identity of " + user.name + ", session " + sessionId);
				Services.xml(resp, HttpServletResponse.SC_OK, catalog(user, sessionId, Services.base(req)));
			}
		}

		private static GlobalCatalog catalog(Data.User user, String sessionId, String base) {
			Identity identity = new Identity();
			identity.setId(user.id);
			identity.setSessionId(sessionId);
			identity.setDisplayName(user.displayName);
			identity.setEmailAddress(user.email);
			identity.setActivated(Boolean.TRUE);
			List<Domain> domains = new ArrayList<>();
			for (Map.Entry<Data.Domain, Boolean> entry : user.domains.entrySet()) {
				Data.Domain d = entry.getKey();
				Domain domain = new Domain();
				domain.setId(d.id);
				domain.setDescription(d.name);
				domain.setUrl(base + "/lws/accounts/" + d.accountId);
				domain.setOwner(entry.getValue());
				domain.setModerator(entry.getValue());
				domain.setTrial(d.trial);
				domain.setStatus(d.status);
				domain.setExpirationDate(d.expiration);
				domain.setVisited(Boolean.TRUE);
				domain.setApartmentId(d.aptId);
				domain.setUserName(user.name);
				domain.setPassword(user.password);
				AccountUsage usage = new AccountUsage();
				usage.setUserLicense(d.userLicenses);
				usage.setUserActive(Services.data().holders(d));
				usage.setConfLicense(d.confLicenses);
				usage.setConfActive(d.confActive);
				domain.setAccountUsage(usage);
				domains.add(domain);
			}
			identity.setDomains(domains);
			GlobalCatalog catalog = new GlobalCatalog();
			catalog.setIdentity(identity);
			return catalog;
		}
	}

	/** EC {@code ec.login.uri}: the client configuration of the caller (session or BASIC). */
	static final class Ec extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			Data data = Services.data();
			synchronized (data) {
				Data.User user = Services.caller(req);
				if (user == null) {
					Services.challenge(resp, "EC", "A live session or valid credentials are required.");
					return;
				}
				String base = Services.base(req);
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ClientConfiguration")
					.append(" user=\"").append(Services.esc(user.name)).append("\" displayName=\"")
					.append(Services.esc(user.displayName)).append("\" email=\"").append(Services.esc(user.email))
					.append("\">\n\t<Server>").append(base).append("/ec</Server>\n\t<Lws>").append(base)
					.append("/lws/accounts</Lws>\n\t<Accounts>\n");
				for (Map.Entry<Data.Domain, Boolean> entry : user.domains.entrySet()) {
					Data.Domain d = entry.getKey();
					xml.append("\t\t<Account id=\"").append(d.accountId).append("\" domain=\"").append(d.id)
						.append("\" name=\"").append(Services.esc(d.name)).append("\" owner=\"")
						.append(entry.getValue()).append("\" status=\"").append(d.status).append("\"/>\n");
				}
				Services.text(resp, HttpServletResponse.SC_OK, "application/xml", xml.append("\t</Accounts>\n</ClientConfiguration>\n").toString());
			}
		}
	}

	/** Alfresco {@code alf.login.uri}: a ticket for valid BASIC credentials, else 401. */
	static final class Alf extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			Data data = Services.data();
			synchronized (data) {
				String[] creds = Services.basic(req);
				// Credentials come from the BASIC header in this stub, unlike Alfresco's own
				// login, which reads them from the u and pw query parameters.
				Data.User user = creds == null ? null : data.check(creds[0], creds[1]);
				if (!"/service/api/login".equals(req.getPathInfo())) {
					Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "Not found");
				} else if (user == null) {
					Services.challenge(resp, "Alfresco", "Login failed");
				} else {
					String ticket = "TICKET_" + UUID.randomUUID().toString().replace("-", "");
					Services.text(resp, HttpServletResponse.SC_OK, "application/xml",
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ticket>" + ticket + "</ticket>\n");
				}
			}
		}
	}

	/** Media host {@code media.host}: the bytes of a file in stubs/media, 404 when none. */
	static final class Media extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
			File file = new File(Services.data().media, name);
			if (!name.matches("[\\w][\\w.+-]*") || !file.isFile()) {
				Services.fail(resp, HttpServletResponse.SC_NOT_FOUND, "No such media: " + name);
				return;
			}
			String type = getServletContext().getMimeType(name);
			Services.send(resp, HttpServletResponse.SC_OK, type == null ? "application/octet-stream" : type,
				Files.readAllBytes(file.toPath()));
		}
	}
}
