// Stand-in for the app's API server: a small in-process HTTP server for tests and the start example.
// One signed, form-encoded POST endpoint (the path of API_URL in src/main/assets/config.properties)
// answering JSON, plus GET/HEAD /files/... for generated images, videos, pages and the apk.
// Seeded from stubs/apiserver/catalogue.json; everything else is kept in memory from what is posted.
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	/** ret codes of refused requests. */
	static final int BAD_SIG = 1, UNKNOWN_METHOD = 2, BAD_PARAMS = 3, RULE_BROKEN = 4;
	static final String CONFIG = "src/main/assets/config.properties";
	static final String CATALOGUE = "stubs/apiserver/catalogue.json";
	static final String ANONYMOUS = "匿名用户";

	private final HttpServer server;
	private final ExecutorService pool;
	private final String base, apiPath;
	private final Map<String, JSONObject> videos = new LinkedHashMap<>();
	private final Map<String, JSONObject> ads = new LinkedHashMap<>(), apps = new LinkedHashMap<>();
	private final List<String> heads = new ArrayList<>();
	private final JSONObject version;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private final Map<String, String> deviceUsers = new HashMap<>();
	private final Map<String, String[]> users = new HashMap<>(); // id -> {username, head id}
	private final Map<String, List<String[]>> comments = new HashMap<>(); // video -> {id, user, content}
	private final Map<String, Set<String>> raises = new HashMap<>(); // video -> users
	private final Map<String, Integer> plays = new HashMap<>(), shares = new HashMap<>();
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private int commentIds;

	/** Binds the host and port of API_URL and starts with fresh state from the catalogue. */
	public static ApiServer start() throws IOException {
		Properties config = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(CONFIG), StandardCharsets.UTF_8)) {
			config.load(in);
		}
		URI api = URI.create(config.getProperty("API_URL", "").trim());
		if (api.getHost() == null) {
			throw new IOException("no usable API_URL in " + CONFIG);
		}
		String catalogue = new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8);
		try {
			return new ApiServer(api, new JSONObject(catalogue));
		} catch (JSONException e) {
			throw new IOException("bad " + CATALOGUE + ": " + e.getMessage(), e);
		}
	}

	private ApiServer(URI api, JSONObject catalogue) throws IOException, JSONException {
		int port = api.getPort() < 0 ? 80 : api.getPort();
		base = "http://" + api.getHost() + ":" + port;
		apiPath = api.getPath() == null || api.getPath().isEmpty() ? "/" : api.getPath();
		fill(videos, catalogue.getJSONArray("videos"));
		fill(ads, catalogue.getJSONArray("ads"));
		fill(apps, catalogue.getJSONArray("apps"));
		JSONArray h = catalogue.getJSONArray("heads");
		for (int i = 0; i < h.length(); i++) {
			heads.add(h.getJSONObject(i).getString("id"));
		}
		version = catalogue.getJSONObject("version");
		server = HttpServer.create(new InetSocketAddress(api.getHost(), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "apiserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext(apiPath, this::api);
		server.createContext("/files/", this::file);
		server.start();
	}

	private static void fill(Map<String, JSONObject> map, JSONArray items) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			map.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
		}
	}

	/** Releases the port at once. */
	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The posted forms of that method (refused ones too, sig included), in order. */
	public synchronized List<Map<String, String>> received(String method) {
		List<Map<String, String>> forms = new ArrayList<>();
		for (Map<String, String> form : received.getOrDefault(method, Collections.emptyList())) {
			forms.add(Collections.unmodifiableMap(new LinkedHashMap<>(form)));
		}
		return forms;
	}

	// ---- API ----

	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final int ret;

		Refused(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	private void api(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestURI().getPath().equals(apiPath)) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject reply = new JSONObject();
			try {
				if (!ex.getRequestMethod().equals("POST")) {
					throw new Refused(BAD_PARAMS, "POST only");
				}
				Object data = call(parseForm(ex.getRequestBody()));
				reply.put("ret", 0).put("data", data);
			} catch (Refused r) {
				reply.put("ret", r.ret).put("msg", r.getMessage());
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException, Refused {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		try {
			for (String pair : body.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException e) {
			throw new Refused(BAD_PARAMS, "bad form encoding");
		}
		return form;
	}

	/** sig = lowercase hex MD5 of "k1=v1&k2=v2..." over all fields but sig, sorted by key. */
	static String signature(Map<String, String> form) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
			if (!e.getKey().equals("sig")) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized Object call(Map<String, String> f) throws Refused, JSONException {
		String method = f.get("method");
		if (method != null) {
			received.computeIfAbsent(method, k -> new ArrayList<>()).add(f);
		}
		if (!signature(f).equals(f.get("sig"))) {
			throw new Refused(BAD_SIG, f.containsKey("sig") ? "bad sig" : "missing sig");
		}
		for (String key : new String[] {"method", "ver", "app_id", "timestamp"}) {
			need(f, key);
		}
		switch (method) {
		case "app.submit_device": {
			String device = need(f, "device");
			if (device.trim().isEmpty()) {
				throw new Refused(BAD_PARAMS, "blank device");
			}
			String id = deviceUsers.get(device);
			if (id == null) {
				id = String.valueOf(users.size() + 1);
				deviceUsers.put(device, id);
				users.put(id, new String[] {"用户" + id, heads.get(0)});
			}
			return new JSONObject().put("id", id).put("username", users.get(id)[0]).put("url", headUrl(users.get(id)[1]));
		}
		case "head.get_list": {
			List<Object> list = new ArrayList<>();
			for (String id : heads) {
				list.add(new JSONObject().put("id", id).put("img_url", headUrl(id)));
			}
			return page(list, f);
		}
		case "user.update": {
			String[] user = users.get(need(f, "user_id"));
			String head = need(f, "head_id");
			String name = need(f, "username");
			if (user == null) {
				throw new Refused(BAD_PARAMS, "unknown user");
			}
			if (!heads.contains(head)) {
				throw new Refused(BAD_PARAMS, "unknown head");
			}
			user[0] = name;
			user[1] = head;
			return new JSONObject();
		}
		case "animate.get_list": {
			String type = need(f, "type");
			String key = type.equals("new") ? "ordid" : type.equals("hot") ? "play_num" : type.equals("argue") ? "argue_num" : null;
			if (key == null) {
				throw new Refused(BAD_PARAMS, "type must be new, hot or argue");
			}
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject v : videos.values()) {
				items.add(videoItem(v));
			}
			Comparator<JSONObject> order = Comparator.comparingLong(o -> Long.parseLong(o.optString(key)));
			items.sort(order.thenComparingLong(o -> Long.parseLong(o.optString("ordid"))).reversed());
			return page(new ArrayList<Object>(items), f);
		}
		case "comment.get_list": {
			List<String[]> all = comments.getOrDefault(need(f, "id"), Collections.emptyList());
			List<Object> list = new ArrayList<>();
			for (int i = all.size() - 1; i >= 0; i--) {
				String[] c = all.get(i);
				String[] user = users.get(c[1]);
				list.add(new JSONObject().put("id", c[0]).put("username", user == null ? ANONYMOUS : user[0])
						.put("content", c[2]).put("img_url", headUrl(user == null ? heads.get(0) : user[1])));
			}
			return page(list, f);
		}
		case "comment.add": {
			String video = knownVideo(f, "animateId");
			String user = knownUser(f, "userId");
			String content = need(f, "content");
			if (content.trim().isEmpty()) {
				throw new Refused(BAD_PARAMS, "blank content");
			}
			comments.computeIfAbsent(video, k -> new ArrayList<>()).add(new String[] {String.valueOf(++commentIds), user, content});
			return new JSONObject();
		}
		case "raise.get_result": {
			boolean on = raises.getOrDefault(need(f, "animateId"), Collections.emptySet()).contains(need(f, "userId"));
			return new JSONArray().put(new JSONObject().put("status", on ? "1" : "0"));
		}
		case "animate.raise": {
			String video = knownVideo(f, "animateId");
			String user = knownUser(f, "userId");
			String status = need(f, "status");
			Set<String> set = raises.computeIfAbsent(video, k -> new LinkedHashSet<>());
			if (status.equals("raise")) {
				if (!set.add(user)) {
					throw new Refused(RULE_BROKEN, "already raised");
				}
			} else if (status.equals("reduce")) {
				if (!set.remove(user)) {
					throw new Refused(RULE_BROKEN, "not raised");
				}
			} else {
				throw new Refused(BAD_PARAMS, "status must be raise or reduce");
			}
			return new JSONObject();
		}
		case "count.add": {
			String name = need(f, "name");
			String id = need(f, "id");
			if (name.equals("animate_click") && videos.containsKey(id)) {
				plays.merge(id, 1, Integer::sum);
			}
			return new JSONObject();
		}
		case "share.add": {
			String id = need(f, "animate_id");
			if (videos.containsKey(id)) {
				shares.merge(id, 1, Integer::sum);
			}
			return new JSONObject();
		}
		case "app.feedback":
			need(f, "id");
			if (need(f, "content").trim().isEmpty()) {
				throw new Refused(BAD_PARAMS, "blank content");
			}
			return new JSONObject();
		case "ad.get_list": {
			String type = need(f, "type");
			if (!type.equals("ad") && !type.equals("app")) {
				throw new Refused(BAD_PARAMS, "type must be ad or app");
			}
			List<Object> list = new ArrayList<>();
			for (JSONObject a : (type.equals("ad") ? ads : apps).values()) {
				String path = "/files/" + type + "/" + a.getString("id");
				JSONObject o = new JSONObject().put("id", a.getString("id")).put("img_url", base + path + ".png").put("link_url", base + path + ".html");
				if (type.equals("app")) {
					o.put("name", a.getString("name")).put("description", a.getString("description"));
				}
				list.add(o);
			}
			return page(list, f);
		}
		case "app.last_version":
			return new JSONObject().put("version", version.getString("version")).put("content", version.getString("content"))
					.put("url", base + "/files/apk/" + version.getString("version") + ".apk");
		default:
			throw new Refused(UNKNOWN_METHOD, "unknown method " + method);
		}
	}

	private static String need(Map<String, String> f, String key) throws Refused {
		String value = f.get(key);
		if (value == null) {
			throw new Refused(BAD_PARAMS, "missing " + key);
		}
		return value;
	}

	private String knownVideo(Map<String, String> f, String key) throws Refused {
		String id = need(f, key);
		if (!videos.containsKey(id)) {
			throw new Refused(BAD_PARAMS, "unknown video " + id);
		}
		return id;
	}

	/** "0" is the anonymous user. */
	private String knownUser(Map<String, String> f, String key) throws Refused {
		String id = need(f, key);
		if (!id.equals("0") && !users.containsKey(id)) {
			throw new Refused(BAD_PARAMS, "unknown user " + id);
		}
		return id;
	}

	private static JSONArray page(List<Object> items, Map<String, String> f) throws Refused {
		int start = number(f, "start_index"), length = number(f, "length");
		JSONArray out = new JSONArray();
		for (int i = start; i < items.size() && i - start < length; i++) {
			out.put(items.get(i));
		}
		return out;
	}

	private static int number(Map<String, String> f, String key) throws Refused {
		try {
			int n = Integer.parseInt(need(f, key).trim());
			if (n >= 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(BAD_PARAMS, "bad " + key);
	}

	private JSONObject videoItem(JSONObject v) throws JSONException {
		String id = v.getString("id");
		String dir = base + "/files/";
		return new JSONObject().put("id", id).put("title", v.getString("title")).put("description", v.getString("description"))
				.put("img_url", dir + "video/" + id + ".png").put("video_url", dir + "video/" + id + ".mp4")
				.put("html_url", dir + "video/" + id + ".html").put("banner_url", dir + "banner/" + id + ".png")
				.put("comment_num", String.valueOf(comments.getOrDefault(id, Collections.emptyList()).size()))
				.put("raise_num", String.valueOf(raises.getOrDefault(id, Collections.emptySet()).size()))
				.put("share_num", String.valueOf(shares.getOrDefault(id, 0)))
				.put("play_num", String.valueOf(v.getLong("play_num") + plays.getOrDefault(id, 0)))
				.put("argue_num", String.valueOf(v.getLong("argue_num"))).put("ordid", String.valueOf(v.getLong("ordid")))
				.put("category", v.getString("category"));
	}

	private String headUrl(String id) {
		return base + "/files/head/" + id + ".png";
	}

	// ---- files ----

	private void file(HttpExchange ex) throws IOException {
		try {
			boolean head = ex.getRequestMethod().equals("HEAD");
			if (!head && !ex.getRequestMethod().equals("GET")) {
				ex.getResponseHeaders().set("Allow", "GET, HEAD");
				send(ex, 405, null, null);
				return;
			}
			String path = ex.getRequestURI().getPath();
			byte[] body = files.get(path);
			if (body == null) {
				body = make(path);
				if (body == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				files.put(path, body);
			}
			String ext = path.substring(path.lastIndexOf('.') + 1);
			String type = ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
					: ext.equals("apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			int len = body.length;
			if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
				String[] ends = range.substring(6).split("-", -1);
				long from, to;
				if (ends[0].isEmpty()) { // suffix: the last N bytes
					from = Math.max(0, len - Long.parseLong(ends[1]));
					to = len - 1;
				} else {
					from = Long.parseLong(ends[0]);
					to = ends[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(ends[1]));
				}
				if (from >= len || (ends[0].isEmpty() && Long.parseLong(ends[1]) == 0)) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
					send(ex, 416, null, null);
					return;
				}
				if (from <= to) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
					byte[] part = new byte[(int) (to - from + 1)];
					System.arraycopy(body, (int) from, part, 0, part.length);
					send(ex, 206, type, part);
					return;
				}
			}
			send(ex, 200, type, body);
		} finally {
			ex.close();
		}
	}

	/**
	 * Sends the reply; HEAD gets the headers and Content-Length only. No connection is kept for
	 * reuse, so a client never waits on one that a stopped server left behind.
	 */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Connection", "close");
		if (type != null) {
			h.set("Content-Type", type);
		}
		if (body == null || ex.getRequestMethod().equals("HEAD")) {
			h.set("Content-Length", String.valueOf(body == null ? 0 : body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Generates the file at path, or null if no item has it. */
	private byte[] make(String path) throws IOException {
		String[] parts = path.split("/");
		if (parts.length != 4 || parts[3].indexOf('.') < 0) {
			return null;
		}
		String dir = parts[2], name = parts[3];
		String id = name.substring(0, name.lastIndexOf('.')), ext = name.substring(name.lastIndexOf('.') + 1);
		int colour = path.hashCode() & 0xffffff;
		JSONObject item = dir.equals("video") || dir.equals("banner") ? videos.get(id)
				: dir.equals("ad") ? ads.get(id) : dir.equals("app") ? apps.get(id) : null;
		try {
			if (dir.equals("head") && ext.equals("png") && heads.contains(id)) {
				return png(64, 64, colour);
			} else if (dir.equals("apk") && ext.equals("apk") && id.equals(version.getString("version"))) {
				return filler("stand-in apk " + id + "\n", 256 * 1024, path);
			} else if (item == null) {
				return null;
			} else if (ext.equals("png")) {
				return dir.equals("video") ? png(160, 90, colour) : dir.equals("app") ? png(64, 64, colour) : png(320, 120, colour);
			} else if (ext.equals("html") && !dir.equals("banner")) {
				String title = item.optString("title", item.optString("name"));
				String text = item.optString("description", "");
				return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head>\n<body><h1>"
						+ html(title) + "</h1><p>" + html(text) + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8);
			} else if (ext.equals("mp4") && dir.equals("video")) {
				int size = 128 * 1024;
				byte[] body = filler("", size, path);
				ByteArrayOutputStream head = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(head);
				d.writeInt(24); // ftyp box, then one mdat box over the rest
				d.writeBytes("ftypisom");
				d.writeInt(0x200);
				d.writeBytes("isommp41");
				d.writeInt(size - 24);
				d.writeBytes("mdat");
				System.arraycopy(head.toByteArray(), 0, body, 0, head.size());
				return body;
			}
			return null;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** size bytes: the header, then bytes seeded by the path (the same on every request). */
	private static byte[] filler(String header, int size, String seed) {
		byte[] body = new byte[size];
		new Random(seed.hashCode()).nextBytes(body);
		byte[] h = header.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(h, 0, body, 0, h.length);
		return body;
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int p = 0; p < raw.length;) {
			raw[p++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream i = new DataOutputStream(ihdr);
		i.writeInt(w);
		i.writeInt(h);
		i.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
