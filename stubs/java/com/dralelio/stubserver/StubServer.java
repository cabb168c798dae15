/*
 * Stand-in for the app's backend server (the API the app reaches under api.photoshare.example, api.picshare.example,
 * api.photoapp.example, the other image hosts and 203.0.113.10/ktsh). Not the real server: a small in-memory
 * replacement made from the app's callers, built on the JDK's com.sun.net.httpserver and fastjson.
 *
 * - HTTP on 127.0.0.1:<http.proxyPort, default 18080>: the app reaches every http:// URL through the JVM proxy
 *   settings (http.proxyHost=127.0.0.1, http.proxyPort), so requests carry absolute URIs; HTTPS on 127.0.0.1:443 with
 *   the self-signed key in stubs/server.p12 (password changeit; the same file is the app JVM's trust store, and
 *   stubs/hosts, given as jdk.net.hosts.file, names the https hosts as 127.0.0.1).
 * - Routes by the last path segment (user.login.php ...), whatever the host or the /v1/ or /ktsh/ prefix; GETs of
 *   nd/<Nid>.webp, ndthumb/<Nid>.webp, usrhd/<TokenUid> and tmpl_bg/<TmplIndex> serve the stored files.
 * - Every answer is HTTP 200 with one JSON object {SUCC, ERROR, RESP, ...}; SUCC "0" is success.
 * - SMS codes and mails are not sent: each is printed on stdout ("[stubserver] ...") and kept in lastSms/lastMail.
 *   A GET of the printed link (user.activate.php?Code=...) activates an e-mail account.
 * - Endpoints whose names the app does not give: tmpl.getall.php (template list, no request fields) and
 *   cmfeed.getthatday.php (Today yyyy-MM-dd, FromIndex, optional PageNum and TokenUid).
 * Start: StubServer.ensureStarted() in-process, or java com.dralelio.stubserver.StubServer.
 */
