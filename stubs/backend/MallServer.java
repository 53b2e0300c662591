/*
 * Stand-in for the mall's backend server (URLUtil.SERVER), which can't be had: a small loopback HTTP server that
 * answers the app's business codes (BusNNNNNN) from in-memory state seeded from stubs/backend/seed.json.
 * Protocol as the app's network.ConnectService speaks it: POST base + code with form (or multipart) params,
 * header X-Mode simple|none, X-User-Id in "simple" mode (values AES-encoded with the user's session key);
 * the reply is the JSON of the response bean. Image URLs point at base + "img/...", served as a blank PNG;
 * update files at base + "apk/..." are a placeholder archive.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MallServer {

	/** The key the app's native library ZYSCJNI returns (JNIInterface.getAppName). */
	public static final String APP_KEY = "Dx7cC1oudMa11Key";

	public static final String OK = "000000";
	public static final String NO_DATA = "000001";

	/** One business code's work: params in, reply map out. */
	public interface Api {
		Map<String, Object> call(Req r) throws Exception;
	}

	/** A request as the handlers see it: decoded params, uploaded files, the session's user. */
	public static class Req {
		public final String code;
		public final Map<String, String> params;
		public final Map<String, List<byte[]>> files;
		public final String userId;

		Req(String code, Map<String, String> params, Map<String, List<byte[]>> files, String userId) {
			this.code = code;
			this.params = params;
			this.files = files;
			this.userId = userId;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final Db db;
	public final KeyPair serverKeys;
	/** userId → session key of the last login. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Orders a test's own call marked paid; the pay server answers unpaid for every other. */
	public final java.util.Set<String> paidOrders = new java.util.HashSet<String>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private HttpServer http;
	private java.util.concurrent.ExecutorService pool;
	private String base;

	public MallServer() throws Exception {
		db = Db.seed();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		serverKeys = g.generateKeyPair();
		HomeApi.register(this);
		PersonApi.register(this);
		ShopGuideApi.register(this);
		ServiceApi.register(this);
		StoreApi.register(this);
		CartApi.register(this);
		AccountApi.register(this);
		MemberApi.register(this);
		OrderApi.register(this);
		CommunityApi.register(this);
	}

	public void register(String code, Api api) {
		apis.put(code, api);
	}

	/** Starts on a free loopback port; returns the base URL the app is pointed at. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/ccloud_soa/", this::handle);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/ccloud_soa/";
		return base;
	}

	/** Starts a server and points the app at it (system property cloudcentral.server). */
	public static MallServer startForApp() throws Exception {
		MallServer s = new MallServer();
		System.setProperty("cloudcentral.server", s.start());
		return s;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
		}
	}

	public String base() {
		return base;
	}

	public String img(String name) {
		return base + "img/" + name + ".png";
	}

	public String page(String name) {
		return base + "page/" + name + ".html";
	}

	/**
	 * Advert templates as the template screens read them ("adList" of templetType, templetTitle and
	 * "adTemplet" items): each item keeps itemKeys, its image as adUrl and its page under pageKey.
	 */
	public Map<String, Object> adTemplates(List<Map<String, Object>> rows, String pageKey, String... itemKeys) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : rows) {
			Map<String, Object> b = Db.pick(a, "templetType", "templetTitle");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) a.get("items")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> it = (Map<String, Object>) o;
				Map<String, Object> t = Db.pick(it, itemKeys);
				t.put("adUrl", img(Db.str(it.get("image"))));
				t.put(pageKey, page(Db.str(it.get("id"))));
				items.add(t);
			}
			b.put("adTemplet", items);
			list.add(b);
		}
		if (list.isEmpty()) {
			return noData();
		}
		Map<String, Object> m = ok();
		m.put("adList", list);
		return m;
	}

	public String publicKey() {
		return Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded());
	}

	// ------------------------------------------------------------------ transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/ccloud_soa/".length());
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", blankPng());
				return;
			}
			if (path.startsWith("apk/")) {
				send(ex, 200, "application/vnd.android.package-archive", PLACEHOLDER_APK);
				return;
			}
			if (path.startsWith("page/")) {
				send(ex, 200, "text/html; charset=UTF-8", ("<html><body>" + path + "</body></html>")
						.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			String userId = null;
			if ("simple".equals(ex.getRequestHeaders().getFirst("X-Mode"))) {
				userId = ex.getRequestHeaders().getFirst("X-User-Id");
				// without a login the app encodes with an empty session key
				String key = userId == null || !sessions.containsKey(userId) ? "" : sessions.get(userId);
				if (!sessions.containsKey(userId)) {
					// a session the app holds before its userId is stored (login answered 000029): the key that
					// decodes every value tells whose it is
					for (Map.Entry<String, String> s : sessions.entrySet()) {
						if (decodesAll(params, s.getValue())) {
							userId = s.getKey();
							key = s.getValue();
							break;
						}
					}
				}
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null && e.getValue().length() > 0) {
						e.setValue(decode(e.getValue(), key));
					}
				}
			}
			Api api = apis.get(path);
			if (api == null) {
				sendJson(ex, fail("000404", "未知的业务代码 " + path));
				return;
			}
			Map<String, Object> reply;
			synchronized (this) {
				reply = api.call(new Req(path, params, files, userId));
			}
			if (reply.containsKey("_encryptFor")) {
				String appKey = (String) reply.remove("_encryptFor");
				byte[] plain = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				send(ex, 200, "text/plain", Base64.getMimeEncoder()
						.encode(rsa(Cipher.ENCRYPT_MODE, plain, publicKeyOf(appKey))));
				return;
			}
			sendJson(ex, reply);
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, fail("999999", "服务器错误"));
		}
	}

	private static boolean decodesAll(Map<String, String> params, String key) {
		boolean any = false;
		for (String v : params.values()) {
			if (v != null && v.length() > 0) {
				try {
					decode(v, key);
					any = true;
				} catch (Exception e) {
					return false;
				}
			}
		}
		return any;
	}

	private static void sendJson(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String body, Map<String, String> params) {
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, List<byte[]>> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.computeIfAbsent(name, k -> new ArrayList<byte[]>()).add(data);
			} else {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] png;

	/** The update file at base + "apk/...": a placeholder, an empty zip archive. */
	static final byte[] PLACEHOLDER_APK = { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/** A blank 1x1 white PNG for every image URL. */
	static synchronized byte[] blankPng() throws IOException {
		if (png == null) {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	// ------------------------------------------------------------------ replies

	public static Map<String, Object> reply(String retcode, String retinfo) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("retcode", retcode);
		m.put("retinfo", retinfo);
		return m;
	}

	public static Map<String, Object> ok() {
		return reply(OK, "成功");
	}

	public static Map<String, Object> fail(String retcode, String retinfo) {
		return reply(retcode, retinfo);
	}

	public static Map<String, Object> noData() {
		return reply(NO_DATA, "暂无数据");
	}

	/** The list answer most codes give: "000001" when empty, else {doc, maxNum} of the requested page. */
	public static Map<String, Object> page(Req r, List<Map<String, Object>> all, String listName) {
		if (all.isEmpty()) {
			return noData();
		}
		int num = r.getInt("num", 10);
		int page = r.getInt("page", 1);
		int from = Math.min(all.size(), Math.max(0, (page - 1) * num));
		Map<String, Object> m = ok();
		m.put(listName, new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + num))));
		m.put("maxNum", String.valueOf(all.size()));
		return m;
	}

	// ------------------------------------------------------------------ keys

	public static String md5Hex(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static SecretKeySpec aesKey(String key) throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	public static String encode(String value, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, aesKey(key));
		return Base64.getEncoder().encodeToString(c.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decode(String cipher, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, aesKey(key));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(cipher)), StandardCharsets.UTF_8);
	}

	static PublicKey publicKeyOf(String base64) throws Exception {
		return KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
	}

	/** RSA/ECB/PKCS1Padding in blocks: 117 bytes in when encrypting, 128 when decrypting (1024-bit keys). */
	static byte[] rsa(int mode, byte[] data, java.security.Key key) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, key);
		int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			out.write(c.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return out.toByteArray();
	}

	/** Decrypts the login's p (Base64 of the RSA-encrypted JSON) with the server's private key. */
	public Map<String, String> openLogin(String p) throws Exception {
		byte[] plain = rsa(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(p), serverKeys.getPrivate());
		return GSON.fromJson(new String(plain, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {
		}.getType());
	}

	/** A new session for the user: the session key is kept, the app gets it as baseKey encoded with the app key. */
	public String newSession(String userId) throws Exception {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		SecureRandom rnd = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(chars.charAt(rnd.nextInt(chars.length())));
		}
		sessions.put(userId, key.toString());
		return encode(key.toString(), APP_KEY);
	}

	/** Runs the server alone until killed: java -cp ... backend.MallServer */
	public static void main(String[] args) throws Exception {
		System.out.println(new MallServer().start());
	}
}
