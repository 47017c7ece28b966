/*
 * Services stand-in for the remote services (GC, LWS, EC, NV, SM, TXS, Alfresco's login,
 * the media host), written for this project. One embedded Jetty on localhost answers at
 * the addresses of connectors.properties and templates.properties from in-memory state
 * seeded from stubs/services-data.properties and stubs/media/.
 */
package stubs;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

/**
 * Starts the services stand-in: {@code mvn compile exec:java}, or {@link #start()} from a test.
 * System properties: {@code services.port} (default 8089), {@code services.dir} (default stubs).
 */
public final class Services {
	private static final Log log = LogFactory.getLog(Services.class);
	private static Server server;
	private static Data data;

	private Services() {
	}

	/**
	 * Starts the stand-in once per JVM; later calls do nothing.
	 *
	 * @return The port it listens on.
	 */
	public static synchronized int start() {
		int port = Integer.getInteger("services.port", 8089);
		if (server != null) {
			return port;
		}
		try {
			data = Data.load(new File(System.getProperty("services.dir", "stubs")));
			QueuedThreadPool pool = new QueuedThreadPool();
			pool.setDaemon(true);
			Server s = new Server(pool);
			ServerConnector connector = new ServerConnector(s);
			connector.setHost("localhost");
			connector.setPort(port);
			s.addConnector(connector);
			ServletContextHandler context = new ServletContextHandler();
			context.setContextPath("/");
			MultipartConfigElement multipart = new MultipartConfigElement(System.getProperty("java.io.tmpdir"), -1, -1, 1 << 20);
			context.addServlet(new ServletHolder(new IdentityServlets.Gc()), "/gc/*");
			context.addServlet(new ServletHolder(new IdentityServlets.Ec()), "/ec/*");
			context.addServlet(new ServletHolder(new IdentityServlets.Alf()), "/alfresco/*");
			context.addServlet(new ServletHolder(new IdentityServlets.Media()), "/media/*");
			context.addServlet(new ServletHolder(new ToolServlets.Nv()), "/nv/*");
			context.addServlet(new ServletHolder(new ToolServlets.Txs()), "/txs/*");
			for (Object[] entry : new Object[][] {{new LwsServlet(), "/lws/*" }, {new ToolServlets.Sm(), "/sm/*" } }) {
				ServletHolder holder = new ServletHolder((HttpServlet) entry[0]);
				holder.getRegistration().setMultipartConfig(multipart);
				context.addServlet(holder, (String) entry[1]);
			}
			s.setHandler(context);
			s.start();
			server = s;
			log.info("Services stand-in on http://localhost:" + port + "/ (GC, LWS, EC, NV, SM, TXS, Alfresco, media)");
			return port;
		} catch (Exception ex) {
			throw new IllegalStateException("Unable to start the services stand-in on port " + port, ex);
		}
	}

	/**
	 * Starts the stand-in and waits until it stops.
	 *
	 * @param args Unused.
	 * @throws InterruptedException if interrupted while waiting.
	 */
	public static void main(String[] args) throws InterruptedException {
		start();
		server.join();
	}

	/**
	 * For tests only: sets the trial state that GC answers for a domain (every domain
	 * answers as an expired trial, status 3, until then).
	 *
	 * @param domainId The domain GUID.
	 * @param status The GC status, e.g. "1" (active) or "3" (disabled).
	 * @param expiration The expiration date.
	 */
	public static void setTrial(String domainId, String status, Date expiration) {
		Data d = data();
		synchronized (d) {
			Data.Domain domain = d.domains.get(domainId.toLowerCase());
			if (domain == null) {
				throw new IllegalArgumentException("No such domain: " + domainId);
			}
			domain.status = status;
			domain.expiration = expiration;
		}
	}

	/** @return The state of the started stand-in. */
	static Data data() {
		start();
		return data;
	}

	/**
	 * @param req A request.
	 * @return The user name and password of its BASIC Authorization header; null if none.
	 */
	static String[] basic(HttpServletRequest req) {
		String header = req.getHeader("Authorization");
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String text = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = text.indexOf(':');
		return colon < 0 ? null : new String[] {text.substring(0, colon), text.substring(colon + 1) };
	}

