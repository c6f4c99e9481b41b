/*
 * Stands in for VK's servers (vk.com, m.vk.com, login.vk.com, oauth.vk.com, api.vk.com) and the app's own backend
 * (api.example): one HTTPS server on the loopback port 443, reached by those names through stubs/hosts, answering from
 * stubs/data.json and the request. Its run state lives in the system properties, so that all class loaders (Robolectric's
 * sandboxes, the launcher) share one server and one state.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class VkServer implements HttpHandler {

	private static final Pattern VIDEO = Pattern.compile("/video(-?\\d+)_(\\d+)");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static VkServer instance;

	private final Map<String, Object> data;
	/** Media file name -> {size, gone_once, slow, no_range}. */
	private final Map<String, long[]> files = new HashMap<>();

	private VkServer() throws IOException {
		data = m(Json.parse(Files.readString(new File(System.getProperty("stub.data", "stubs/data.json")).toPath())));
		for (Object a : list("audio", a -> true))
			files.put((String) m(a).get("file"), new long[]{num(m(a), "size"), bit(m(a), "gone_once"), bit(m(a), "slow"), bit(m(a), "no_range")});
		for (Object v : list("video", v -> true)) {
			for (Map.Entry<String, Object> q : m(m(v).get("qualities")).entrySet())
				files.put(m(v).get("file") + "_" + q.getKey() + ".mp4", new long[]{(Long) q.getValue(), bit(m(v), "gone_once"), bit(m(v), "slow"), 0});
		}
	}

	/** Starts the server once per JVM; the keystore is the property stub.keystore, else target/stub.jks. */
	public static synchronized VkServer start() {
		try {
			if (instance == null)
				instance = new VkServer();
			synchronized (System.getProperties()) {
				if (state().get("server") == null) {
					System.setProperty("java.awt.headless", "true");
					char[] password = "changeit".toCharArray();
					KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					keys.init(KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub.jks")), password), password);
					SSLContext ssl = SSLContext.getInstance("TLS");
					ssl.init(keys.getKeyManagers(), null, null);
					HttpsServer server = HttpsServer.create();
					// Another JVM (a test run, the launcher) may hold the port: wait up to 10 minutes for it.
					for (int wait = 0; server.getAddress() == null; wait++) {
						try {
							server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
						} catch (BindException e) {
							if (wait == 600)
								throw e;
							if (wait == 0)
								System.err.println("VkServer: port 443 is taken, waiting for it");
							Thread.sleep(1000);
						}
					}
					server.setHttpsConfigurator(new HttpsConfigurator(ssl));
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread thread = new Thread(r, "VkServer");
						thread.setDaemon(true);
						return thread;
					}));
					server.createContext("/", instance);
					// started from a daemon thread, the server's own thread is a daemon too and lets the JVM end
					Thread starter = new Thread(server::start);
					starter.setDaemon(true);
					starter.start();
					starter.join();
					state().put("server", server);
				}
			}
			return instance;
		} catch (Exception e) {
			throw new IllegalStateException("VkServer did not start", e);
		}
	}

	/** The code drawn on the captcha with this sid, null when none is pending. */
	public static String captchaCode(String sid) {
		return get("cap:" + sid);
	}

	/** The code drawn on the captcha issued last in this run, null before any. */
	public static String lastCaptchaCode() {
		return get("cap:last");
	}

	/** The form fields of the last POST /sign of this run, null before any. */
	public static Map<String, String> lastSign() {
		return (Map<String, String>) state().get("sign");
	}

	/** A new API token for this user, as the oauth redirect would give one. */
	public static String token(long userId) {
		String token = random();
		state().put("tok:" + token, String.valueOf(userId));
		return token;
	}

	/** The bytes served for a media file, null for an unknown one. */
	public static byte[] media(String file) {
		long[] f = start().files.get(file);
		return f == null ? null : bytes(file, 0, f[0]);
	}

	/** Replaces the data's latest and min_supported app versions for this run. */
	public static void setVersions(int latest, int minSupported) {
		state().put("latest", (long) latest);
		state().put("min_supported", (long) minSupported);
	}

	/** Forgets sessions, tokens, captchas, passed checks, served files, versions and the last report. */
	public static void reset() {
		state().keySet().removeIf(key -> !key.equals("server"));
	}

	private static Map<String, Object> state() {
		return m(System.getProperties().computeIfAbsent("stub.VkServer", key -> new ConcurrentHashMap<String, Object>()));
	}

	private static String get(String key) {
		return (String) state().get(key);
	}

	private static String random() {
		return Long.toHexString(RANDOM.nextLong() | Long.MIN_VALUE) + Long.toHexString(RANDOM.nextLong() | Long.MIN_VALUE);
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		try {
			// A request without a Host header fails here with 500, where HTTP/1.1 calls for 400.
			String host = x.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = x.getRequestURI().getRawPath();
			String query = x.getRequestMethod().equals("POST") ? new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1) : x.getRequestURI().getRawQuery();
			Map<String, String> q = new HashMap<>();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					q.put(kv[0], URLDecoder.decode(kv[1], host.equals("login.vk.com") ? "windows-1251" : "UTF-8"));
			}
			String user = null;
			for (String cookie : String.join(";", x.getRequestHeaders().getOrDefault("Cookie", List.of())).split(";\\s*")) {
				if (cookie.startsWith("remixsid="))
					user = get("sid:" + cookie.substring(9));
			}
			if (host.equals("api.vk.com") && path.startsWith("/method/"))
				send(x, 200, Json.write(api(path.substring(8), q)));
			else if (host.equals("api.example"))
				backend(x, path, q);
			else if (host.equals("login.vk.com"))
				login(x, q);
			else if (host.equals("oauth.vk.com") && path.equals("/authorize"))
				redirect(x, user == null ? "https://m.vk.com/login?role=fast" : q.get("redirect_uri") + "#access_token=" + token(Long.parseLong(user)) + "&expires_in=0&user_id=" + user);
			else if (host.equals("oauth.vk.com") && path.equals("/blank.html"))
				send(x, 200, "");
			else if (host.equals("m.vk.com"))
				mobile(x, path, q, user);
			else if (host.equals("vk.com"))
				desktop(x, path, q);
			else
				send(x, 404, "not found");
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, String.valueOf(e));
		}
	}

	// ---- API ----

	private Object api(String method, Map<String, String> q) {
		String id = get("tok:" + q.get("access_token"));
		if (id == null)
			return error(5, "User authorization failed: invalid access_token");
		Map<String, Object> user = find("users", id);
		if (bit(user, "api_captcha") == 1 && get("ok:api_captcha:" + id) == null) {
			if (!solved(q)) {
				Map<String, Object> error = error(14, "Captcha needed");
				String sid = captcha();
				m(error.get("error")).put("captcha_sid", sid);
				m(error.get("error")).put("captcha_img", "https://vk.com/captcha.php?sid=" + sid);
				return error;
			}
			state().put("ok:api_captcha:" + id, "1");
		}
		long owner = Long.parseLong(q.getOrDefault("owner_id", id));
		String text = q.getOrDefault("q", "").toLowerCase();
		String filters = q.getOrDefault("filters", "");
		Object response;
		switch (method) {
		case "users.get":
			List<Object> users = new ArrayList<>();
			for (String one : q.getOrDefault("user_ids", id).split(",")) {
				Map<String, Object> u = find("users", one), item = new LinkedHashMap<>();
				for (String key : new String[]{"id", "first_name", "last_name", "bdate", "sex", "deactivated"}) {
					if (u != null && u.containsKey(key) && (!key.equals("bdate") && !key.equals("sex") || q.getOrDefault("fields", "").contains(key)))
						item.put(key, u.get(key));
				}
				if (u != null)
					users.add(item);
			}
			response = users;
			break;
		case "audio.get":
		case "video.get":
			response = page(items(method.substring(0, 5), a -> num(a, "owner_id") == owner), q);
			break;
		case "audio.search":
			response = page(items("audio", a -> (a.get("artist") + "\n" + a.get("title")).toLowerCase().contains(text)), q);
			break;
		case "audio.getPopular":
			response = page(items("audio", a -> bit(a, "popular") == 1), q).get("items");
			break;
		case "audio.getById":
			List<String> ids = List.of(q.getOrDefault("audios", "").split(","));
			response = items("audio", a -> ids.contains(a.get("owner_id") + "_" + a.get("id")));
			break;
		case "audio.getAlbums":
			response = page(list("albums", a -> num(a, "owner_id") == owner), q);
			break;
		case "video.search":
			if (bit(user, "shared") == 1 && "1".equals(q.get("adult")))
				return error(15, "Access denied: sign in to see this content");
			List<Object> found = items("video", v -> ((String) v.get("title")).toLowerCase().contains(text)
					&& (bit(v, "adult") == 0 || "1".equals(q.get("adult")))
					&& (!"1".equals(q.get("hd")) || files.containsKey(v.get("file") + "_720.mp4"))
					&& (!filters.equals("short") || num(v, "duration") < 600)
					&& (!filters.equals("long") || num(v, "duration") >= 1200));
			if ("1".equals(q.get("sort")))
				found.sort(Comparator.comparingLong(v -> -num(m(v), "duration")));
			response = page(found, q);
			break;
		case "video.getCatalog":
			response = page(items("video", v -> true), q);
			break;
		case "friends.get":
		case "groups.get":
		case "messages.get":
			response = page((List<Object>) user.getOrDefault(method.substring(0, method.indexOf('.')), new ArrayList<>()), q);
			break;
		default:
			return error(3, "Unknown method passed");
		}
		return Map.of("response", response);
	}

	private static Map<String, Object> error(int code, String message) {
		return Map.of("error", new HashMap<>(Map.of("error_code", code, "error_msg", message)));
	}

	private static Map<String, Object> page(List<Object> all, Map<String, String> q) {
		int offset = Math.min(all.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
		int end = Math.min(all.size(), offset + Integer.parseInt(q.getOrDefault("count", "100")));
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("count", all.size());
		page.put("items", new ArrayList<>(all.subList(offset, end)));
		return page;
	}

	/** Audio and video as the API gives them: the media file becomes a URL. */
	private List<Object> items(String kind, Predicate<Map<String, Object>> test) {
		List<Object> items = new ArrayList<>();
		for (Object o : list(kind, test)) {
			Map<String, Object> d = m(o), item = new LinkedHashMap<>();
			for (String key : new String[]{"id", "owner_id", "artist", "title", "duration", "lyrics_id"}) {
				if (d.containsKey(key))
					item.put(key, d.get(key));
			}
			if (kind.equals("audio"))
				item.put("url", url((String) d.get("file")));
			else
				item.put("photo_320", "https://vk.com/media/" + d.get("file") + ".jpg");
			if (bit(d, "player") == 1)
				item.put("player", "https://vk.com/video_ext.php?oid=" + d.get("owner_id") + "&id=" + d.get("id"));
			items.add(item);
		}
		return items;
	}

	/** A file that was gone once has a new URL. */
	private static String url(String file) {
		return "https://vk.com/media/" + file + (get("gone:" + file) != null ? "?r=2" : "");
	}

	private List<Object> list(String kind, Predicate<Map<String, Object>> test) {
		List<Object> found = new ArrayList<>();
		for (Object o : (List<Object>) data.get(kind)) {
			if (test.test(m(o)))
				found.add(o);
		}
		return found;
	}

	private Map<String, Object> find(String kind, String id) {
		List<Object> found = list(kind, o -> String.valueOf(o.get("id")).equals(id) || String.valueOf(o.get("owner_id") + "_" + o.get("id")).equals(id));
		return found.isEmpty() ? null : m(found.get(0));
	}

	private static Map<String, Object> m(Object o) {
		return (Map<String, Object>) o;
	}

	private static long bit(Map<String, Object> o, String key) {
		return o != null && Boolean.TRUE.equals(o.get(key)) ? 1 : 0;
	}

	private static long num(Map<String, Object> o, String key) {
		return (Long) o.get(key);
	}

	// ---- pages ----

	private void login(HttpExchange x, Map<String, String> q) throws IOException {
		String slogin = (String) state().remove("slogin:" + q.get("s"));
		List<Object> found = list("users", u -> u.get("login").equals(q.get("email")) && u.get("password").equals(q.get("pass")));
		if (slogin != null) {
			signIn(x, slogin, "https://m.vk.com/");
			return;
		}
		if (found.isEmpty()) {
			redirect(x, "https://m.vk.com/login?role=fast&m=1&email=" + URLEncoder.encode(q.getOrDefault("email", ""), "UTF-8"));
			return;
		}
		Map<String, Object> user = m(found.get(0));
		String id = String.valueOf(user.get("id"));
		if (bit(user, "captcha") == 1 && get("ok:captcha:" + id) == null) {
			if (!solved(q)) {
				redirect(x, "https://m.vk.com/login?sid=" + captcha());
				return;
			}
			state().put("ok:captcha:" + id, "1");
		}
		if (bit(user, "security_check") == 1 && get("ok:security_check:" + id) == null) {
			String hash = random();
			state().put("hash:" + hash, id);
			redirect(x, "https://m.vk.com/login?act=security_check&api_hash=" + hash);
			return;
		}
		signIn(x, id, "banned".equals(user.get("deactivated")) ? "https://m.vk.com/login?act=blocked" : "https://m.vk.com/");
	}

	private static void signIn(HttpExchange x, String id, String to) throws IOException {
		String session = random();
		state().put("sid:" + session, id);
		x.getResponseHeaders().add("Set-Cookie", "remixsid=" + session + "; domain=.vk.com; path=/");
		x.getResponseHeaders().add("Set-Cookie", "l=" + id + "; domain=login.vk.com; path=/");
		redirect(x, to);
	}

	private void mobile(HttpExchange x, String path, Map<String, String> q, String user) throws IOException {
		Matcher video = VIDEO.matcher(path);
		Map<String, Object> u = find("users", user);
		String act = q.getOrDefault("act", "");
		if (act.equals("security_check")) {
			String hash = q.getOrDefault("hash", q.get("api_hash"));
			String id = get("hash:" + hash);
			String phone = id == null ? "" : ((String) find("users", id).get("phone")).replaceAll("\\D", "");
			if (id == null) {
				redirect(x, "https://m.vk.com/login?role=fast");
			} else if (phone.substring(4, phone.length() - 2).equals(q.get("code"))) {
				state().put("ok:security_check:" + id, "1");
				String s = random();
				state().put("slogin:" + s, id);
				redirect(x, "https://login.vk.com/?act=slogin&s=" + s);
			} else {
				html(x, "<form method=\"post\" action=\"https://m.vk.com/login?act=security_check&amp;hash=" + hash + "\"><span class=\"field_prefix\">+"
						+ phone.charAt(0) + " " + phone.substring(1, 4) + "</span><input type=\"text\" name=\"code\"><span class=\"field_postfix\">"
						+ phone.substring(phone.length() - 2) + "</span><input type=\"hidden\" name=\"hash\" value=\"" + hash + "\"><input type=\"submit\" value=\"Confirm\"></form>");
			}
		} else if (act.equals("blocked")) {
			html(x, "<div class=\"service_msg\">This profile has been blocked.</div>");
		} else if ((path.equals("/") || path.equals("/mail")) && u != null) {
			html(x, "<div class=\"owner\">" + u.get("first_name") + " " + u.get("last_name") + "</div><a href=\"/mail\">Messages ("
					+ ((List<Object>) u.getOrDefault("messages", List.of())).size() + ")</a>");
		} else if (path.equals("/") || path.equals("/login")) {
			html(x, "<form method=\"post\" action=\"https://login.vk.com/?act=login\"><input type=\"hidden\" name=\"ip_h\" value=\"" + random()
					+ "\"><input type=\"hidden\" name=\"lg_h\" value=\"" + random() + "\"><input type=\"hidden\" name=\"role\" value=\"fast\">"
					+ "<input type=\"text\" name=\"email\" value=\"" + q.getOrDefault("email", "").replace("\"", "&quot;").replace("<", "&lt;")
					+ "\"><input type=\"password\" name=\"pass\"><input type=\"submit\" value=\"Log in\"></form>");
		} else if (path.equals("/mail")) {
			redirect(x, "https://m.vk.com/login?role=fast");
		} else if (video.matches() && bit(find("video", video.group(1) + "_" + video.group(2)), "page_gone_once") == 1 && state().putIfAbsent("gone:" + path, "1") == null) {
			send(x, 404, "not found");
		} else if (video.matches() && find("video", video.group(1) + "_" + video.group(2)) != null) {
			Map<String, Object> v = find("video", video.group(1) + "_" + video.group(2));
			StringBuilder page = new StringBuilder("<div class=\"video\">" + v.get("title") + "</div>");
			if (bit(v, "mobile") == 1) {
				page.append("<video>");
				for (String quality : m(v.get("qualities")).keySet())
					page.append("<source src=\"").append(url(v.get("file") + "_" + quality + ".mp4")).append("\">");
				page.append("</video>");
			}
			html(x, page.toString());
		} else {
			send(x, 404, "not found");
		}
	}

	private void desktop(HttpExchange x, String path, Map<String, String> q) throws IOException {
		Matcher video = VIDEO.matcher(path.equals("/video_ext.php") ? "/video" + q.get("oid") + "_" + q.get("id") : path);
		Map<String, Object> v = video.matches() ? find("video", video.group(1) + "_" + video.group(2)) : null;
		String code = captchaCode(q.get("sid"));
		if (path.equals("/captcha.php") && code != null) {
			BufferedImage image = new BufferedImage(130, 50, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 130, 50);
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
			g.drawString(code, 12, 36);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			x.getResponseHeaders().add("Content-Type", "image/png");
			send(x, 200, png.toByteArray());
		} else if (path.startsWith("/media/") && files.containsKey(path.substring(7))) {
			media(x, path.substring(7), files.get(path.substring(7)));
		} else if (v != null) {
			Map<String, Object> vars = new LinkedHashMap<>();
			for (String quality : m(v.get("qualities")).keySet())
				vars.put("url" + quality, url(v.get("file") + "_" + quality + ".mp4"));
			html(x, "<script>var vars = " + Json.write(vars) + ";</script>");
		} else {
			send(x, 404, "not found");
		}
	}

	/** "Range: bytes=N-" gives the rest, unless the file is served without ranges; a slow file comes 20 KB every 100 ms, so that a download can be paused. */
	private static void media(HttpExchange x, String name, long[] file) throws IOException {
		String range = file[3] == 1 ? null : x.getRequestHeaders().getFirst("Range");
		// All the digits are run together, so "bytes=0-99" gives 99 and the file is sent from byte
		// 99 to the end; under HTTP that header asks for bytes 0 to 99.
		long from = range == null ? 0 : Long.parseLong(range.replaceAll("\\D", ""));
		if (file[1] == 1 && state().putIfAbsent("gone:" + name, "1") == null) {
			send(x, 404, "not found");
		} else if (from >= file[0] && range != null) {
			x.getResponseHeaders().add("Content-Range", "bytes */" + file[0]);
			send(x, 416, "");
		} else {
			if (range != null)
				x.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file[0] - 1) + "/" + file[0]);
			x.sendResponseHeaders(range == null ? 200 : 206, file[0] - from);
			try (OutputStream out = x.getResponseBody()) {
				for (long at = from; at < file[0]; at += 20480) {
					out.write(bytes(name, at, Math.min(file[0], at + 20480)));
					out.flush();
					if (file[2] == 1)
						Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static byte[] bytes(String name, long from, long to) {
		byte[] bytes = new byte[(int) (to - from)];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) ((from + i) * 31 + name.length());
		return bytes;
	}

	private static String captcha() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 5; i++)
			code.append("abcdeghkmnpqsuvxyz2345678".charAt(RANDOM.nextInt(25)));
		String sid = String.valueOf(100000000 + RANDOM.nextInt(900000000));
		state().put("cap:" + sid, code.toString());
		state().put("cap:last", code.toString());
		return sid;
	}

	/** Whether the request answers a pending captcha; a captcha is answered once, right or wrong. */
	private static boolean solved(Map<String, String> q) {
		String code = (String) state().remove("cap:" + q.get("captcha_sid"));
		return code != null && code.equalsIgnoreCase(q.get("captcha_key"));
	}

	// ---- the app's own backend ----

	private void backend(HttpExchange x, String path, Map<String, String> q) throws IOException {
		Map<String, Object> app = m(data.get("app"));
		if (path.equals("/accs")) {
			List<Object> accounts = new ArrayList<>();
			for (Object u : list("users", u -> bit(u, "shared") == 1)) {
				String phone = ((String) m(u).get("phone")).replaceAll("\\D", "");
				accounts.add(Map.of("name", m(u).get("login"), "password", m(u).get("password"), "code", phone.substring(4, phone.length() - 2)));
			}
			send(x, 200, Json.write(Map.of("accounts", accounts, "apps", data.get("apps"))));
		} else if (path.equals("/update")) {
			long version = Long.parseLong(q.get("version"));
			long latest = (Long) state().getOrDefault("latest", app.get("latest"));
			long min = (Long) state().getOrDefault("min_supported", app.get("min_supported"));
			send(x, 200, version >= latest ? "" : Json.write(Map.of("url", app.get("url"), "forced", version < min)));
		} else if (path.equals("/sign") && x.getRequestMethod().equals("POST")) {
			state().put("sign", new HashMap<>(q));
			send(x, 200, "");
		} else {
			send(x, 404, "not found");
		}
	}

	// ---- HTTP ----

	private static void redirect(HttpExchange x, String location) throws IOException {
		x.getResponseHeaders().add("Location", location);
		send(x, 302, "");
	}

	private static void html(HttpExchange x, String body) throws IOException {
		x.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		send(x, 200, "<html><body>" + body + "</body></html>");
	}

	private static void send(HttpExchange x, int code, String body) throws IOException {
		send(x, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, byte[] body) throws IOException {
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