package com.dralelio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	// ------------------------------------------------------------------ state (public for tests)

	/** An account. Profile keys are those of usinfo.modify.php (NickName, Gender, PhoneNum, MailAddr, HeadImg, flags). */
	public static final class User {
		public String tokenUid, uid, idType, pswd, activationCode;
		public boolean active;
		public String isProfiled = "0", searchDidGuide = "0";
		public final JSONObject profile = new JSONObject(true);
	}

	public static final class Group {
		public String gid, owner, name;
		public final List<String> members = new ArrayList<>();
	}

	/** Users by TokenUid. */
	public static final Map<String, User> users = new LinkedHashMap<>();
	/** Friendships, both directions: TokenUid -> friends' TokenUids. */
	public static final Map<String, Set<String>> friends = new HashMap<>();
	/** Groups by Gid. */
	public static final Map<String, Group> groups = new LinkedHashMap<>();
	/** Posts by MFid, in MainBean keys (plus "_RetweetOf" on reposts); oldest first. */
	public static final Map<String, JSONObject> feeds = new LinkedHashMap<>();
	/** Reports: MFid, TokenUid, ReportType, DTime. */
	public static final List<JSONObject> reports = new ArrayList<>();
	/** Names of the API calls that came over plain HTTP, not TLS. */
	public static final Set<String> cleartext = ConcurrentHashMap.newKeySet();
	/** Names of the API calls answered with an HTML page instead of JSON, as a network's login page would. */
	public static final Set<String> pages = ConcurrentHashMap.newKeySet();
	/** Comments in CommentBean keys plus MFid (and ToTUid for replies); oldest first. */
	public static final List<JSONObject> comments = new ArrayList<>();
	/** Messages in MessageBean keys plus "_To" (recipient TokenUid) and "_Gid" (group of an add-to-group invite); oldest first. */
	public static final List<JSONObject> messages = new ArrayList<>();
	/** Custom tags per TokenUid. */
	public static final Map<String, List<String>> customTags = new HashMap<>();
	public static final List<String> DEFAULT_TAGS = List.of("风景", "人物", "美食", "旅行", "宠物", "建筑", "街拍", "夜景");
	/** Stored files by "folder/name": nd/<Nid>.webp, ndthumb/<Nid>.webp, usrhd/<TokenUid>, tmpl_bg/<TmplIndex>. */
	public static final Map<String, byte[]> files = new HashMap<>();
	/** Templates as served by tmpl.getall.php. */
	public static final List<JSONObject> templates = new ArrayList<>();
	/** Last SMS code per phone number. */
	public static final Map<String, String> lastSms = new HashMap<>();
	/** Last mail text per address (activation link or new password). */
	public static final Map<String, String> lastMail = new HashMap<>();

	private static int seq;
	private static boolean started;
	private static final Object LOCK = new Object();
	private static final SecureRandom RND = new SecureRandom();
	private static final Set<String> FOLDERS = Set.of("nd", "ndthumb", "usrhd", "tmpl_bg");
	private static final String[] FLAGS = { "IsSoundOn", "IsShakeOn", "IfNeedVerifyInvite", "IfRecmConnection",
			"IfSearchableByPhone", "IfSearchableByEmail" };

	static {
		reset();
	}

	private StubServer() {
	}

	/** Clears all state (templates and their backgrounds are put back). */
	public static void reset() {
		synchronized (LOCK) {
			users.clear(); friends.clear(); cleartext.clear(); pages.clear(); groups.clear(); feeds.clear(); reports.clear(); comments.clear();
			messages.clear(); customTags.clear(); files.clear(); templates.clear(); lastSms.clear(); lastMail.clear();
			seq = 0;
			float[][] sizes = { { 0.8f, 0.46f }, { 0.7f, 0.42f }, { 0.9f, 0.48f } };
			Color[] colors = { new Color(0xF2E6D0), new Color(0xD0E6F2), new Color(0xE6F2D0) };
			for (int t = 0; t < sizes.length; t++) {
				String idx = "tmpl" + (t + 1);
				JSONObject tp = new JSONObject(true).fluentPut("TmplIndex", idx);
				float one = sizes[t][0], w = sizes[t][1];
				tp.put("Hole1Info", hole(new float[] { one }, new float[] { 0.5f }, new float[] { 0.5f }));
				tp.put("Hole2Info", hole(new float[] { w, w }, new float[] { 0.25f, 0.75f }, new float[] { 0.5f, 0.5f }));
				tp.put("Hole3Info", hole(new float[] { w, w, w }, new float[] { 0.25f, 0.75f, 0.5f },
						new float[] { 0.25f, 0.25f, 0.75f }));
				tp.put("Hole4Info", hole(new float[] { w, w, w, w }, new float[] { 0.25f, 0.75f, 0.25f, 0.75f },
						new float[] { 0.25f, 0.25f, 0.75f, 0.75f }));
				templates.add(tp);
				files.put("tmpl_bg/" + idx, png(colors[t]));
			}
		}
	}

	/** Finds a user by TokenUid, login id, phone, e-mail or nickname; null if none. */
	public static User user(String key) {
		synchronized (LOCK) {
			if (key == null)
				return null;
			if (users.containsKey(key))
				return users.get(key);
			for (User u : users.values())
				if (key.equals(u.uid))
					return u;
			for (String k : new String[] { "PhoneNum", "MailAddr", "NickName" })
				for (User u : users.values())
					if (key.equals(u.profile.getString(k)))
						return u;
			return null;
		}
	}

	public static boolean areFriends(String a, String b) {
		synchronized (LOCK) {
			return friends.getOrDefault(a, Set.of()).contains(b);
		}
	}

	// ------------------------------------------------------------------ start

	public static synchronized void ensureStarted() {
		if (started)
			return;
		try {
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
			var pool = Executors.newCachedThreadPool(r -> {
				Thread th = new Thread(r, "stubserver");
				th.setDaemon(true);
				return th;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", StubServer::serve);
			http.setExecutor(pool);
			http.start();

			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StubServer::serve);
			https.setExecutor(pool);
			https.start();
			started = true;
			System.out.println("[stubserver] http on 127.0.0.1:" + port + ", https on 127.0.0.1:443");
		} catch (Exception e) {
			throw new IllegalStateException("stub server failed to start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ transport

	private interface Api {
		JSONObject call(JSONObject q, Map<String, byte[]> parts);
	}

	/** A failure answer: SUCC code and ERROR text. */
	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	private static final Map<String, Api> API = new HashMap<>();

	private static void serve(HttpExchange ex) {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String[] seg = path.split("/");
			String name = seg.length == 0 ? "" : seg[seg.length - 1];
			if (seg.length >= 2 && FOLDERS.contains(seg[seg.length - 2])) {
				byte[] f;
				synchronized (LOCK) {
					f = files.get(seg[seg.length - 2] + "/" + name);
				}
				ex.getResponseHeaders().set("Content-Type", f == null ? "text/plain" : type(f));
				ex.sendResponseHeaders(f == null ? 404 : 200, f == null || f.length == 0 ? -1 : f.length);
				if (f != null && f.length > 0)
					ex.getResponseBody().write(f);
				return;
			}
			if (pages.contains(name)) {
				byte[] page = "<html>请先登录</html>".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				return;
			}
			JSONObject res;
			try {
				JSONObject q = new JSONObject(true);
				Map<String, byte[]> parts = new LinkedHashMap<>();
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
				if (ct.toLowerCase().startsWith("multipart/") && b.find())
					multipart(body, b.group(1), q, parts);
				else
					q.putAll(parseBody(new String(body, StandardCharsets.UTF_8)));
				form(ex.getRequestURI().getRawQuery(), q);
				Api api = API.get(name);
				if (api == null)
					throw new Fail(404, "未知接口: " + name);
				synchronized (LOCK) {
					if (!(ex instanceof HttpsExchange))
						cleartext.add(name);
					res = api.call(q, parts);
				}
			} catch (Fail f) {
				res = err(f.code, f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				res = err(500, "服务器错误: " + e);
			}
			byte[] out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Raw JSON text, or a form whose single value is the JSON text, or plain form fields; empty is {}. */
	private static JSONObject parseBody(String text) {
		String t = text.trim();
		if (t.startsWith("\uFEFF"))
			t = t.substring(1).trim();
		if (t.isEmpty())
			return new JSONObject();
		if (t.startsWith("{"))
			return JSON.parseObject(t);
		JSONObject f = new JSONObject(true);
		form(t, f);
		for (Object v : f.values())
			if (f.size() == 1 && String.valueOf(v).trim().startsWith("{"))
				return JSON.parseObject(String.valueOf(v));
		return f;
	}

	/** Adds x-www-form-urlencoded pairs (query string or body) that are not already set. */
	private static void form(String raw, JSONObject q) {
		if (raw == null || raw.isEmpty())
			return;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			if (!k.isEmpty() && !q.containsKey(k))
				q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts go to q, file parts (those with a filename) to parts by field name. */
	private static void multipart(byte[] b, String boundary, JSONObject q, Map<String, byte[]> parts) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int p = indexOf(b, delim, 0);
		while (p >= 0) {
			int s = p + delim.length;
			if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-')
				break;
			int he = indexOf(b, crlf2, s);
			if (he < 0)
				break;
			String headers = new String(b, s, he - s, StandardCharsets.UTF_8);
			int end = indexOf(b, next, he + 4);
			if (end < 0)
				break;
			byte[] data = Arrays.copyOfRange(b, he + 4, end);
			String field = attr(headers, "name"), file = attr(headers, "filename");
			if (field != null) {
				if (file != null)
					parts.put(field, data);
				else
					q.put(field, new String(data, StandardCharsets.UTF_8));
			}
			p = end + 2;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String type(byte[] f) {
		if (f.length > 3 && f[0] == (byte) 0x89 && f[1] == 'P')
			return "image/png";
		if (f.length > 2 && f[0] == (byte) 0xFF && f[1] == (byte) 0xD8)
			return "image/jpeg";
		if (f.length > 12 && f[0] == 'R' && f[8] == 'W')
			return "image/webp";
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject ok() {
		return new JSONObject(true).fluentPut("SUCC", "0");
	}

	private static JSONObject ok(Object resp) {
		return ok().fluentPut("RESP", resp);
	}

	private static JSONObject err(int code, String msg) {
		return new JSONObject(true).fluentPut("SUCC", String.valueOf(code)).fluentPut("ERROR", msg);
	}

	private static String s(JSONObject q, String k) {
		String v = q.getString(k);
		return v == null ? "" : v.trim();
	}

	/** The first non-empty of the given keys. */
	private static String any(JSONObject q, String... keys) {
		for (String k : keys)
			if (!s(q, k).isEmpty())
				return s(q, k);
		return "";
	}

	private static User need(String tokenUid) {
		User u = users.get(tokenUid);
		if (u == null)
			throw new Fail(12, "用户不存在");
		return u;
	}

	private static String require(JSONObject q, String k) {
		String v = s(q, k);
		if (v.isEmpty())
			throw new Fail(1, "缺少参数 " + k);
		return v;
	}

	private static String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String code6() {
		return String.format("%06d", RND.nextInt(1000000));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void mail(String to, String text) {
		lastMail.put(to, text);
		System.out.println("[stubserver] mail to " + to + ": " + text);
	}

	/** A copy without the internal "_" keys. */
	private static JSONObject pub(JSONObject o) {
		JSONObject c = new JSONObject(true);
		o.forEach((k, v) -> {
			if (!k.startsWith("_"))
				c.put(k, v);
		});
		return c;
	}

	/** One page (FromIndex, PageNum) of the list, without internal keys. */
	private static JSONArray page(List<JSONObject> list, JSONObject q, int defaultSize) {
		int from = Math.max(0, q.getIntValue("FromIndex"));
		int size = q.containsKey("PageNum") ? q.getIntValue("PageNum") : defaultSize;
		JSONArray a = new JSONArray();
		for (int i = from; i < list.size() && a.size() < size; i++)
			a.add(pub(list.get(i)));
		return a;
	}

	private static JSONObject hole(float[] w, float[] x, float[] y) {
		JSONObject h = new JSONObject(true);
		h.put("Widths", strs(w));
		h.put("CenterXs", strs(x));
		h.put("CenterYs", strs(y));
		return h;
	}

	private static JSONArray strs(float[] f) {
		JSONArray a = new JSONArray();
		for (float v : f)
			a.add(String.valueOf(v));
		return a;
	}

	/** A template background: a square as wide as a phone screen (the page is composed at its size). */
	private static byte[] png(Color c) {
		try {
			BufferedImage img = new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 640; i++)
				for (int j = 0; j < 640; j++)
					img.setRGB(i, j, c.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A friend/member item (GroupUser): no MailAddr, which the app parses as an int. */
	private static JSONObject item(User u) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "TokenUid", "NickName", "Gender", "HeadImg", "PhoneNum" })
			o.put(k, u.profile.get(k));
		return o;
	}

	private static String nick(String tokenUid) {
		User u = users.get(tokenUid);
		return u == null ? null : u.profile.getString("NickName");
	}

	private static void befriend(String a, String b) {
		friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
		friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
	}

	private static void unfriend(String a, String b) {
		friends.getOrDefault(a, new HashSet<>()).remove(b);
		friends.getOrDefault(b, new HashSet<>()).remove(a);
		for (Group g : groups.values())
			if (g.owner.equals(a))
				g.members.remove(b);
			else if (g.owner.equals(b))
				g.members.remove(a);
	}

	private static JSONObject message(String to, String type, String actor, String other, String descr) {
		JSONObject m = new JSONObject(true);
		m.put("MsgRelId", id());
		m.put("MsgType", type);
		m.put("TokenUid", actor);
		m.put("NickName", nick(actor));
		m.put("ToTUid", other);
		m.put("ToNickName", nick(other));
		m.put("DTime", now());
		m.put("Status", "inv".equals(type) ? "0" : "1");
		m.put("Descr", descr);
		m.put("_To", to);
		messages.add(m);
		return m;
	}

	private static boolean pendingInvite(String from, String to) {
		for (JSONObject m : messages)
			if ("inv".equals(m.get("MsgType")) && "0".equals(m.get("Status")) && from.equals(m.get("TokenUid"))
					&& to.equals(m.get("_To")))
				return true;
		return false;
	}

	private static Group group(String gid) {
		Group g = groups.get(gid);
		if (g == null)
			throw new Fail(1, "分组不存在");
		return g;
	}

	private static JSONObject feed(String mfid) {
		JSONObject f = feeds.get(mfid);
		if (f == null || f.getIntValue("Visible") != 1)
			throw new Fail(1, "图片不存在");
		return f;
	}

	/** Visible feeds, newest first, that pass the filter and carry the keyword (if any) in a tag. */
	private static List<JSONObject> feedList(JSONObject q, java.util.function.Predicate<JSONObject> filter) {
		String kw = any(q, "KeywordMine", "Keyword", "KeyWord", "Tag");
		List<JSONObject> out = new ArrayList<>();
		List<JSONObject> all = new ArrayList<>(feeds.values());
		Collections.reverse(all);
		for (JSONObject f : all)
			if (f.getIntValue("Visible") == 1 && filter.test(f) && (kw.isEmpty()
					|| (f.getString("Tag1") + "," + f.getString("Tag2") + "," + f.getString("Tag3")).contains(kw)))
				out.add(f);
		return out;
	}

	private static boolean isPublic(JSONObject f) {
		return f.getIntValue("PrivateLv") == 0;
	}

	private static double km(double la1, double lo1, double la2, double lo2) {
		double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
		double a = Math.pow(Math.sin(dLa / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String digits(String phone) {
		String d = phone.replaceAll("\\D", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}

	// ------------------------------------------------------------------ endpoints

	static {
		// ---- account
		API.put("user.login.php", (q, p) -> {
			User u = null;
			for (User x : users.values())
				if (x.uid.equals(s(q, "Uid")))
					u = x;
			if (u == null)
				throw new Fail(12, "用户不存在");
			if (!u.active)
				throw new Fail(10, "账号未激活,请先验证邮箱");
			if (!u.pswd.equals(s(q, "Pswd")))
				throw new Fail(11, "密码不正确");
			return ok().fluentPut("TokenUid", u.tokenUid).fluentPut("IsProfiled", u.isProfiled)
					.fluentPut("SearchDidGuide", u.searchDidGuide);
		});
		API.put("user.register.php", (q, p) -> {
			String uid = require(q, "Uid"), pswd = s(q, "Pswd"), type = s(q, "IdType");
			if (pswd.isEmpty())
				throw new Fail(2, "请输入密码");
			for (User x : users.values())
				if (x.uid.equals(uid))
					throw new Fail(11, "用户已经存在,请登录");
			boolean mail = "2".equals(type);
			if (!mail) {
				if (!s(q, "VerifyCode").equals(lastSms.get(uid)))
					throw new Fail(3, "验证码错误");
				lastSms.remove(uid);
			}
			User u = new User();
			u.tokenUid = UUID.randomUUID().toString().replace("-", "");
			u.uid = uid;
			u.idType = mail ? "2" : "1";
			u.pswd = pswd;
			u.active = !mail;
			u.profile.put("TokenUid", u.tokenUid);
			u.profile.put("Gender", 0);
			u.profile.put("PhoneNum", mail ? "" : uid);
			u.profile.put("MailAddr", mail ? uid : "");
			u.profile.put("HeadImg", "");
			int[] defaults = { 0, 0, 1, 0, 1, 1 };
			for (int i = 0; i < FLAGS.length; i++)
				u.profile.put(FLAGS[i], defaults[i]);
			users.put(u.tokenUid, u);
			return ok().fluentPut("TokenUid", u.tokenUid);
		});
		API.put("user.sendcode.php", (q, p) -> {
			String phone = require(q, "PhoneNum"), code = code6();
			lastSms.put(phone, code);
			System.out.println("[stubserver] SMS to " + phone + " (" + s(q, "Template") + "): 验证码 " + code);
			return ok();
		});
		API.put("user.verifycode.php", (q, p) -> {
			if (s(q, "VerifyCode").isEmpty() || !s(q, "VerifyCode").equals(lastSms.get(s(q, "PhoneNum"))))
				throw new Fail(3, "验证码错误");
			return ok();
		});
		API.put("user.findtuid.php", (q, p) -> {
			User u = user(require(q, "Uid"));
			if (u == null)
				throw new Fail(12, "用户不存在");
			return ok().fluentPut("TokenUid", u.tokenUid).fluentPut("IsProfiled", u.isProfiled);
		});
		API.put("user.setpswd.php", (q, p) -> {
			User u = need(s(q, "TokenUid"));
			u.pswd = require(q, "Pswd");
			return ok();
		});
		API.put("user.newpsmail.php", (q, p) -> {
			String addr = require(q, "MailAddr");
			User u = user(addr);
			if (u == null)
				throw new Fail(12, "用户不存在");
			String pw = code6();
			u.pswd = md5(pw);
			mail(addr, "您的新密码: " + pw);
			return ok();
		});
		API.put("user.sendvermail.php", (q, p) -> {
			User u = need(s(q, "TokenUid"));
			String addr = s(q, "MailAddr").isEmpty() ? u.uid : s(q, "MailAddr");
			u.activationCode = UUID.randomUUID().toString().replace("-", "");
			mail(addr, "请点击链接激活账号: https://api.photoshare.example/v1/user.activate.php?Code=" + u.activationCode);
			return ok();
		});
		API.put("user.activate.php", (q, p) -> {
			String code = require(q, "Code");
			for (User u : users.values())
				if (code.equals(u.activationCode)) {
					u.active = true;
					u.activationCode = null;
					return ok().fluentPut("Uid", u.uid);
				}
			throw new Fail(1, "激活链接无效");
		});
		API.put("user.setprofiled.php", (q, p) -> {
			need(s(q, "TokenUid")).isProfiled = "1";
			return ok();
		});
		API.put("user.uploadhead.php", (q, p) -> {
			User u = need(s(q, "Name"));
			if (p.isEmpty())
				throw new Fail(1, "没有上传文件");
			files.put("usrhd/" + u.tokenUid, p.values().iterator().next());
			u.profile.put("HeadImg", u.tokenUid);
			return ok();
		});
		// ---- profile
		API.put("usinfo.modify.php", (q, p) -> {
			User u = need(s(q, "TokenUid"));
			if ("GET".equalsIgnoreCase(s(q, "Act")))
				return ok(pub(u.profile));
			if (!"SET".equalsIgnoreCase(s(q, "Act")))
				throw new Fail(1, "Act 应为 GET 或 SET");
			for (String k : new String[] { "NickName", "PhoneNum", "MailAddr" })
				if (q.containsKey(k))
					u.profile.put(k, s(q, k));
			if (q.containsKey("Gender"))
				u.profile.put("Gender", q.getIntValue("Gender"));
			for (String k : FLAGS)
				if (q.containsKey(k))
					u.profile.put(k, q.getIntValue(k));
			return ok();
		});
		// ---- friends and groups
		API.put("friend.getall.php", (q, p) -> {
			User me = need(s(q, "TokenUid"));
			JSONArray fr = new JSONArray(), gs = new JSONArray();
			for (String t : friends.getOrDefault(me.tokenUid, Set.of()))
				if (users.containsKey(t))
					fr.add(item(users.get(t)));
			for (Group g : groups.values())
				if (g.owner.equals(me.tokenUid))
					gs.add(new JSONObject(true).fluentPut("Gid", g.gid).fluentPut("GroupName", g.name)
							.fluentPut("TUidList", new JSONArray(new ArrayList<>(g.members))));
			return ok().fluentPut("FrdTUidList", fr).fluentPut("GidList", gs);
		});
		API.put("friend.getbygid.php", (q, p) -> {
			JSONArray a = new JSONArray();
			for (String t : group(s(q, "Gid")).members)
				if (users.containsKey(t))
					a.add(item(users.get(t)));
			return ok(a);
		});
		API.put("friend.creategroup.php", (q, p) -> {
			User me = need(s(q, "TokenUid"));
			String name = require(q, "GroupName");
			for (Group g : groups.values())
				if (g.owner.equals(me.tokenUid) && g.name.equals(name))
					throw new Fail(1, "分组已存在");
			Group g = new Group();
			g.gid = id();
			g.owner = me.tokenUid;
			g.name = name;
			groups.put(g.gid, g);
			return ok().fluentPut("Gid", g.gid);
		});
		API.put("friend.renamegroup.php", (q, p) -> {
			group(s(q, "Gid")).name = require(q, "GroupName");
			return ok();
		});
		API.put("friend.deletegroup.php", (q, p) -> {
			Group g = group(s(q, "Gid"));
			if (!g.owner.equals(s(q, "TokenUid")))
				throw new Fail(1, "不是你的分组");
			groups.remove(g.gid);
			return ok();
		});
		API.put("friend.deletelistfromgroup.php", (q, p) -> {
			String gid = s(q, "Gid");
			List<String> list = new ArrayList<>();
			for (String t : s(q, "ToTUidList").split(","))
				if (!t.trim().isEmpty())
					list.add(t.trim());
			if (gid.isEmpty()) { // the "全部" pseudo-group: end the friendships (needs TokenUid to know whose)
				String me = require(q, "TokenUid");
				for (String t : list)
					unfriend(me, t);
			} else
				group(gid).members.removeAll(list);
			return ok();
		});
		API.put("friend.addtogroup.php", (q, p) -> {
			String to = require(q, "ToTUid");
			if (s(q, "TokenUid").isEmpty()) { // put an existing friend in a group
				Group g = group(s(q, "Gid"));
				if (!areFriends(g.owner, to))
					throw new Fail(1, "还不是好友");
				if (!g.members.contains(to))
					g.members.add(to);
				return ok();
			}
			return invite(q);
		});
		API.put("friend.invite.php", (q, p) -> invite(q));
		API.put("friend.accept.php", (q, p) -> {
			String id = require(q, "MsgRelId");
			for (JSONObject m : messages)
				if (id.equals(m.get("MsgRelId")) && "inv".equals(m.get("MsgType"))) {
					String from = m.getString("TokenUid"), me = m.getString("_To");
					boolean fresh = "0".equals(m.get("Status"));
					m.put("Status", "1");
					befriend(from, me);
					Group g = groups.get(m.getString("_Gid"));
					if (g != null && g.owner.equals(from) && !g.members.contains(me))
						g.members.add(me);
					if (fresh)
						message(from, "acp", me, me, "");
					return ok();
				}
			throw new Fail(1, "好友请求不存在");
		});
		API.put("friend.mobileisfriendoruser.php", (q, p) -> {
			String me = s(q, "TokenUid");
			JSONArray a = new JSONArray();
			String list = s(q, "PhoneList");
			for (String phone : list.isEmpty() ? new String[0] : list.split(",", -1)) {
				User hit = null;
				for (User u : users.values())
					if (!digits(phone).isEmpty() && digits(phone).equals(digits(u.profile.getString("PhoneNum"))))
						hit = u;
				int state = hit == null ? 0
						: areFriends(me, hit.tokenUid) ? 1 : pendingInvite(me, hit.tokenUid) ? 2 : 0;
				a.add(new JSONObject(true).fluentPut("TokenUid", hit == null ? "" : hit.tokenUid).fluentPut("IsFriend",
						state));
			}
			return ok(a);
		});
		// ---- messages
		API.put("msg.getbytuid.php", (q, p) -> {
			String me = need(s(q, "TokenUid")).tokenUid;
			List<JSONObject> mine = new ArrayList<>();
			for (int i = messages.size() - 1; i >= 0; i--)
				if (me.equals(messages.get(i).get("_To")))
					mine.add(messages.get(i));
			return ok(page(mine, q, 20));
		});
		// ---- photos and posts
		API.put("node.upload.php", (q, p) -> {
			String nid = require(q, "Name");
			byte[] snap = p.get("NodeSnap");
			if (snap == null)
				throw new Fail(1, "缺少 NodeSnap");
			files.put("nd/" + nid + ".webp", snap);
			files.put("ndthumb/" + nid + ".webp", p.getOrDefault("NodeThumb", snap));
			return ok().fluentPut("Nid", nid);
		});
		API.put("cmfeed.add.php", (q, p) -> {
			User u = need(s(q, "BelongToTUid"));
			String nids = require(q, "NidList");
			JSONObject f = new JSONObject(true);
			f.put("MFid", id());
			f.put("Nid", nids.split(",")[0]);
			f.put("NidList", nids);
			f.put("BelongToTUid", u.tokenUid);
			f.put("DTime", now());
			for (String k : new String[] { "Tag1", "Tag2", "Tag3" })
				f.put(k, s(q, k));
			f.put("PrivateLv", q.getIntValue("PrivateLv"));
			f.put("Visible", 1);
			f.put("Latitude", q.getDoubleValue("Latitude"));
			f.put("Longitude", q.getDoubleValue("Longitude"));
			f.put("LatitudeF", q.getDoubleValue("Latitude"));
			f.put("LongitudeF", q.getDoubleValue("Longitude"));
			f.put("ReverseGeo", s(q, "ReverseGeo"));
			f.put("MFIndex", feeds.size() + 1);
			feeds.put(f.getString("MFid"), f);
			return ok().fluentPut("MFid", f.getString("MFid"));
		});
		API.put("cmfeed.getbyuid.php", (q, p) -> {
			String owner = any(q, "BelongToTUid", "TokenUid");
			return ok(page(feedList(q, f -> owner.equals(f.get("BelongToTUid"))), q, 12));
		});
		API.put("cmfeed.getall.php", (q, p) -> ok(page(feedList(q, StubServer::isPublic), q, 12)));
		API.put("cmfeed.getfriend.php", (q, p) -> {
			String me = need(any(q, "TokenUid", "BelongToTUid")).tokenUid;
			return ok(page(feedList(q, f -> me.equals(f.get("BelongToTUid"))
					|| isPublic(f) && areFriends(me, f.getString("BelongToTUid"))), q, 12));
		});
		API.put("cmfeed.getbymfid.php", (q, p) -> ok(pub(feed(s(q, "MFid")))));
		API.put("cmfeed.getthatday.php", (q, p) -> {
			String today = require(q, "Today"), me = any(q, "TokenUid", "BelongToTUid");
			if (!today.matches("\\d{4}-\\d{2}-\\d{2}"))
				throw new Fail(1, "Today 应为 yyyy-MM-dd");
			return ok(page(feedList(q, f -> {
				String d = f.getString("DTime").substring(0, 10);
				return d.substring(5).equals(today.substring(5)) && d.compareTo(today) < 0
						&& (me.isEmpty() ? isPublic(f) : me.equals(f.get("BelongToTUid")));
			}), q, 20));
		});
		API.put("cmfeed.getbylocate.php", (q, p) -> {
			double la = q.getDoubleValue("Latitude"), lo = q.getDoubleValue("Longitude");
			List<JSONObject> hits = feedList(new JSONObject(), f -> isPublic(f)
					&& (f.getDoubleValue("Latitude") != 0 || f.getDoubleValue("Longitude") != 0));
			hits.sort(Comparator.comparingDouble(f -> km(la, lo, f.getDoubleValue("Latitude"), f.getDoubleValue("Longitude"))));
			double[] bands = { 1, 10, 100, Double.MAX_VALUE }; // km: SEC0 < 1, SEC1 < 10, SEC2 < 100, SEC3 farther
			JSONObject resp = new JSONObject(true);
			for (JSONObject f : hits) {
				double d = km(la, lo, f.getDoubleValue("Latitude"), f.getDoubleValue("Longitude"));
				int sec = 0;
				while (d >= bands[sec])
					sec++;
				((JSONArray) resp.computeIfAbsent("SEC" + sec, k -> new JSONArray())).add(pub(f));
			}
			return ok(resp);
		});
		API.put("cmfeed.retweet.php", (q, p) -> {
			JSONObject src = feed(s(q, "MFid"));
			User u = need(s(q, "TokenUid"));
			if (!s(q, "ReportType").isEmpty()) {
				reports.add(new JSONObject(true).fluentPut("MFid", src.getString("MFid")).fluentPut("TokenUid", u.tokenUid)
						.fluentPut("ReportType", s(q, "ReportType")).fluentPut("DTime", now()));
				return ok();
			}
			JSONObject f = new JSONObject(true);
			f.putAll(src);
			f.put("MFid", id());
			f.put("BelongToTUid", u.tokenUid);
			f.put("DTime", now());
			f.put("PrivateLv", 0);
			f.put("MFIndex", feeds.size() + 1);
			f.put("_RetweetOf", src.getString("MFid"));
			feeds.put(f.getString("MFid"), f);
			return ok().fluentPut("MFid", f.getString("MFid"));
		});
		API.put("cmfeed.invisible.php", (q, p) -> {
			JSONObject f = feed(s(q, "MFid"));
			if (!f.getString("BelongToTUid").equals(s(q, "BelongToTUid")))
				throw new Fail(1, "只能删除自己的图片");
			f.put("Visible", 0);
			return ok();
		});
		API.put("cmfeed.settags.php", (q, p) -> {
			JSONObject f = feed(s(q, "MFid"));
			for (String k : new String[] { "Tag1", "Tag2", "Tag3" })
				f.put(k, s(q, k));
			return ok();
		});
		// ---- comments
		API.put("comment.add.php", (q, p) -> {
			JSONObject f = feed(s(q, "MFid"));
			User u = need(s(q, "TokenUid"));
			String descr = require(q, "Descr"), to = s(q, "ToTUid");
			JSONObject c = new JSONObject(true);
			c.put("Cid", id());
			c.put("MFid", f.getString("MFid"));
			c.put("TokenUid", u.tokenUid);
			c.put("NickName", nick(u.tokenUid));
			c.put("Descr", descr);
			c.put("DTime", now());
			if (!to.isEmpty())
				c.put("ToTUid", to);
			comments.add(c);
			String owner = f.getString("BelongToTUid");
			for (String r : new LinkedHashSet<>(List.of(owner, to.isEmpty() ? owner : to)))
				if (!r.equals(u.tokenUid) && users.containsKey(r)) {
					JSONObject m = message(r, "cmn", u.tokenUid, r, descr);
					m.put("Nid", f.getString("Nid"));
					m.put("MFid", f.getString("MFid"));
				}
			return ok().fluentPut("Cid", c.getString("Cid"));
		});
		API.put("comment.getbycmfeed.php", (q, p) -> {
			String mfid = feed(s(q, "MFid")).getString("MFid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : comments)
				if (mfid.equals(c.get("MFid")))
					list.add(c);
			return ok(page(list, q, Integer.MAX_VALUE));
		});
		// ---- tags
		API.put("tag.getdefaults.php", (q, p) -> {
			JSONArray a = new JSONArray();
			for (String t : DEFAULT_TAGS)
				a.add(new JSONObject().fluentPut("Tag", t));
			return ok(a);
		});
		API.put("tag.getcustoms.php", (q, p) -> {
			User u = users.get(s(q, "TokenUid"));
			if (u == null)
				return err(12, "用户不存在").fluentPut("TagList", "");
			return ok().fluentPut("TagList", String.join(",", customTags.getOrDefault(u.tokenUid, List.of())));
		});
		API.put("tag.setcustoms.php", (q, p) -> {
			User u = need(s(q, "TokenUid"));
			Set<String> tags = new LinkedHashSet<>();
			for (String t : s(q, "TagList").split(","))
				if (!t.trim().isEmpty())
					tags.add(t.trim());
			customTags.put(u.tokenUid, new ArrayList<>(tags));
			return ok();
		});
		// ---- collage templates
		API.put("tmpl.getall.php", (q, p) -> {
			JSONArray a = new JSONArray();
			templates.forEach(t -> a.add(pub(t)));
			return ok(a);
		});
	}

	/** friend.invite / friend.addtogroup with TokenUid: a pending "inv" message for ToTUid (remembering Gid). */
	private static JSONObject invite(JSONObject q) {
		User me = need(s(q, "TokenUid")), to = need(require(q, "ToTUid"));
		String gid = s(q, "Gid");
		Group g = groups.get(gid);
		if (me == to)
			throw new Fail(21, "不能加自己为好友");
		if (areFriends(me.tokenUid, to.tokenUid)) {
			if (g != null && g.owner.equals(me.tokenUid) && !g.members.contains(to.tokenUid))
				g.members.add(to.tokenUid);
			throw new Fail(20, "已经是好友了");
		}
		JSONObject m = message(to.tokenUid, "inv", me.tokenUid, to.tokenUid, s(q, "Descr"));
		if (g != null)
			m.put("_Gid", gid);
		return ok();
	}
}