	/**
	 * @param req A request.
	 * @return The user of its live MjSessionId, else of its valid BASIC credentials; null if none.
	 */
	static Data.User caller(HttpServletRequest req) {
		Data.User user = data.sessionUser(req.getHeader("MjSessionId"));
		String[] creds = basic(req);
		return user != null || creds == null ? user : data.check(creds[0], creds[1]);
	}

	/**
	 * @param req A request.
	 * @return Whether it carries the system account's BASIC credentials.
	 */
	static boolean isSystem(HttpServletRequest req) {
		String[] creds = basic(req);
		return creds != null && creds[0].equals(data.systemUser) && creds[1].equals(data.systemPassword);
	}

	/**
	 * @param req A request.
	 * @return Scheme, host and port of the request, e.g. http://localhost:8089.
	 */
	static String base(HttpServletRequest req) {
		return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort();
	}

	/**
	 * Sends a complete answer with its Content-Length.
	 *
	 * @param resp The response.
	 * @param status The status.
	 * @param type The content type.
	 * @param body The body.
	 * @throws IOException if it can't be written.
	 */
	static void send(HttpServletResponse resp, int status, String type, byte[] body) throws IOException {
		resp.setStatus(status);
		resp.setContentType(type);
		resp.setContentLength(body.length);
		resp.getOutputStream().write(body);
	}

	/** Sends text; see {@link #send(HttpServletResponse, int, String, byte[])}. */
	static void text(HttpServletResponse resp, int status, String type, String body) throws IOException {
		send(resp, status, type + ";charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a bean as XML, written by XStream with the bean's annotations. */
	static void xml(HttpServletResponse resp, int status, Object bean) throws IOException {
		text(resp, status, "application/xml", xstream(bean.getClass()).toXML(bean));
	}

	/** Sends an error status with a short text. */
	static void fail(HttpServletResponse resp, int status, String message) throws IOException {
		text(resp, status, "text/plain", message);
	}

	/** Sends 401 with a BASIC challenge of the realm. */
	static void challenge(HttpServletResponse resp, String realm, String message) throws IOException {
		resp.setHeader("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
		fail(resp, HttpServletResponse.SC_UNAUTHORIZED, message);
	}

	/**
	 * @param type The bean class whose annotations apply.
	 * @return An XStream limited to the product's beans and their value types.
	 */
	static XStream xstream(Class<?> type) {
		XStream x = new XStream();
		x.addPermission(NoTypePermission.NONE);
		x.addPermission(NullPermission.NULL);
		x.addPermission(PrimitiveTypePermission.PRIMITIVES);
		x.allowTypeHierarchy(Collection.class);
		x.allowTypeHierarchy(Map.class);
		x.allowTypes(new Class[] {String.class, Date.class });
		x.allowTypesByWildcard(new String[] {"com.prilenex.whitney.integration.beans.**" });
		x.processAnnotations(type);
		return x;
	}

	/**
	 * @param req A request with an XML body.
	 * @param type The bean class of the body.
	 * @param <T> The bean type.
	 * @return The bean; null if the body isn't one.
	 */
	static <T> T fromXml(HttpServletRequest req, Class<T> type) {
		try (InputStream in = req.getInputStream()) {
			Object bean = xstream(type).fromXML(in);
			return type.isInstance(bean) ? type.cast(bean) : null;
		} catch (Exception ex) {
			log.warn("Unreadable " + type.getSimpleName() + " body: " + ex);
			return null;
		}
	}

	/**
	 * @param req A request.
	 * @return The first file of a multipart/form-data body; null if none.
	 * @throws IOException if the body can't be read.
	 * @throws ServletException if the body isn't well formed.
	 */
	static Part upload(HttpServletRequest req) throws IOException, ServletException {
		String type = req.getContentType();
		if (type != null && type.startsWith("multipart/form-data")) {
			for (Part part : req.getParts()) {
				if (part.getSubmittedFileName() != null) {
					return part;
				}
			}
		}
		return null;
	}

	/**
	 * @param part A file part.
	 * @return Its bytes.
	 * @throws IOException if it can't be read.
	 */
	static byte[] bytes(Part part) throws IOException {
		try (InputStream in = part.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * @param text A text.
	 * @return The lower-case hex MD5 of its bytes.
	 */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * @param text A text.
	 * @return The text as JSON string.
	 */
	static String json(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	/**
	 * @param text A text.
	 * @return The text escaped for XML or HTML.
	 */
	static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
