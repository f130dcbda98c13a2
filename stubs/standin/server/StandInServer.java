// Stands in for the app's backend (http://app.example:9090/OneCarAPI/...), its file host
// (http://files.example:9090/...) and Baidu's geocoder web API (api.map.baidu.com), for tests and
// local runs. Written from the app's callers only. The JVM's http.proxyHost/http.proxyPort send
// the app's requests here (useAsProxy), so requests usually carry the absolute URL.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	static final String FILES = "http://files.example:9090/";
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static HttpServer server;
	private static ServerSocket front;
	private static ExecutorService pool;
	/** The whole state, as loaded from seed.json and changed by the requests. */
	private static JsonObject db;
	private static int seq, orderSeq;
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();
	private static final Random RANDOM = new Random();
	private static final Map<String, Api> API = new HashMap<String, Api>();
	/** The parameters of the last request to each path (without /OneCarAPI/), for tests. */
	private static final Map<String, Map<String, String>> LAST = new HashMap<String, Map<String, String>>();

	private StandInServer() {
	}

	interface Api {
		JsonObject call(Req r);
	}

	/** One request: query, form, JSON and multipart fields merged into p; file parts aside. */
	static final class Req {
		String method, host, path;
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final List<String> fileNames = new ArrayList<String>();
		final List<byte[]> fileData = new ArrayList<byte[]>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		String any(String... keys) {
			for (String k : keys) {
				if (!get(k).isEmpty()) return get(k);
			}
			return "";
		}
	}

	// ---------------------------------------------------------------- API for the lead and tests

	/**
	 * Starts once on a free loopback port and returns the port. The port belongs to a small relay
	 * in front of the JDK server: the app sends some URLs with raw UTF-8 (e.g. a Chinese cityName),
	 * which the JDK server refuses (400), so the relay percent-encodes the request line first.
	 */
	public static synchronized int start() {
		if (front != null) return front.getLocalPort();
		try {
			if (db == null) reset();
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			});
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setExecutor(pool);
			server.createContext("/", StandInServer::serve);
			server.start();
			final ServerSocket fs = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			front = fs;
			pool.execute(() -> {
				while (!fs.isClosed()) {
					try {
						final Socket c = fs.accept();
						pool.execute(() -> relay(c));
					} catch (IOException e) {
						// the socket closed
					}
				}
			});
			System.out.println("[standin] server on port " + fs.getLocalPort());
			return fs.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot start", e);
		}
	}

	/** One connection: mended request head (and Connection: close) to the JDK server, then raw bytes. */
	private static void relay(Socket c) {
		try (Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			final InputStream in = new BufferedInputStream(c.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b, n = 0; n < 4 && (b = in.read()) >= 0;) {
				head.write(b);
				n = (b == '\r' || b == '\n') ? n + 1 : 0;
			}
			String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
			String[] rl = lines[0].split(" ");
			StringBuilder out = new StringBuilder();
			if (rl.length == 3) {
				out.append(rl[0]).append(' ');
				for (char ch : rl[1].toCharArray()) {
					out.append(ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0 ? String.valueOf(ch)
							: String.format("%%%02X", (int) ch));
				}
				out.append(' ').append(rl[2]).append("\r\n");
			} else {
				out.append(lines[0]).append("\r\n");
			}
			for (int k = 1; k < lines.length; k++) {
				if (!lines[k].isEmpty() && !lines[k].toLowerCase(Locale.ROOT).matches("(proxy-)?connection:.*")) {
					out.append(lines[k]).append("\r\n");
				}
			}
			final OutputStream toBack = back.getOutputStream();
			toBack.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			toBack.flush();
			pool.execute(() -> copy(in, toBack));
			copy(back.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// the client or the server went away
		} finally {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) {
		byte[] b = new byte[8192];
		try {
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		}
	}

	/** start() and route the JVM's plain HTTP through this server. */
	public static void useAsProxy() {
		int port = start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
		String non = System.getProperty("http.nonProxyHosts");
		if (non != null) {
			for (String pat : non.split("\\|")) {
				String rx = pat.trim().replace(".", "\\.").replace("*", ".*");
				for (String h : new String[] { "app.example", "files.example", "api.map.baidu.com" }) {
					if (!rx.isEmpty() && h.matches(rx)) {
						System.clearProperty("http.nonProxyHosts");
						return;
					}
				}
			}
		}
	}

	/** The last SMS code "sent" to the phone, or null. */
	public static synchronized String smsCode(String phone) {
		return CODES.get(phone);
	}

	/** The merged parameters of the last request to a path such as "login/login" since reset(), or null. */
	public static synchronized Map<String, String> lastParams(String path) {
		return LAST.get(path);
	}

	/** The stored records of one kind (e.g. "advice", "rescues", "users") as JSON text, or null. */
	public static synchronized String records(String kind) {
		return db.has(kind) ? db.get(kind).toString() : null;
	}

	/** Replaces the stored records of one kind (e.g. "update") with the JSON text, until reset(). */
	public static synchronized void put(String kind, String json) {
		db.add(kind, JsonParser.parseString(json));
	}

	/** Reloads the seed state. */
	public static synchronized void reset() {
		InputStream in = StandInServer.class.getResourceAsStream("seed.json");
		if (in == null) throw new IllegalStateException("seed.json is not on the class path");
		try {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		seq = 0;
		orderSeq = 0;
		CODES.clear();
		UPLOADS.clear();
		LAST.clear();
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Req r = parse(ex);
			System.out.println("[standin] " + r.method + " " + ex.getRequestURI());
			synchronized (StandInServer.class) {
				LAST.put(r.path.replaceFirst("^/OneCarAPI/", ""), new LinkedHashMap<String, String>(r.p));
			}
			if (r.host.contains("baidu") || r.path.startsWith("/geocoder")) {
				sendJson(ex, 200, geocode(r));
				return;
			}
			if (r.path.startsWith("/OneCarAPI/")) {
				Api api = API.get(r.path.substring("/OneCarAPI/".length()));
				if (api != null) {
					JsonObject reply;
					synchronized (StandInServer.class) {
						reply = api.call(r);
					}
					sendJson(ex, 200, reply);
					return;
				}
			}
			sendStatic(ex, r);
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, reply("0", "stand-in error: " + e));
		} finally {
			ex.close();
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		URI u = ex.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "" : host.toLowerCase(Locale.ROOT);
		r.path = u.getPath() == null ? "/" : u.getPath();
		form(r, u.getRawQuery());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		byte[] body = buf.toByteArray();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && bm.find()) {
			multipart(r, body, bm.group(1));
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			} else {
				form(r, text);
			}
		}
		return r;
	}

	private static void form(Req r, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			r.p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				r.fileNames.add(file);
				r.fileData.add(data);
			} else if (name != null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] k, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - k.length; i++) {
			for (int j = 0; j < k.length; j++) {
				if (a[i + j] != k[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
		send(ex, code, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		boolean none = data.length == 0 || ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, none ? -1 : data.length);
		if (!none) {
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		}
	}

	/** Images, pages and uploaded files, under files.example or any other host/path. */
	private static void sendStatic(HttpExchange ex, Req r) throws IOException {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (name.equals("download.s")) name = r.get("fileName").substring(r.get("fileName").lastIndexOf('/') + 1);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
		byte[] up;
		synchronized (StandInServer.class) {
			up = UPLOADS.get(name);
		}
		if (up != null) {
			send(ex, 200, ext.equals("png") ? "image/png" : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream", up);
		} else if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")) {
			String fmt = ext.startsWith("jp") ? "jpg" : "png";
			send(ex, 200, fmt.equals("jpg") ? "image/jpeg" : "image/png", image(r.path, fmt));
		} else if (ext.equals("htm") || ext.equals("html") || r.host.startsWith("files.")) {
			String title;
			synchronized (StandInServer.class) {
				title = s(db.getAsJsonObject("pages"), name);
			}
			if (title.isEmpty()) title = name.isEmpty() ? r.path : name;
			String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
					+ "</h1><p>" + r.path + "</p></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			sendJson(ex, 404, reply("0", "no such path: " + r.path));
		}
	}

	/** A small solid image whose colour follows the path, so different images look different. */
	private static byte[] image(String path, String fmt) throws IOException {
		int h = path.hashCode();
		int rgb = 0x404040 | (h & 0xbfbfbf);
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, fmt, out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- small helpers

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v == null ? "" : v.toString()));
		}
		return o;
	}

	static JsonObject reply(String code, String result, Object... kv) {
		JsonObject o = obj("resultCode", code, "result", result);
		for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	static JsonObject ok(String result, Object... kv) {
		return reply("1", result, kv);
	}

	static JsonObject fail(String msg) {
		return reply("0", msg);
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int i(String s) {
		return (int) d(s);
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** "450" for whole amounts, "12.50" otherwise. */
	static String amount(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
	}

	static List<JsonObject> all(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(key)) l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject find(String key, String field, String value) {
		for (JsonObject o : all(key)) {
			if (!value.isEmpty() && s(o, field).equals(value)) return o;
		}
		return null;
	}

	static void remove(String key, JsonObject o) {
		db.getAsJsonArray(key).remove(o);
	}

	static JsonObject copy(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, s(src, k));
		return o;
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o);
		return a;
	}

	static List<JsonObject> page(List<JsonObject> l, int offset, int count) {
		int from = Math.min(Math.max(offset, 0), l.size());
		return l.subList(from, Math.min(l.size(), from + (count <= 0 ? 10 : count)));
	}

	/** startIndex counted from 1 (0 taken as 1). */
	static List<JsonObject> pageFrom1(List<JsonObject> l, Req r) {
		return page(l, i(r.get("startIndex")) - 1, i(r.get("pageSize")));
	}

	/** startIndex as a 0-based offset of rows already held (a first call may send 1). */
	static List<JsonObject> pageOffset(List<JsonObject> l, Req r) {
		int start = i(r.get("startIndex"));
		return page(l, start <= 1 ? 0 : start, i(r.get("pageSize")));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.length() >= 10 ? s.substring(0, 10) : s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String id(int base) {
		return String.valueOf(base + ++seq);
	}

	static JsonObject user(Req r) {
		return find("users", "userNo", r.get("userNo"));
	}

	static JsonObject car(String id) {
		return find("cars", "id", id);
	}

	static List<JsonObject> carsOf(String userNo) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("cars")) {
			if (s(c, "userNo").equals(userNo)) l.add(c);
		}
		return l;
	}

	static List<JsonObject> vios(String plate) {
		JsonArray a = db.getAsJsonObject("violations").getAsJsonArray(plate);
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (a != null) {
			for (JsonElement e : a) l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonObject vio(String id) {
		for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("violations").entrySet()) {
			for (JsonObject v : vios(e.getKey())) {
				if (s(v, "id").equals(id)) return v;
			}
		}
		return null;
	}

	static String plateOf(String vioId) {
		for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("violations").entrySet()) {
			for (JsonObject v : vios(e.getKey())) {
				if (s(v, "id").equals(vioId)) return e.getKey();
			}
		}
		return "";
	}

	static JsonObject city(String name) {
		List<JsonObject> cities = all("cities");
		if (name.isEmpty()) return cities.get(0);
		for (JsonObject c : cities) {
			if (s(c, "city").equals(name) || s(c, "city").equals(name + "市") || s(c, "id").equals(name)) return c;
		}
		return null;
	}

	static String distance(Req r, double lat, double lng) {
		double la = d(r.get("lat")), ln = d(r.get("lng"));
		if (la == 0 && ln == 0) return "";
		double p = Math.PI / 180, a = Math.sin((lat - la) * p / 2), b = Math.sin((lng - ln) * p / 2);
		double km = 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(la * p) * Math.cos(lat * p) * b * b));
		return String.format(Locale.US, "%.1fkm", km);
	}

	static String sms(String phone) {
		String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, code);
		System.out.println("[standin] SMS code for " + phone + " : " + code);
		return code;
	}

	static boolean codeOk(Req r, String phone) {
		String c = CODES.get(phone);
		return c != null && c.equals(r.get("phoneCode"));
	}

	static JsonObject newUser(String phone, String password) {
		JsonObject u = obj("userNo", String.valueOf(10001 + db.getAsJsonArray("users").size()), "phone", phone,
				"password", password, "payPwd", "", "balance", "0.00", "score", "0", "lv", "0");
		db.getAsJsonArray("users").add(u);
		push(s(u, "userNo"), "1", "欢迎使用一号养车", "注册成功，欢迎使用一号养车", FILES + "pages/welcome.html");
		return u;
	}

	static JsonObject userInfo(JsonObject u) {
		return obj("userNo", s(u, "userNo"), "phoneNo", s(u, "phone"));
	}

	static void push(String userNo, String type, String title, String summary, String ext) {
		db.getAsJsonArray("pushMessages").add(obj("pushMsgId", id(2000), "userNo", userNo, "msgType", type, "msgTitle", title,
				"msgSummary", summary, "extFlag", ext, "sTime", now(), "readFlag", "0"));
	}

	static List<JsonObject> pushes(String userNo, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : all("pushMessages")) {
			if (s(m, "userNo").equals(userNo) && (type == null || s(m, "msgType").equals(type))) l.add(m);
		}
		Collections.sort(l, (a, b) -> s(b, "sTime").compareTo(s(a, "sTime")));
		return l;
	}

	static void record(JsonObject u, String sign, double v, String what) {
		db.getAsJsonArray("records").add(obj("userNo", s(u, "userNo"), "consumeTime", now(), "consumerAmount", sign + money(v),
				"consumerType", what));
	}

	static boolean phoneOk(String phone) {
		return phone.matches("1\\d{10}");
	}

	// ---------------------------------------------------------------- coupons, cars, orders

	/** Coupon status, turned to 已过期 once its end date has passed. */
	static String couponStatus(JsonObject c) {
		LocalDate end = date(s(c, "endTime"));
		if (s(c, "status").equals("未使用") && end != null && end.isBefore(LocalDate.now())) c.addProperty("status", "已过期");
		return s(c, "status");
	}

	static List<JsonObject> coupons(String userNo, String type, double orderMoney, boolean usableOnly) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("coupons")) {
			if (!s(c, "owner").equals(userNo)) continue;
			boolean usable = couponStatus(c).equals("未使用") && (type == null || s(c, "discountType").equals(type))
					&& (orderMoney < 0 || d(s(c, "discountLimited")) <= orderMoney);
			if (!usableOnly || usable) {
				// the app shows discountType and discountLimited as they come: readable texts
				JsonObject out = copy(c, "id", "discountAmount", "endTime", "status", "useDetail", "useName", "couponQrpath");
				out.addProperty("discountType", s(c, "discountType").equals("1") ? "违章代缴券" : "油卡充值券");
				out.addProperty("discountLimited", "满" + s(c, "discountLimited") + "元可用");
				l.add(out);
			}
		}
		return l;
	}

	static String daysUntil(LocalDate d) {
		return d == null ? "" : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), d)));
	}

	/** Days until the yearly date after 'from' (insurance or inspection), "" when unknown. */
	static String yearly(String from) {
		LocalDate d = date(from);
		if (d == null) return "";
		while (!d.isAfter(LocalDate.now())) d = d.plusYears(1);
		return daysUntil(d);
	}

	static boolean openVio(JsonObject v) {
		return s(v, "handled").equals("0") && !s(v, "paystatus").equals("3") && !s(v, "paystatus").equals("4");
	}

	static JsonObject carOut(JsonObject c) {
		JsonObject o = copy(c, "id", "cityName", "carBrand", "partnerCode", "carNo", "carSeries", "carBuyDate", "latestAppointTime",
				"mileage", "carFlag", "classNo", "engineNo", "seriesID");
		o.addProperty("smallCarImages", FILES + "cars/small/" + s(c, "seriesID") + ".png");
		o.addProperty("homeImages", FILES + "cars/home/" + s(c, "seriesID") + ".png");
		o.addProperty("jHandleTime", yearly(s(c, "JHandleTime")));
		o.addProperty("sHandleTime", yearly(s(c, "SHandleTime")));
		int n = 0, fen = 0;
		double fine = 0;
		for (JsonObject v : vios(s(c, "carNo"))) {
			if (openVio(v)) {
				n++;
				fen += i(s(v, "fen"));
				fine += d(s(v, "money"));
			}
		}
		boolean queryable = !s(c, "classNo").isEmpty() || !s(c, "engineNo").isEmpty();
		o.addProperty("wzFlag", queryable ? "1" : "0");
		o.addProperty("wzSum", String.valueOf(n));
		o.addProperty("wzFen", String.valueOf(fen));
		o.addProperty("wzMoney", amount(fine));
		String y = yearly(s(c, "carBuyDate"));
		o.addProperty("day_carBuyDate", y.isEmpty() ? "0" : y);
		o.addProperty("day_appointTime", daysUntil(date(s(c, "latestAppointTime"))));
		return o;
	}

	static JsonObject carList(String userNo) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : carsOf(userNo)) l.add(carOut(c));
		return ok("", "carList", array(l));
	}

	static final String[] CAR_FIELDS = { "carNo", "cityName", "carBrand", "carSeries", "seriesID", "carBuyDate", "mileage", "classNo",
			"engineNo", "registNo", "partnerCode", "latestAppointTime", "carFlag" };

	static JsonObject order(Req r) {
		return find("orders", "orderNo", r.any("orderNo", "orderNO"));
	}

	static List<JsonObject> orderVios(JsonObject o) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String id : s(o, "orderDetail").split("\\$")) {
			JsonObject v = vio(id);
			if (v != null) l.add(v);
		}
		return l;
	}

	static void setVios(JsonObject o, String paystatus) {
		if (s(o, "orderType").equals("1")) {
			for (JsonObject v : orderVios(o)) v.addProperty("paystatus", paystatus);
		}
	}

	static String business(JsonObject o) {
		String t = s(o, "orderType");
		return t.equals("1") ? "违章代缴" : t.equals("2") ? "油卡充值" : "余额充值";
	}

	/** Marks an order paid by the given channel; a recharge raises the wallet balance. */
	static void paid(JsonObject o, String channel) {
		JsonObject u = find("users", "userNo", s(o, "userNo"));
		o.addProperty("status", "2");
		o.addProperty("payType", channel);
		o.addProperty("payTime", now());
		setVios(o, "2");
		if (s(o, "orderType").equals("3") && u != null) {
			double v = d(s(o, "orderAmount"));
			u.addProperty("balance", money(d(s(u, "balance")) + v));
			record(u, "+", v, "余额充值");
		}
	}

	static JsonObject createOrder(Req r) {
		JsonObject u = user(r);
		if (u == null) return fail("请先登录");
		String type = r.get("orderType"), detail = r.get("orderDetail");
		JsonObject o = obj("orderNo", String.valueOf(800000 + ++orderSeq), "userNo", s(u, "userNo"), "orderType", type, "orderDetail", detail, "status", "1",
				"createTime", now(), "payType", "", "payTime", "", "couponsId", "", "couponsUsedinfo", "", "walletPaid", "0");
		double goods, fees = 0, pay;
		if (type.equals("1")) {
			List<JsonObject> vs = new ArrayList<JsonObject>();
			for (String id : detail.split("\\$")) {
				JsonObject v = vio(id);
				if (v == null) return fail("违章记录不存在");
				if (!s(v, "paystatus").equals("0") && !s(v, "paystatus").equals("5")) return fail("违章已在办理中");
				vs.add(v);
			}
			goods = 0;
			for (JsonObject v : vs) goods += d(s(v, "money"));
			fees = d(s(db, "serviceFee")) * vs.size();
			pay = goods + fees;
			o.addProperty("number", plateOf(s(vs.get(0), "id")));
			o.addProperty("detail", s(vs.get(0), "act") + (vs.size() > 1 ? "等" + vs.size() + "条违章" : ""));
		} else if (type.equals("2")) {
			String[] f = detail.split("\\$", -1);
			if (f.length < 5 || f[2].isEmpty()) return fail("订单信息不完整");
			JsonObject tier = null;
			for (JsonElement e : db.getAsJsonObject("oil").getAsJsonArray("amounts")) {
				if (s(e.getAsJsonObject(), "rechargetype").equals(f[4])) tier = e.getAsJsonObject();
			}
			goods = tier != null ? d(s(tier, "rechargeamount")) : d(r.get("goodsAmount"));
			pay = tier != null ? d(s(tier, "orderAmount")) : d(r.get("orderAmount"));
			String company = f[0].equals("1") ? "中国石化" : "中国石油";
			o.add("oilType", new JsonPrimitive(f[0]));
			o.addProperty("phoneNo", f[1]);
			o.addProperty("oilCardNo", f[2]);
			o.addProperty("cardName", f[3]);
			o.addProperty("carType", company);
			o.addProperty("number", f[2]);
			o.addProperty("detail", company + "加油卡充值" + amount(goods) + "元");
			String list = f[0].equals("1") ? "SHOilCardinfo" : "SYOilCardinfo";
			if (!u.has(list)) u.add(list, new JsonArray());
			boolean known = false;
			for (JsonElement e : u.getAsJsonArray(list)) known |= s(e.getAsJsonObject(), "oilCardNo").equals(f[2]);
			if (!known) u.getAsJsonArray(list).add(obj("oilCardNo", f[2], "phoneNo", f[1], "userName", f[3]));
		} else if (type.equals("3")) {
			goods = pay = d(r.get("orderAmount"));
			if (pay <= 0) return fail("充值金额有误");
			o.addProperty("number", s(u, "phone"));
			o.addProperty("detail", "余额充值" + amount(pay) + "元");
		} else {
			return fail("订单类型有误");
		}
		String cid = r.get("couponsId");
		if (!cid.isEmpty() && !cid.equals("0")) {
			JsonObject c = find("coupons", "id", cid);
			if (c == null || !s(c, "owner").equals(s(u, "userNo")) || !couponStatus(c).equals("未使用")
					|| !s(c, "discountType").equals(type) || d(s(c, "discountLimited")) > pay) return fail("优惠券不可用");
			c.addProperty("status", "已使用");
			pay = Math.max(0, pay - d(s(c, "discountAmount")));
			o.addProperty("couponsId", cid);
			o.addProperty("couponsUsedinfo", "-" + s(c, "discountAmount") + "元");
		}
		o.addProperty("goodsAmount", money(goods));
		o.addProperty("fees", money(fees));
		o.addProperty("orderAmount", money(pay));
		setVios(o, "1");
		db.getAsJsonArray("orders").add(o);
		return ok(s(o, "orderNo"));
	}

	// ---------------------------------------------------------------- weather and plate limits

	static JsonObject weatherOf(JsonObject city, LocalDate day) {
		JsonArray w = db.getAsJsonArray("weather");
		return w.get((day.getDayOfYear() + i(s(city, "id"))) % w.size()).getAsJsonObject();
	}

	static String limitOf(JsonObject city, LocalDate day) {
		return city.getAsJsonArray("limit").get(day.getDayOfWeek().getValue() % 7).getAsString();
	}

	static boolean limited(String plate, String limit) {
		String digit = "0";
		for (char ch : plate.toCharArray()) {
			if (Character.isDigit(ch)) digit = String.valueOf(ch);
		}
		return Arrays.asList(limit.split("/")).contains(digit);
	}

	static JsonObject share(String key) {
		JsonObject sh = db.getAsJsonObject("share").getAsJsonObject(key);
		return sh == null ? null : copy(sh, "title", "url", "content", "imageUrl");
	}

	// ---------------------------------------------------------------- consultations

	static JsonObject questionOut(JsonObject q) {
		return copy(q, "questionId", "questionDescription", "createTime", "questionType", "questionFlag", "carBrand");
	}

	static JsonObject addReply(JsonObject q, String role, String name, String content, String flag, String voice) {
		JsonObject m = obj("roleType", role, "name", name, "replyContent", content, "replyFlag", flag, "replyTime", now(),
				"voiceTimeLong", voice.isEmpty() ? "0" : voice);
		q.getAsJsonArray("replies").add(m);
		return m;
	}

	static String fileFlag(String url) {
		String u = url.toLowerCase(Locale.ROOT);
		return u.endsWith(".amr") || u.endsWith(".mp3") || u.endsWith(".aac") || u.endsWith(".3gp") || u.endsWith(".wav") ? "2" : "1";
	}

	static JsonObject detail(JsonObject q) {
		JsonArray rows = new JsonArray(), files = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("replies")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			if (s(m, "replyFlag").equals("0")) {
				try {
					m.addProperty("replyContent", URLEncoder.encode(s(m, "replyContent"), "GBK"));
				} catch (UnsupportedEncodingException ex) {
					throw new IllegalStateException(ex);
				}
			} else {
				files.add(obj("fileName", s(m, "replyContent"), "fileFlag", s(m, "replyFlag")));
			}
			rows.add(m);
		}
		return ok("", "question", questionOut(q), "replyList", rows, "fileList", files, "questionId", s(q, "questionId"));
	}

	static JsonObject upload(Req r) {
		if (r.fileData.isEmpty()) return fail("上传失败");
		JsonArray list = new JsonArray();
		String first = null;
		for (int k = 0; k < r.fileData.size(); k++) {
			String n = r.fileNames.get(k), ext = n.contains(".") ? n.substring(n.lastIndexOf('.')) : ".jpg";
			String name = "f" + id(2000) + ext.toLowerCase(Locale.ROOT);
			UPLOADS.put(name, r.fileData.get(k));
			String url = FILES + "upload/" + name;
			if (first == null) first = url;
			list.add(obj("fileName", url, "fileFlag", r.get("fileFlag").isEmpty() ? fileFlag(url) : r.get("fileFlag")));
		}
		return ok("上传成功", "fileName", first, "fileFlag", r.get("fileFlag"), "fileList", list);
	}

	// ---------------------------------------------------------------- Baidu geocoder

	static JsonObject geocode(Req r) {
		String[] ll = r.get("location").split(",");
		double lat = ll.length > 1 ? d(ll[0]) : 0, lng = ll.length > 1 ? d(ll[1]) : 0;
		// The reply names the seeded city nearest to location by plain squared degree distance and
		// that city's first area as district, with street, street_number and pois always empty,
		// whereas Baidu's geocoder resolves the actual address at that point.
		JsonObject best = null;
		double bd = Double.MAX_VALUE;
		synchronized (StandInServer.class) {
			for (JsonObject c : all("cities")) {
				double dd = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lng").getAsDouble() - lng, 2);
				if (dd < bd) {
					bd = dd;
					best = c;
				}
			}
		}
		String district = best.getAsJsonArray("areas").get(0).getAsJsonObject().get("areaName").getAsString();
		JsonObject comp = obj("province", s(best, "province"), "city", s(best, "city"), "district", district, "street", "",
				"street_number", "");
		JsonObject res = obj("location", obj("lat", lat, "lng", lng), "formatted_address",
				s(best, "province") + s(best, "city") + district, "addressComponent", comp, "pois", new JsonArray());
		// Status is always 0 here and any ak key in the request is ignored; Baidu's service
		// answers a nonzero status when the key is missing or not valid.
		return obj("status", 0, "result", res);
	}

	// ---------------------------------------------------------------- the handler table

	static void reg(Api api, String... paths) {
		for (String p : paths) API.put(p, api);
	}

	static {
		// login, registration, passwords
		reg(r -> {
			String phone = r.get("userAccount"), type = r.get("phoneCodeType");
			if (!phoneOk(phone)) return fail("手机号码有误");
			boolean known = find("users", "phone", phone) != null;
			if (type.equals("1") && known) return fail("该手机号已注册");
			if ((type.equals("2") || type.equals("3") || type.equals("4")) && !known) return fail("该手机号未注册");
			sms(phone);
			return ok("短信已发送");
		}, "register/sendCode");
		reg(r -> {
			String phone = r.get("userAccount");
			if (!phoneOk(phone)) return fail("手机号码有误");
			if (find("users", "phone", phone) != null) return fail("该手机号已注册");
			if (!codeOk(r, phone)) return fail("验证码错误");
			if (r.get("password").length() < 6) return fail("密码至少6位");
			return ok("注册成功", "userInfo", userInfo(newUser(phone, r.get("password"))));
		}, "register/regist");
		reg(r -> {
			JsonObject u = find("users", "phone", r.get("userAccount"));
			if (u == null) return fail("该手机号未注册");
			if (s(u, "password").isEmpty() || !s(u, "password").equals(r.get("password"))) return fail("密码错误");
			return ok("登录成功", "userInfo", userInfo(u));
		}, "login/login");
		reg(r -> {
			String phone = r.get("userAccount");
			if (!phoneOk(phone)) return fail("手机号码有误");
			if (!codeOk(r, phone)) return fail("验证码错误");
			JsonObject u = find("users", "phone", phone);
			return ok("登录成功", "userInfo", userInfo(u != null ? u : newUser(phone, "")));
		}, "login/quickLogin");
		reg(r -> {
			JsonObject u = find("users", "phone", r.get("userAccount"));
			if (u == null) return fail("该手机号未注册");
			if (!codeOk(r, r.get("userAccount"))) return fail("验证码错误");
			if (r.get("password").length() < 6) return fail("密码至少6位");
			u.addProperty("password", r.get("password"));
			return ok("密码重置成功");
		}, "login/resetPwd");
		reg(r -> {
			JsonObject u = user(r);
			return u != null && !s(u, "password").isEmpty() && s(u, "password").equals(r.get("password")) ? ok("密码正确") : fail("原密码输入错误");
		}, "login/checkPwd");
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			if (r.get("password").length() < 6) return fail("密码至少6位");
			u.addProperty("password", r.get("password"));
			return ok("修改成功");
		}, "login/changePwd");
		reg(r -> {
			JsonObject u = user(r);
			if (u != null) u.add("band", obj("clientId", r.get("clientId"), "appVersion", r.get("appVersion"), "city", r.get("city")));
			return ok("");
		}, "login/loginBand");

		// cars
		reg(r -> user(r) == null ? fail("用户不存在") : carList(r.get("userNo")), "myCar/showCarsV");
		reg(r -> {
			JsonObject u = find("users", "phone", r.get("phoneNo"));
			return u == null ? fail("用户不存在") : carList(s(u, "userNo"));
		}, "appointment/showCarInfo");
		reg(r -> {
			JsonObject c = car(r.get("myCarId"));
			if (c == null) return fail("车辆不存在");
			JsonObject o = copy(c, "id", "carSeries", "carNo", "cityName", "carBrand", "carBuyDate", "latestAppointTime", "carFlag",
					"mileage", "classNo", "engineNo", "registNo", "partnerCode");
			o.addProperty("seriesID", i(s(c, "seriesID")));
			return ok("", "carDetail", o);
		}, "myCar/showCarDetail");
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			String plate = r.get("carNo").toUpperCase(Locale.ROOT);
			if (plate.length() < 7) return fail("车牌号有误");
			for (JsonObject c : carsOf(s(u, "userNo"))) {
				if (s(c, "carNo").equals(plate)) return fail("该车辆已添加");
			}
			JsonObject c = obj("id", id(2000), "userNo", s(u, "userNo"));
			for (String f : CAR_FIELDS) c.addProperty(f, r.get(f));
			c.addProperty("carNo", plate);
			if (r.get("carFlag").isEmpty()) c.addProperty("carFlag", carsOf(s(u, "userNo")).isEmpty() ? "1" : "0");
			db.getAsJsonArray("cars").add(c);
			return ok(s(c, "id"), "myCarId", s(c, "id"));
		}, "myCar/addCarV2");
		reg(r -> {
			JsonObject c = car(r.get("myCarId"));
			if (c == null || (!r.get("userNo").isEmpty() && !s(c, "userNo").equals(r.get("userNo")))) return fail("车辆不存在");
			String plate = r.get("carNo").toUpperCase(Locale.ROOT);
			for (JsonObject o : carsOf(s(c, "userNo"))) {
				if (o != c && s(o, "carNo").equals(plate)) return fail("该车辆已添加");
			}
			for (String f : CAR_FIELDS) {
				if (r.p.containsKey(f)) c.addProperty(f, f.equals("carNo") ? plate : r.get(f));
			}
			return ok(s(c, "id"), "myCarId", s(c, "id"));
		}, "myCar/editCarV2");
		reg(r -> {
			JsonObject c = car(r.get("myCarId"));
			if (c == null) return fail("车辆不存在");
			remove("cars", c);
			return ok("删除成功");
		}, "myCar/deleteMyCar");
		reg(r -> {
			JsonObject c = car(r.get("myCarId"));
			if (c == null) return fail("车辆不存在");
			if (s(c, "classNo").isEmpty() && s(c, "engineNo").isEmpty()) return fail("请先完善车架号或发动机号");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject v : vios(s(c, "carNo"))) l.add(copy(v, "id", "act", "area", "code", "date", "fen", "handled", "paystatus", "money"));
			return ok(s(db, "serviceFee"), "mycarVioList", array(l));
		}, "myCar/queryV");
		reg(r -> {
			String id = r.get("carVioId");
			JsonObject c = car(id);
			String plate = c != null ? s(c, "carNo") : plateOf(id);
			if (plate.isEmpty()) return fail("违章信息不存在");
			int n = 0;
			for (JsonObject v : vios(plate)) n += openVio(v) ? 1 : 0;
			return ok("", "carViolationInfo", obj("hphm", plate, "carVioId", id, "wzsum", String.valueOf(n)));
		}, "carViolation/showCarVioDetail");
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : carsOf(r.get("userNo"))) {
				JsonObject o = carOut(c);
				l.add(obj("hphm", s(c, "carNo"), "carVioId", s(c, "id"), "wzsum", s(o, "wzSum")));
			}
			return ok("", "cvsList", array(l));
		}, "carViolation/showCarViolations");

		// insurance and inspection dates
		reg(r -> {
			JsonObject c = null;
			for (JsonObject o : carsOf(r.get("userNo"))) {
				if (s(o, "carNo").equals(r.get("carNo"))) c = o;
			}
			if (c == null) return fail("车辆不存在");
			for (String f : new String[] { "JHandleTime", "JRemindTime", "SHandleTime", "SRemindTime", "company", "insuranceMoney" }) {
				c.addProperty(f, r.get(f));
			}
			return ok("保存成功");
		}, "yearInspection/createYearInspection", "yearInspection/updateYearInspection");
		reg(r -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : carsOf(r.get("userNo"))) {
				if (s(c, "carNo").equals(r.get("carNo")) && !s(c, "JHandleTime").isEmpty()) {
					a.add(obj("HTime", s(c, "JHandleTime"), "RTime", s(c, "JRemindTime")));
					a.add(obj("HTime", s(c, "SHandleTime"), "RTime", s(c, "SRemindTime"), "company", s(c, "company"), "insuranceMoney",
							s(c, "insuranceMoney")));
				}
			}
			return ok("", "yearInspection", a);
		}, "yearInspection/editDetail", "yearInspection/yearInspectionDetail");

		// cities, areas, violation offices
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : all("cities")) l.add(copy(c, "id", "city", "fl", "pre", "py"));
			return ok("", "cityList", array(l));
		}, "common/getCityList");
		reg(r -> {
			JsonObject c = city(r.get("cityName"));
			if (c == null) return fail("暂不支持该城市");
			return ok(s(c, "id"), "CityArea", c.getAsJsonArray("areas").deepCopy());
		}, "common/getAreaList");
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>(), inCity = new ArrayList<JsonObject>();
			for (JsonObject o : all("offices")) {
				if (!s(o, "cityId").equals(r.get("cityId"))) continue;
				JsonObject p = copy(o, "handleAdress", "handleAdressName", "handleAdressPhone");
				p.add("lat", o.get("lat"));
				p.add("lng", o.get("lng"));
				p.addProperty("distance", distance(r, o.get("lat").getAsDouble(), o.get("lng").getAsDouble()));
				inCity.add(p);
				if (r.get("cityAreaId").isEmpty() || r.get("cityAreaId").equals("null") || s(o, "areaId").equals(r.get("cityAreaId"))) l.add(p);
			}
			return ok("", "ViolationHandleAdress", array(pageFrom1(l, r)), "ViolationHandleAdressL", array(inCity));
		}, "wz/violationHandleAdress");

		// violation orders
		reg(r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String plate = "";
			for (String id : r.get("idArray").split("\\$")) {
				JsonObject v = vio(id);
				if (v == null) continue;
				plate = plateOf(id);
				rows.add(obj("detail", s(v, "act"), "adress", s(v, "area"), "time", s(v, "date"), "money", s(v, "money")));
			}
			if (rows.isEmpty()) return fail("违章记录不存在");
			return ok("", "violationByIds", obj("orderssum", String.valueOf(rows.size()), "hphm", plate, "violationOrders", array(rows)));
		}, "wz/findByIds");
		reg(StandInServer::createOrder, "orders/createOrder");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			JsonObject out = copy(o, "goodsAmount", "couponsUsedinfo", "fees", "orderNo", "createTime", "status", "orderDetail", "payType",
					"payTime");
			out.addProperty("orderAmount", d(s(o, "orderAmount")));
			return ok("", "orderAgentDetail", out);
		}, "orders/orderAgentDetail");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			JsonObject out = copy(o, "orderAmount", "goodsAmount", "carType", "phoneNo", "orderNo", "cardName", "oilCardNo", "createTime",
					"couponsUsedinfo", "status");
			// an unpaid order that the wallet paid in part shows (and the app then charges) only the rest
			if (s(o, "status").equals("1")) out.addProperty("orderAmount", money(d(s(o, "orderAmount")) - d(s(o, "walletPaid"))));
			return ok("", "orderRechargeDetail", out);
		}, "orders/orderRechargeDetail");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			if (!s(o, "status").equals("1")) return fail("订单当前状态不能关闭");
			if (d(s(o, "walletPaid")) > 0) {
				JsonObject u = find("users", "userNo", s(o, "userNo"));
				u.addProperty("balance", money(d(s(u, "balance")) + d(s(o, "walletPaid"))));
				record(u, "+", d(s(o, "walletPaid")), business(o) + "退款");
				o.addProperty("walletPaid", "0");
			}
			o.addProperty("status", "0");
			setVios(o, "0");
			JsonObject c = find("coupons", "id", s(o, "couponsId"));
			if (c != null) c.addProperty("status", "未使用");
			return ok("订单已关闭");
		}, "orders/orderClose");
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : all("orders")) {
				if (s(o, "userNo").equals(r.get("userNo")) && !s(o, "orderType").equals("3")) {
					l.add(0, obj("money", s(o, "orderAmount"), "number", s(o, "number"), "time", s(o, "createTime"), "status",
							s(o, "status"), "orderNo", s(o, "orderNo"), "type", s(o, "orderType"), "detail", s(o, "detail")));
				}
			}
			return ok(String.valueOf(l.size()), "orderList", array(pageFrom1(l, r)));
		}, "orders/orderListV");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			return ok("", "certificateList", array(Arrays.asList(obj("type", "4", "path", s(o, "runImageFile")),
					obj("type", "5", "path", s(o, "driverImageFile")))));
		}, "orders/certificateDetail");
		reg(StandInServer::upload, "certificateUpload.s", "upload.s");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			if (r.get("runImageFile").isEmpty() || r.get("driverImageFile").isEmpty()) return fail("请上传行驶证和驾驶证照片");
			if (!s(o, "status").equals("2") && !s(o, "status").equals("3")) return fail("订单当前状态不能提交证件");
			o.addProperty("runImageFile", r.get("runImageFile"));
			o.addProperty("driverImageFile", r.get("driverImageFile"));
			o.addProperty("status", "3");
			setVios(o, "3");
			return ok(s(o, "number"));
		}, "orders/subCertificate");
		reg(r -> {
			JsonObject u = user(r), o = order(r);
			if (u == null) return fail("请先登录");
			if (o == null || !s(o, "userNo").equals(s(u, "userNo"))) return fail("订单不存在");
			if (s(o, "orderType").equals("3")) return fail("充值订单不能用钱包支付");
			if (!s(o, "status").equals("1")) return fail("订单当前状态不能支付");
			if (s(u, "payPwd").isEmpty()) return fail("请先设置支付密码");
			if (!s(u, "payPwd").equals(r.get("payPwd"))) return fail("支付密码错误");
			double due = d(s(o, "orderAmount")) - d(s(o, "walletPaid"));
			String asked = r.get("amount");
			double v = asked.isEmpty() ? due : Math.min(d(asked), due);
			double bal = d(s(u, "balance"));
			if (v <= 0 || bal + 1e-9 < v) return fail("钱包余额不足");
			u.addProperty("balance", money(bal - v));
			record(u, "-", v, business(o));
			o.addProperty("walletPaid", money(d(s(o, "walletPaid")) + v));
			if (v + 1e-9 >= due) {
				paid(o, "钱包支付");
				return ok("支付成功", "balance", s(u, "balance"));
			}
			return ok("钱包已支付" + money(v) + "元", "balance", s(u, "balance"), "other", money(due - v));
		}, "orders/walletPay");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			if (!s(o, "status").equals("1")) return fail("订单当前状态不能支付");
			return ok("wx" + s(o, "orderNo"), "orderNo", s(o, "orderNo"),
					"money", money(d(s(o, "orderAmount")) - d(s(o, "walletPaid"))));
		}, "pay/wxpay");
		reg(r -> {
			JsonObject o = order(r);
			if (o == null) return fail("订单不存在");
			if (!s(o, "status").equals("1")) return fail("订单当前状态不能支付");
			String ch = r.get("channel").toLowerCase(Locale.ROOT);
			paid(o, ch.contains("ali") ? "支付宝" : ch.contains("w") ? "微信支付" : r.get("channel"));
			System.out.println("[standin] order " + s(o, "orderNo") + " paid by " + r.get("channel") + " " + r.get("amount"));
			return ok("支付成功", "orderNo", s(o, "orderNo"));
		}, "standin/paid");

		// oil cards
		reg(r -> {
			JsonObject u = user(r);
			JsonObject oil = db.getAsJsonObject("oil").deepCopy();
			oil.add("SHOilCardinfo", u != null && u.has("SHOilCardinfo") ? u.get("SHOilCardinfo").deepCopy() : new JsonArray());
			oil.add("SYOilCardinfo", u != null && u.has("SYOilCardinfo") ? u.get("SYOilCardinfo").deepCopy() : new JsonArray());
			JsonObject c = city(r.get("city"));
			oil.addProperty("city", c != null ? s(c, "city") : r.get("city"));
			return ok("", "oilRecharge", oil);
		}, "cnoil/oilRechargeV");

		// wallet
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			JsonObject w = obj("YNloginPwd", s(u, "password").isEmpty() ? 0 : 1, "balance", s(u, "balance"), "coupons",
					String.valueOf(coupons(s(u, "userNo"), null, -1, true).size()), "pwdstatus", s(u, "payPwd").isEmpty() ? "0" : "1",
					"userScore", s(u, "score"), "Lv", s(u, "lv"));
			return ok("", "mywalletIni", w);
		}, "myWallet/walletIniV");
		reg(r -> {
			JsonObject u = user(r);
			return u == null ? fail("请先登录") : ok(s(u, "balance"));
		}, "myWallet/balance");
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : all("records")) {
				if (s(c, "userNo").equals(s(u, "userNo"))) l.add(0, copy(c, "consumeTime", "consumerAmount", "consumerType"));
			}
			return ok("", "myConsumer", obj("Consumer", array(pageOffset(l, r)), "balance", s(u, "balance"), "pwdStatus",
					s(u, "payPwd").isEmpty() ? "0" : "1"));
		}, "myWallet/consumerRecord");
		reg(r -> user(r) == null ? fail("请先登录")
				: ok(s(db, "couponHelp"), "myCoupons", array(pageFrom1(coupons(r.get("userNo"), null, -1, false), r))),
				"myWallet/couponsDetailV");
		reg(r -> {
			if (user(r) == null) return fail("请先登录");
			String money = r.get("orderMoney");
			List<JsonObject> l = coupons(r.get("userNo"), r.get("discountType").isEmpty() ? null : r.get("discountType"),
					money.isEmpty() ? -1 : d(money), true);
			return ok(String.valueOf(l.size()), "myCoupons", array(pageFrom1(l, r)));
		}, "myWallet/myCouponsType");
		reg(r -> codeOk(r, r.get("userAccount")) ? ok("验证成功") : fail("验证码错误"), "myWallet/equalsPhoneCode");
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			if (!r.get("payPwd").matches("\\d{6}")) return fail("支付密码须为6位数字");
			u.addProperty("payPwd", r.get("payPwd"));
			return ok("设置成功");
		}, "myWallet/setPayPwd");
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			if (s(u, "payPwd").isEmpty()) return fail("尚未设置支付密码");
			return s(u, "payPwd").equals(r.get("payPwd")) ? ok("验证成功") : fail("支付密码错误");
		}, "myWallet/equalsPayPwd");

		// home: menus, banners, welcome ad, share data, update check
		reg(r -> ok(FILES + "menu/", "menuFlag", s(db, "menuFlag"), "appmenus", db.getAsJsonArray("menus").deepCopy()), "menu/memuHome");
		reg(r -> ok("", "images", db.getAsJsonArray("banners").deepCopy()), "menu/ImgHome");
		reg(r -> ok("", "welcomeImg", db.getAsJsonArray("welcome").deepCopy()), "menu/welcomeImg");
		reg(r -> {
			String type = r.get("dataType");
			JsonObject cfg = type.isEmpty() || type.equals("1") ? db.getAsJsonObject("update").deepCopy() : share(type);
			if (cfg == null) return fail("没有该配置");
			return ok("", "dataConfig", cfg.toString(), "dataConfigJson", cfg);
		}, "dataConfig/dataDetail");

		// weather and plate limits
		reg(r -> {
			JsonObject c = city(r.get("cityName"));
			if (c == null) return fail("暂不支持该城市");
			LocalDate t = LocalDate.now();
			JsonObject w = weatherOf(c, t);
			JsonObject home = copy(w, "temperature", "washIndex", "airQuality", "weather", "wind", "temp");
			home.addProperty("date", t.getMonthValue() + "月" + t.getDayOfMonth() + "日");
			home.addProperty("xianXin", limitOf(c, t));
			home.addProperty("week", WEEK[t.getDayOfWeek().getValue() % 7]);
			home.addProperty("weatherImg", s(w, "weatherImg") + ".png");
			return ok(FILES + "weather/", "weatherHome", home);
		}, "weatherandxianxin/weatherHomeV");
		reg(r -> {
			JsonObject c = city(r.get("cityName"));
			if (c == null) return fail("暂不支持该城市");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int k = 0; k < 6; k++) {
				LocalDate t = LocalDate.now().plusDays(k);
				JsonObject f = copy(weatherOf(c, t), "temperature", "weather", "weatherImg", "wind");
				f.addProperty("date", t.format(DateTimeFormatter.BASIC_ISO_DATE));
				f.addProperty("week", WEEK[t.getDayOfWeek().getValue() % 7]);
				f.addProperty("xianxin", limitOf(c, t).replace("/", ","));
				l.add(f);
			}
			return ok(FILES + "weather/", "future", array(l));
		}, "weatherandxianxin/weatherAndXianxinV");
		reg(r -> {
			JsonObject c = city(r.get("cityName"));
			if (c == null) return fail("暂不支持该城市");
			LocalDate t = LocalDate.now();
			JsonObject w = weatherOf(c, t);
			boolean limit = r.get("configtype").equals("3");
			String content = limit ? s(c, "city") + "今日限行：" + limitOf(c, t)
					: s(c, "city") + "今日" + s(w, "weather") + "，" + s(w, "temperature");
			return ok("", "dataConfigJson", obj("title", s(c, "city") + (limit ? "限行" : "天气"), "url",
					FILES + "share/" + (limit ? "limit" : "weather") + ".html?city=" + s(c, "id"), "content", content, "imageUrl",
					FILES + "weather/" + s(w, "weatherImg") + ".png"));
		}, "weatherandxianxin/weatherShare");
		reg(r -> {
			JsonObject c = city(r.get("cityName"));
			if (c == null) return fail("暂不支持该城市");
			LocalDate t = LocalDate.now();
			List<JsonObject> days = new ArrayList<JsonObject>(), cars = new ArrayList<JsonObject>();
			for (int k = 0; k < 7; k++) {
				LocalDate d = t.plusDays(k);
				days.add(obj("limitStr", limitOf(c, d), "dateStr", d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + WEEK[d.getDayOfWeek().getValue() % 7]));
			}
			for (JsonObject car : carsOf(r.get("userNo"))) {
				cars.add(obj("carNo", s(car, "carNo"), "limitFlag", limited(s(car, "carNo"), limitOf(c, t)) ? "1" : "0"));
			}
			return ok("", "xianxinList", obj("limitDate", array(days), "limitMyCar", array(cars), "limitUrl",
					FILES + "pages/limit-" + s(c, "py").toLowerCase(Locale.ROOT) + ".html"));
		}, "xianxin/query");

		// news
		reg(r -> {
			String partner = r.get("PartnerNo");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : all("news")) {
				if (partner.isEmpty() || s(n, "partnerNo").equals(partner)) {
					JsonObject o = copy(n, "title", "summary", "updateTime");
					o.add("newsId", n.get("newsId"));
					l.add(o);
				}
			}
			List<JsonObject> p = pageOffset(l, r);
			return p.isEmpty() ? reply("0", "暂无资讯", "newsList", new JsonArray()) : ok("", "newsList", array(p));
		}, "news/showNewsInfoLsV");
		reg(r -> {
			JsonObject n = find("news", "newsId", r.get("newsId"));
			return n == null ? fail("资讯不存在") : ok("", "news", copy(n, "title", "content", "updateTime"));
		}, "news/showNewsDetail");

		// maintenance partners and appointments
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : all("cities")) {
				if (find("partners", "cityId", s(c, "id")) != null) l.add(obj("cityName", s(c, "city"), "cityId", i(s(c, "id"))));
			}
			return ok("", "supportCity", array(l));
		}, "appointment/showSupportCity");
		reg(r -> {
			String brand = r.get("carBrand"), area = r.get("cityAreaId");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : all("partners")) {
				if (!s(p, "cityId").equals(r.get("cityId")) || !(area.isEmpty() || s(p, "areaId").equals(area))) continue;
				if (!brand.isEmpty() && !s(p, "brands").isEmpty() && !s(p, "brands").contains(brand)) continue;
				String[] ll = s(p, "partnerLocation").split(",");
				JsonObject o = copy(p, "addr", "partnerName", "partnerNo", "partnerLogoImages", "flag");
				o.addProperty("distance", ll.length == 2 ? distance(r, d(ll[0]), d(ll[1])) : "");
				l.add(o);
			}
			Collections.sort(l, (a, b) -> Double.compare(d(s(a, "distance").replace("km", "")), d(s(b, "distance").replace("km", ""))));
			int from = Math.max(1, i(r.get("startIndex"))), to = i(r.get("pagesize"));
			List<JsonObject> p = page(l, from - 1, to >= from ? to - from + 1 : 5);
			return p.isEmpty() ? reply("0", "暂无数据", "partnerlist", new JsonArray()) : ok("", "partnerlist", array(p));
		}, "appointment/showPartnerCompanyListV");
		reg(r -> {
			JsonObject p = find("partners", "partnerNo", r.get("PartnerNo"));
			return p == null ? fail("商家不存在")
					: ok("", "parner", copy(p, "ImgUrl", "telPhone", "partnerLocation", "addr", "partnerName", "time"));
		}, "appointment/showPartnerImgV");
		reg(r -> {
			JsonObject u = user(r), p = find("partners", "partnerNo", r.get("PartnerNo"));
			if (u == null) return fail("请先登录");
			if (p == null) return fail("商家不存在");
			LocalDate day = date(r.get("appointTime"));
			if (day == null || !day.isAfter(LocalDate.now())) return fail("预约日期须晚于今天");
			JsonObject a = obj("appointId", id(2000), "userNo", s(u, "userNo"), "partnerNo", s(p, "partnerNo"), "carNo", r.get("carNo"),
					"carBrand", r.get("carBrand"), "appointTime", day.toString(), "appiontmentTime", r.get("appiontmentTime"), "remarks",
					r.get("remarks"), "appointStatus", "0");
			db.getAsJsonArray("appointments").add(a);
			for (JsonObject c : carsOf(s(u, "userNo"))) {
				if (s(c, "carNo").equals(r.get("carNo"))) c.addProperty("latestAppointTime", day.toString());
			}
			push(s(u, "userNo"), "2", "预约已提交", s(p, "partnerName") + " " + day + " " + r.get("appiontmentTime"), s(a, "appointId"));
			return ok(s(a, "appointId"));
		}, "appointment/addAppointmentV1");
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : all("appointments")) {
				if (!s(a, "userNo").equals(r.get("userNo"))) continue;
				JsonObject o = copy(a, "appointId", "appointTime", "appointStatus", "carNo");
				o.addProperty("partnerName", s(find("partners", "partnerNo", s(a, "partnerNo")), "partnerName"));
				l.add(0, o);
			}
			List<JsonObject> p = pageOffset(l, r);
			return p.isEmpty() ? reply("0", "暂无预约", "appointSummary", new JsonArray()) : ok("", "appointSummary", array(p));
		}, "appointment/showAppointmentListV");
		reg(r -> {
			JsonObject a = find("appointments", "appointId", r.get("appointId"));
			if (a == null) return fail("预约不存在");
			JsonObject o = copy(a, "carBrand", "remarks", "carNo");
			o.addProperty("partnerName", s(find("partners", "partnerNo", s(a, "partnerNo")), "partnerName"));
			o.addProperty("appointTime", (s(a, "appointTime") + " " + s(a, "appiontmentTime")).trim());
			o.addProperty("phoneNo", s(find("users", "userNo", s(a, "userNo")), "phone"));
			o.addProperty("appointStatus", i(s(a, "appointStatus")));
			return ok("", "appointmentShow", o);
		}, "appointment/showAppointmentDetail");
		reg(r -> {
			JsonObject a = find("appointments", "appointId", r.get("appointId"));
			if (a == null) return fail("预约不存在");
			remove("appointments", a);
			return ok("删除成功");
		}, "appointment/deleteAppointment");

		// consultations
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject q : all("questions")) {
				if (s(q, "userNo").equals(r.get("userNo"))) l.add(0, questionOut(q));
			}
			return l.isEmpty() ? reply("0", "暂无咨询", "questionList", new JsonArray()) : ok("", "questionList", array(l));
		}, "consult/questions");
		reg(r -> {
			JsonObject q = find("questions", "questionId", r.get("questionId"));
			return q == null ? fail("咨询不存在") : detail(q);
		}, "consult/detail");
		reg(r -> {
			JsonObject u = user(r);
			if (u == null) return fail("请先登录");
			String text = r.get("questionDescription");
			if (text.isEmpty()) return fail("请输入咨询内容");
			String type = r.get("questionType").matches("[123]") ? r.get("questionType") : "1";
			JsonObject q = obj("questionId", id(2000), "userNo", s(u, "userNo"), "questionType", type, "questionDescription", text,
					"createTime", now(), "questionFlag", "0", "replies", new JsonArray());
			db.getAsJsonArray("questions").add(q);
			return ok(s(q, "questionId"), "questionId", s(q, "questionId"));
		}, "consult/ask");
		reg(r -> {
			JsonObject q = find("questions", "questionId", r.get("questionId"));
			if (q == null) return fail("咨询不存在");
			String content = r.get("replyContent");
			if (content.isEmpty()) return fail("回复内容不能为空");
			String flag = r.get("replyFlag").matches("[012]") ? r.get("replyFlag") : "0";
			addReply(q, "1", s(find("users", "userNo", s(q, "userNo")), "phone"), content, flag, r.get("voiceTimeLong"));
			return detail(q);
		}, "consult/sendReplyContent");
		reg(r -> {
			JsonObject q = find("questions", "questionId", r.get("questionId"));
			if (q == null) return fail("咨询不存在");
			remove("questions", q);
			return ok("删除成功");
		}, "consult/delete");

		// push messages
		reg(r -> {
			Map<String, JsonObject> byType = new LinkedHashMap<String, JsonObject>();
			for (JsonObject m : pushes(r.get("userNo"), null)) {
				JsonObject row = byType.get(s(m, "msgType"));
				if (row == null) {
					byType.put(s(m, "msgType"), row = copy(m, "msgSummary", "msgTitle", "msgType", "pushMsgId", "readFlag", "extFlag", "sTime"));
				}
				if (s(m, "readFlag").equals("0")) row.addProperty("readFlag", "0");
			}
			return ok("", "pushMsgList", array(new ArrayList<JsonObject>(byType.values())));
		}, "push/showPushMsgType");
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : pushes(r.get("userNo"), r.get("msgType"))) {
				l.add(copy(m, "msgSummary", "msgTitle", "msgType", "pushMsgId", "readFlag", "extFlag", "sTime"));
			}
			int start = Math.max(0, i(r.get("startIndex")));
			return ok(String.valueOf(l.size()), "pushMsgList", array(page(l, start, i(r.get("pageSize")))));
		}, "push/showPushMsgHis");
		reg(r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : pushes(r.get("userNo"), null)) {
				String ext = s(m, "extFlag");
				l.add(obj("msgTitle", s(m, "msgTitle"), "sendTime", s(m, "sTime"), "msgFlag", ext.matches("\\d{1,9}") ? i(ext)
						: i(s(m, "pushMsgId")), "msgType", i(s(m, "msgType")), "msgSummary", s(m, "msgSummary")));
			}
			return ok(String.valueOf(l.size()), "pushMsgList", array(pageFrom1(l, r)));
		}, "push/showPushMsgList");
		reg(r -> {
			for (JsonObject m : pushes(r.get("userNo"), r.get("msgType").isEmpty() ? null : r.get("msgType"))) m.addProperty("readFlag", "1");
			return ok("");
		}, "push/updateUnreadPushMsgType", "push/updateUnreadPushMsg");
		reg(r -> {
			int n = 0;
			for (JsonObject m : pushes(r.get("userNo"), null)) n += s(m, "readFlag").equals("0") ? 1 : 0;
			return ok(String.valueOf(n));
		}, "push/isHaveUnreadPushMsg");

		// feedback, rescue
		reg(r -> {
			if (r.get("content").isEmpty()) return fail("请输入意见内容");
			if (!db.has("advice")) db.add("advice", new JsonArray());
			db.getAsJsonArray("advice").add(obj("userNo", r.get("userNo"), "phoneNo", r.get("phoneNo"), "content", r.get("content"),
					"time", now()));
			return ok("提交成功");
		}, "advice/addAdvice");
		reg(r -> {
			if (!db.has("rescues")) db.add("rescues", new JsonArray());
			db.getAsJsonArray("rescues").add(obj("userNo", r.get("userNo"), "province", r.get("province"), "city", r.get("city"),
					"adressDetail", r.get("adressDetail"), "lat", r.get("lat"), "lng", r.get("lng"), "time", now()));
			return ok("救援信息已提交");
		}, "carrescueinfo/addCarrescue");
	}
}
