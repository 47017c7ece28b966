/*
 * Services stand-in for the remote services (GC, LWS, EC, NV, SM, TXS, Alfresco's login,
 * the media host), written for this project: the in-memory state of the stand-in, seeded
 * from stubs/services-data.properties.
 */
package stubs;

import com.prilenex.whitney.integration.beans.lws.CustomAttributesList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * What the stand-in's services know: users, GC domains and sessions, LWS accounts,
 * workspaces, documents and publications. Callers synchronize on the instance.
 */
final class Data {
	/** Text form of a GUID. */
	static final Pattern GUID = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

	/** A user of the GC identity catalog. */
	static final class User {
		String name, password, displayName, email, id;
		/** The user's domains, in order, each with the owner flag. */
		final Map<Domain, Boolean> domains = new LinkedHashMap<>();
	}

	/** A GC domain and its LWS account. */
	static final class Domain {
		String id, name, accountId, aptId;
		boolean trial;
		/** Licences: total user, total and current web conference. */
		int userLicenses, confLicenses, confActive;
		String status = "3";
		Date expiration = new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
		CustomAttributesList attributes;
	}

	/** An LWS workspace. */
	static final class Space {
		String id, guid, name;
		Domain domain;
		/** User name to access level (Owner, Author, Reader). */
		final Map<String, String> access = new LinkedHashMap<>();
		boolean deleted;
		Date created = new Date();
		CustomAttributesList attributes;
	}

	/** An LWS document: a map or another document. */
	static final class Doc {
		String id, guid, name;
		boolean map;
		byte[] bytes;
		Space space;
	}

	/** A published map. */
	static final class Pub {
		String token, user, source, fileName, title, description;
		boolean allowCopy;
		byte[] bytes;
		Date published = new Date(), modified = published;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	/** Domains by GUID. */
	final Map<String, Domain> domains = new LinkedHashMap<>();
	/** Workspaces by LWS id. */
	final Map<String, Space> spaces = new LinkedHashMap<>();
	/** Documents by LWS id. */
	final Map<String, Doc> docs = new LinkedHashMap<>();
	/** Publications by token. */
	final Map<String, Pub> pubs = new LinkedHashMap<>();
	/** Live GC sessions: session id to user name. */
	final Map<String, String> sessions = new HashMap<>();
	/** NV clients: client id to shared secret. */
	final Map<String, String> nvClients = new HashMap<>();
	String systemUser, systemPassword;
	File media;

	/**
	 * @param dir The folder of services-data.properties and media/.
	 * @return The state seeded from the data file.
	 * @throws IOException if the data file can't be read.
	 */
	static Data load(File dir) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "services-data.properties"))) {
			p.load(in);
		}
		Data data = new Data();
		data.media = new File(dir, "media");
		data.systemUser = p.getProperty("system.user");
		data.systemPassword = p.getProperty("system.password");
		Map<String, Domain> byKey = new HashMap<>();
		for (String key : keys(p, "domain.")) {
			Domain d = new Domain();
			d.id = p.getProperty("domain." + key + ".id").toLowerCase();
			d.name = p.getProperty("domain." + key + ".name");
			d.trial = Boolean.parseBoolean(p.getProperty("domain." + key + ".trial"));
			d.aptId = p.getProperty("domain." + key + ".aptId");
			d.userLicenses = Integer.parseInt(p.getProperty("domain." + key + ".userLicenses"));
			d.confLicenses = Integer.parseInt(p.getProperty("domain." + key + ".confLicenses"));
			d.confActive = Integer.parseInt(p.getProperty("domain." + key + ".confActive"));
			d.accountId = guidToId(d.id);
			byKey.put(key, d);
			data.domains.put(d.id, d);
		}
		for (String key : keys(p, "user.")) {
			User u = new User();
			u.name = key;
			u.password = p.getProperty("user." + key + ".password");
			u.displayName = p.getProperty("user." + key + ".displayName");
			u.email = p.getProperty("user." + key + ".email");
			u.id = p.getProperty("user." + key + ".id");
			for (String[] pair : pairs(p.getProperty("user." + key + ".domains"))) {
				u.domains.put(byKey.get(pair[0]), "owner".equals(pair[1]));
			}
			data.users.put(key, u);
		}
		for (String key : keys(p, "workspace.")) {
			Space s = new Space();
			s.guid = p.getProperty("workspace." + key + ".id").toLowerCase();
			s.id = guidToId(s.guid);
			s.name = p.getProperty("workspace." + key + ".name");
			s.domain = byKey.get(p.getProperty("workspace." + key + ".domain"));
			for (String[] pair : pairs(p.getProperty("workspace." + key + ".access"))) {
				s.access.put(pair[0], pair[1]);
			}
			data.spaces.put(s.id, s);
		}
		for (String key : keys(p, "nv.client.")) {
			data.nvClients.put(key, p.getProperty("nv.client." + key));
		}
		return data;
	}

	// The sorted keys <prefix><key>... of the properties.
	private static TreeSet<String> keys(Properties p, String prefix) {
		TreeSet<String> result = new TreeSet<>();
		for (String name : p.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				String rest = name.substring(prefix.length());
				result.add(rest.contains(".") ? rest.substring(0, rest.indexOf('.')) : rest);
			}
		}
		return result;
	}

	// "a:b,c:d" as pairs.
	private static List<String[]> pairs(String text) {
		List<String[]> result = new ArrayList<>();
		if (text != null) {
			for (String item : text.split(",")) {
				if (item.trim().length() > 0) {
					result.add(item.trim().split(":", 2));
				}
			}
		}
		return result;
	}

	/**
	 * @param guid A GUID in text form.
	 * @return The LWS id: Base64 (URL alphabet, no padding) of its bytes in .NET order.
	 */
	static String guidToId(String guid) {
		String hex = guid.replace("-", "");
		byte[] textOrder = new byte[16];
		for (int i = 0; i < 16; i++) {
			textOrder[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		int[] order = {3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15 };
		byte[] bytes = new byte[16];
		for (int i = 0; i < 16; i++) {
			bytes[i] = textOrder[order[i]];
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** @return A new GUID in text form. */
	static String newGuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * @param accountId An LWS account id.
	 * @return The domain of that account; null if none.
	 */
	Domain domainByAccount(String accountId) {
		for (Domain d : domains.values()) {
			if (d.accountId.equals(accountId)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * @param domain A domain.
	 * @return The number of users who hold it.
	 */
	int holders(Domain domain) {
		int result = 0;
		for (User u : users.values()) {
			if (u.domains.containsKey(domain)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * @param sessionId A GC session id, or null.
	 * @return The user of that live session; null if none.
	 */
	User sessionUser(String sessionId) {
		return sessionId == null ? null : users.get(sessions.get(sessionId));
	}

	/**
	 * @param name A user name.
	 * @param password A password.
	 * @return The user if the password is his; null otherwise.
	 */
	User check(String name, String password) {
		User u = name == null ? null : users.get(name);
		return u != null && u.password.equals(password) ? u : null;
	}
}
