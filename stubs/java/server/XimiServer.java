// Stands in for the app's backend (the PHP site behind utils.DemoApi) and for its Qiniu cloud storage:
// every endpoint over records kept in memory, seeded from seed.json. Run alone: server.XimiServer [port]
package server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("unchecked")
public class XimiServer {
	public static int port;
	public static String base;
	private static HttpServer http;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static final Random RANDOM = new Random();
	private static final long[] PHASES = { 0, 1, 3, 7, 14, 30, 45, 60, 90, 180 };
	private static Map<String, List<Map<String, Object>>> db;
	private static Map<String, byte[]> files;
	private static String version, secret;
	private static List<String> costIcons;
	private static int ids;

	interface Handler {
		Object run(Req r) throws Exception;
	}

	/** A request: path, method, parameters (query, urlencoded or multipart form) and uploaded files. */
	static class Req {
		String method, path;
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> f = new HashMap<>();
		Map<String, String> names = new HashMap<>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		boolean has(String k) {
			return p.containsKey(k);
		}
	}

	/** An answer with another status than 200. */
	record Out(int code, Object body) {
	}

	public static synchronized String start(int p) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
		port = http.getAddress().getPort();
		base = "http://127.0.0.1:" + port + "/";
		load();
		http.createContext("/", XimiServer::handle);
		http.start();
		return base;
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	public static void main(String[] a) throws IOException {
		System.out.println("XiMi server at " + start(a.length > 0 ? Integer.parseInt(a[0]) : 8686));
	}

	private static void load() throws IOException {
		db = new HashMap<>();
		files = new HashMap<>();
		ids = 100;
		secret = Long.toHexString(RANDOM.nextLong());
		String text;
		try (InputStream in = XimiServer.class.getResourceAsStream("seed.json")) {
			text = new String(in.readAllBytes(), UTF_8).replace("{base}", base);
		}
		Map<String, Object> seed = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
		version = (String) seed.remove("version");
		costIcons = (List<String>) seed.remove("costicons");
		((Map<String, String>) seed.remove("files")).forEach((k, v) -> files.put(k, Base64.getDecoder().decode(v)));
		seed.forEach((k, v) -> t(k).addAll((List<Map<String, Object>>) v));
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Req r = parse(ex);
			Object out;
			if (r.path.equals("index.php")) {
				Handler h = ROUTES.get(r.s("m") + "/" + r.s("a"));
				out = h == null ? null : h.run(r);
			} else if (r.path.equals("laohuangli/d"))
				out = huangli(r.s("date"));
			else if (r.path.equals("qiniu") && r.method.equals("POST")) {
				out = qiniu(r);
				ex.getResponseHeaders().add("X-Reqid", Long.toHexString(RANDOM.nextLong()));
			} else if (r.path.equals("download/ximi.apk")) {
				File apk = new File(System.getProperty("ximi.apk", "ximi.apk"));
				out = apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
			} else
				out = files.containsKey(r.path) ? files.get(r.path) : files.get(r.path.replaceAll("-cc$", ""));
			if (out instanceof Out o) {
				code = o.code;
				out = o.body;
			}
			if (out == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				body = "not found".getBytes(UTF_8);
			} else if (out instanceof byte[] b) {
				String guess = URLConnection.guessContentTypeFromName(r.path);
				type = guess == null ? "application/octet-stream" : guess;
				body = b;
			} else if (out instanceof String s) {
				type = "text/html; charset=utf-8";
				body = s.getBytes(UTF_8);
			} else
				body = GSON.toJson(out).getBytes(UTF_8);
		} catch (Exception e) {
			code = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		URI u = ex.getRequestURI();
		r.path = u.getPath().substring(1);
		form(u.getRawQuery(), r.p);
		byte[] b = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(b, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
		else
			form(new String(b, UTF_8), r.p);
		return r;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void multipart(byte[] b, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(ISO_8859_1);
		for (int i = indexOf(b, sep, 0), next; i >= 0; i = next) {
			int start = i + sep.length + 2;
			next = indexOf(b, sep, start);
			int head = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next)
				return;
			String h = new String(b, start, head - start, UTF_8), name = attr(h, "name"), file = attr(h, "filename");
			byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
			if (file == null)
				r.p.put(name, new String(data, UTF_8));
			else {
				r.f.put(name, data);
				r.names.put(name, file);
			}
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- records

	private static List<Map<String, Object>> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	private static boolean match(Map<String, Object> rec, Object[] kv) {
		for (int i = 0; i < kv.length; i += 2)
			if (!String.valueOf(kv[i + 1]).equals(String.valueOf(rec.get(kv[i]))))
				return false;
		return true;
	}

	private static List<Map<String, Object>> find(String table, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> rec : t(table))
			if (match(rec, kv))
				out.add(rec);
		return out;
	}

	private static Map<String, Object> one(String table, Object... kv) {
		List<Map<String, Object>> l = find(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	private static Map<String, Object> add(String table, Object... kv) {
		Map<String, Object> rec = m("id", String.valueOf(++ids));
		rec.putAll(m(kv));
		t(table).add(rec);
		return rec;
	}

	private static int del(String table, Object... kv) {
		int n = t(table).size();
		t(table).removeIf(rec -> match(rec, kv));
		return n - t(table).size();
	}

	/** Copies the request's fields that are present into the record. */
	private static Map<String, Object> copy(Map<String, Object> rec, Req r, String... keys) {
		for (String k : keys)
			if (r.has(k))
				rec.put(k, r.s(k));
		return rec;
	}

	/** Keeps an uploaded file and puts its path (under base) into the record. */
	private static void putFile(Map<String, Object> rec, String key, Req r, String field) {
		if (r.f.containsKey(field))
			rec.put(key, save(r, field));
	}

	private static String save(Req r, String field) {
		String name = r.names.get(field), path = "uploads/" + (++ids) + name.replaceAll("^.*?(\\.\\w+)?$", "$1");
		files.put(path, r.f.get(field));
		return path;
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			out.put((String) kv[i], kv[i + 1]);
		return out;
	}

	private static Map<String, Object> user(String mobile) {
		return one("users", "mobile", mobile);
	}

	private static String name(Map<String, Object> u) {
		String n = str(u.get("username"));
		return n.isEmpty() ? str(u.get("mobile")) : n;
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static int toInt(Object o) {
		try {
			return Integer.parseInt(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String secs() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static void on(String route, Handler h) {
		ROUTES.put(route, h);
	}

	// ---------------------------------------------------------------- account and profile

	static {
		on("User/getNum", r -> code(r.s("mobile"), false));
		on("User/reGetNum", r -> code(r.s("mobile"), true));
		on("User/register", r -> {
			String mobile = r.s("mobile");
			if (user(mobile) != null)
				return m("success", 0, "Content", "该手机号已注册");
			if (r.s("pwd").isEmpty())
				return m("success", 0, "Content", "密码不能为空");
			if (del("codes", "mobile", mobile, "mobile_code", r.s("mobile_code")) == 0)
				return m("success", 0, "Content", "验证码不正确，请重新输入！");
			Map<String, Object> u = add("users", "mobile", mobile, "pwd", r.s("pwd"), "province", r.s("province"), "area",
					r.s("area"), "weddingtime", r.s("weddingdate"), "username", "", "sex", "1", "title", "", "isbinding", "0");
			u.put("xfjid", u.get("id"));
			return m("success", 1, "Content", "注册成功");
		});
		on("User/login", r -> {
			Map<String, Object> u = user(r.s("mobile"));
			if (u == null)
				return m("success", "0", "Content", "该用户不存在");
			if (!u.get("pwd").equals(r.s("pwd")))
				return m("success", "2", "Content", "密码错误");
			return m("success", "1", "Content", "登录成功", "message", "登录成功");
		});
		on("User/resetPwd", r -> {
			Map<String, Object> u = user(r.s("mobile"));
			if (u == null)
				return m("success", 0, "Content", "该用户不存在");
			if (del("codes", "mobile", r.s("mobile"), "mobile_code", r.s("mobile_code")) == 0)
				return m("success", 0, "Content", "验证码不正确，请重新输入！");
			u.put("pwd", r.s("pwd"));
			return m("success", 1, "Content", "重置密码成功");
		});
		on("User/modifyPwd", r -> {
			Map<String, Object> u = user(r.s("mobile"));
			if (u == null || !u.get("pwd").equals(r.s("oldpwd")))
				return m("success", "1", "Content", "密码不正确");
			if (r.s("oldpwd").equals(r.s("newpwd")))
				return m("success", "3", "Content", "老密码和新密码不能相同");
			u.put("pwd", r.s("newpwd"));
			return m("success", "2", "Content", "修改完成");
		});
		on("User/info", r -> {
			Map<String, Object> u = user(r.s("phone"));
			if (u == null)
				return m("success", "0", "Content", "该用户不存在");
			Map<String, Object> x = new LinkedHashMap<>(u), o = user(str(u.get("bindingaccount")));
			x.remove("pwd");
			x.put("phone", u.get("mobile"));
			x.put("uidphone", u.get("mobile"));
			x.put("nicheng", u.get("username"));
			if (o != null) {
				x.put("bindingname", name(o));
				x.put("othericon", o.get("pic"));
			}
			x.put("mobaninfo", one("templates", "mobanid", u.get("mobanid")));
			// the answer to my binding request (refused, accepted, cancelled) is told once
			String sorts = str(u.get("sorts"));
			if (sorts.equals("0") || sorts.equals("1") || sorts.equals("3")) {
				u.put("sorts", "");
				if (sorts.equals("0"))
					u.put("bindingaccount", "");
			}
			return m("xfj", x);
		});
		on("User/saveInfo", r -> {
			Map<String, Object> u = user(r.s("phone"));
			if (u == null)
				return m("fruit", "0", "Content", "该用户不存在");
			putFile(u, "groupphoto", r, "groupphoto");
			putFile(u, "music", r, "bgmusic");
			copy(u, r, "bgmusicname");
			if (r.has("lovedate"))
				u.put("time", r.s("lovedate").length() == 10 ? r.s("lovedate") + " 00:00:00" : r.s("lovedate"));
			if (r.has("weddingdate"))
				u.put("weddingtime", r.s("weddingdate"));
			if (r.has("happinesstitle"))
				u.put("title", r.s("happinesstitle"));
			return m("fruit", "1", "Content", "上传成功");
		});
		on("User/modifyInfo", r -> {
			Map<String, Object> u = user(r.s("phone"));
			if (u == null)
				return m("fruit", "0", "Content", "该用户不存在");
			putFile(u, "pic", r, "usericon");
			copy(u, r, "username", "sex");
			return m("fruit", "1", "Content", "修改成功");
		});
		on("User/modifyImg", r -> {
			Map<String, Object> u = user(r.s("phone"));
			if (u == null || !r.f.containsKey("headimg"))
				return m("fruit", "0", "Content", "修改失败");
			putFile(u, "pic", r, "headimg");
			return m("fruit", "1", "Content", "修改成功");
		});
		on("User/binding", r -> {
			Map<String, Object> me = user(r.s("phone"));
			if (me == null)
				return m("fruit", "0");
			if (r.s("sorts").equals("2")) {
				String to = r.s("phone2");
				Map<String, Object> o = user(to);
				String c = to.equals(me.get("mobile")) ? "5" : "1".equals(me.get("isbinding")) ? "2" : o == null ? "4"
						: "1".equals(o.get("isbinding")) ? "3" : "2".equals(o.get("sorts")) || "2".equals(o.get("sorts2")) ? "7" : "1";
				if (c.equals("1")) {
					cancel(me);
					me.put("sorts", "2");
					me.put("bindingaccount", to);
					o.put("sorts2", "2");
					o.put("bindingaccount", me.get("mobile"));
				}
				return m("fruit", c);
			}
			if (r.s("sorts").equals("3"))
				return m("fruit", cancel(me) ? "1" : "0");
			Map<String, Object> o = user(str(me.get("bindingaccount")));
			if (!"2".equals(me.get("sorts2")) || o == null)
				return m("fruit", "0");
			me.put("sorts2", "1");
			me.put("isbinding", "1");
			o.put("sorts", "1");
			o.put("isbinding", "1");
			return m("fruit", "1");
		});
		on("User/reject", r -> {
			Map<String, Object> me = user(r.s("phone"));
			if (me == null)
				return m("fruit", "2");
			Map<String, Object> o = user(str(me.get("bindingaccount")));
			if (!"2".equals(me.get("sorts2")) || o == null)
				return m("fruit", "0");
			o.put("sorts", "0");
			me.put("sorts2", "0");
			me.put("bindingaccount", "");
			return m("fruit", "1");
		});
		on("Moban/list", r -> m("lists", t("templates")));
		on("Moban/choose", r -> {
			Map<String, Object> u = user(r.s("phone"));
			if (u == null || one("templates", "mobanid", r.s("mobanid")) == null)
				return m("fruit", "0", "Content", "模板不存在");
			u.put("mobanid", r.s("mobanid"));
			return m("fruit", "1", "Content", "修改成功");
		});
		on("Prize/draw", r -> {
			Map<String, Object> old = one("prizes", "iphone", r.s("iphone")), p = one("wheel", "type", r.s("type"));
			if (old != null)
				return m("success", "2", "Content", "一个帐户只能参与一次", "lists", old);
			if (user(r.s("iphone")) == null || p == null)
				return m("success", "0", "Content", "抽奖失败", "lists", m("prize", "抽奖失败"));
			return m("success", "1", "lists", add("prizes", "iphone", r.s("iphone"), "type", r.s("type"), "prize", p.get("prize"), "time", now()));
		});
		on("Prize/mine", r -> {
			Map<String, Object> p = one("prizes", "iphone", r.s("iphone"));
			return p == null ? m("success", "0", "Content", "暂无中奖信息") : m("success", "1", "lists", p);
		});
	}

	private static Object code(String mobile, boolean registered) {
		if (!mobile.matches("1\\d{10}"))
			return m("code", "0", "Content", "手机号码格式不正确");
		if ((user(mobile) != null) != registered)
			return m("code", "1", "Content", registered ? "该手机号尚未注册" : "该手机号已注册");
		String c = String.format("%06d", RANDOM.nextInt(1000000));
		del("codes", "mobile", mobile);
		add("codes", "mobile", mobile, "mobile_code", c);
		return m("code", "2", "Content", "验证码已发送");
	}

	/** The code last sent by SMS to the phone: this server sends no SMS, so the phone's owner reads it here. */
	public static String sms(String mobile) {
		Map<String, Object> c = one("codes", "mobile", mobile);
		return c == null ? "" : str(c.get("mobile_code"));
	}

	/** Withdraws my pending binding request, if any. */
	private static boolean cancel(Map<String, Object> me) {
		if (!"2".equals(me.get("sorts")))
			return false;
		Map<String, Object> o = user(str(me.get("bindingaccount")));
		if (o != null) {
			o.put("sorts2", "3");
			o.put("bindingaccount", "");
		}
		me.put("sorts", "3");
		me.put("bindingaccount", "");
		return true;
	}

	// ---------------------------------------------------------------- invitations, RSVP and blessings

	static {
		on("Xitie/styles", r -> m("version", version, "xtlist", t("styles")));
		on("Xitie/list", r -> m("xitie", find("xitie", "phone", r.s("phone"))));
		on("Xitie/save", r -> {
			Map<String, Object> x;
			if (r.s("id").isEmpty()) {
				if (user(r.s("phone")) == null)
					return m("success", "0", "Content", "该用户不存在");
				x = add("xitie", "phone", r.s("phone"), "token", Long.toHexString(RANDOM.nextLong()), "latitude", 0.0, "longitude", 0.0);
			} else if ((x = one("xitie", "id", r.s("id"), "phone", r.s("phone"))) == null)
				return m("success", "0", "Content", "喜帖不存在");
			String[] names = { "title", "title", "bridegroomName", "name_xl", "bridegroomTel", "tel", "brideName", "name_xn", "brideTel",
					"tel_xn", "passcode", "pwd_xr", "time", "time", "address", "address", "content", "hua", "videoUrl", "video", "modelId", "xt_tplid" };
			for (int i = 0; i < names.length; i += 2)
				if (r.has(names[i]))
					x.put(names[i + 1], r.s(names[i]));
			for (String k : new String[] { "latitude", "longitude" })
				if (r.has(k))
					x.put(k, r.s(k).matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(r.s(k)) : 0.0);
			putFile(x, "pic", r, "groupPhoto");
			putFile(x, "head_xl", r, "bridegroomIcon");
			putFile(x, "head_xn", r, "brideIcon");
			putFile(x, "bg_mp3", r, "musicUrl");
			List<String> pics = new ArrayList<>();
			for (int i = 0; r.f.containsKey("image" + i); i++)
				pics.add(save(r, "image" + i));
			x.put("pic1", pics);
			style(x, one("styles", "id", x.get("xt_tplid")));
			return m("success", "1", "Content", "保存成功", "id", x.get("id"));
		});
		on("Xitie/delete", r -> {
			Map<String, Object> x = one("xitie", "id", r.s("id"), "token", r.s("token"));
			if (x == null)
				return m("success", "0", "Content", "喜帖不存在");
			t("xitie").remove(x);
			del("rsvp", "xid", x.get("id"));
			del("zhufu", "xid", x.get("id"));
			return m("success", "1", "Content", "删除成功");
		});
		on("Xitie/style", r -> {
			Map<String, Object> x = one("xitie", "id", r.s("id"), "phone", r.s("phone")), s = one("styles", "id", r.s("style"));
			if (x == null || s == null)
				return m("success", "0", "Content", x == null ? "喜帖不存在" : "模版不存在");
			x.put("xt_tplid", s.get("id"));
			style(x, s);
			return m("success", "1", "Content", "修改成功");
		});
		on("Xitie/zhufu", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> x : find("xitie", "phone", r.s("phone")))
				for (Map<String, Object> z : find("zhufu", "xid", x.get("id"))) {
					Map<String, Object> o = new LinkedHashMap<>(z);
					o.put("huifu", find("huifu", "bid", z.get("id")));
					out.add(o);
				}
			return m("lists", out);
		});
		on("Xitie/detail", r -> detail(r.s("id"), null));
		on("Xitie/rsvp", r -> {
			if (one("xitie", "id", r.s("id")) == null || r.s("name").isEmpty())
				return detail(r.s("id"), "请填写姓名");
			add("rsvp", "xid", r.s("id"), "name", r.s("name"), "tel", r.s("tel"), "count", r.s("count"), "time", now());
			return detail(r.s("id"), "回执已提交，谢谢！");
		});
		on("Xitie/bless", r -> {
			if (one("xitie", "id", r.s("id")) == null || r.s("content").isEmpty())
				return detail(r.s("id"), "请填写祝福内容");
			if (!r.s("bid").isEmpty())
				add("huifu", "bid", r.s("bid"), "content", r.s("content"), "date", secs());
			else
				putFile(add("zhufu", "xid", r.s("id"), "uid", r.s("telephone"), "userName", r.s("userName"), "telephone",
						r.s("telephone"), "content", r.s("content"), "time", secs()), "pic", r, "pic");
			return detail(r.s("id"), "祝福已送达！");
		});
		on("Xitie/huizhi", r -> {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> x : find("xitie", "phone", r.s("phone"))) {
				int total = 0;
				b.append("<h3>").append(esc(x.get("title"))).append("</h3><table border=\"1\">").append(row("姓名", "电话", "人数", "时间"));
				for (Map<String, Object> v : find("rsvp", "xid", x.get("id"))) {
					total += toInt(v.get("count"));
					b.append(row(v.get("name"), v.get("tel"), v.get("count"), v.get("time")));
				}
				b.append("</table>").append(p("共 " + total + " 人出席"));
			}
			return page("喜帖回执", b.length() == 0 ? p("暂无回执") : b.toString());
		});
		// share pages
		on("Xfj/suiji", r -> {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> d : find("diaries", "phone", r.s("phone")))
				b.append(p(d.get("datetime") + " " + str(d.get("title")).replace("null", ""))).append(media(d.get("type"), d.get("src")));
			return page("幸福随记", b.toString());
		});
		on("Xfj/weddingImg", r -> {
			Map<String, Object> a = one("albums", "phone", r.s("phone"), "type", r.s("type"));
			if (a == null)
				return null;
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> ph : find("photos", "wid", a.get("id")))
				b.append(media("image", ph.get("img"))).append(p(ph.get("info")));
			return page(str(a.get("title")), b.toString());
		});
		on("Allot/allotlk", r -> {
			StringBuilder b = new StringBuilder("<table border=\"1\">").append(row("分工", "姓名", "电话", "时间", "地点", "备注"));
			for (Map<String, Object> s : find("staff", "phone", r.s("phone")))
				b.append(row(s.get("type"), s.get("name"), s.get("moblie"), s.get("time"), s.get("location"), s.get("remark")));
			return page("婚礼人员分工", b.append("</table>").toString());
		});
	}

	private static void style(Map<String, Object> x, Map<String, Object> s) {
		if (s != null)
			x.put("xt_tplname", s.get("name"));
		x.put("Tag", x.get("pic") != null ? x.get("pic") : s != null ? s.get("files") : "");
	}

	/** The invitation's web page, or the preview of a template when id is a Style.xtid. */
	private static Object detail(String id, String note) {
		Map<String, Object> x = one("xitie", "id", id);
		if (x == null) {
			Map<String, Object> s = one("styles", "xtid", id);
			return s == null ? null : page(str(s.get("name")), media("", s.get("files")) + p("喜帖模版预览"));
		}
		StringBuilder b = new StringBuilder(media("", x.get("pic")));
		b.append(p(x.get("name_xl") + " & " + x.get("name_xn"))).append(media("", x.get("head_xl"))).append(media("", x.get("head_xn")));
		b.append(p("婚期：" + str(x.get("time")))).append(p("地址：" + str(x.get("address")))).append(p(x.get("hua")));
		for (Object pic : (List<Object>) x.get("pic1"))
			b.append(media("", pic));
		if (!str(x.get("bg_mp3")).isEmpty())
			b.append("<audio autoplay loop controls src=\"").append(base).append(x.get("bg_mp3")).append("\"></audio>");
		if (!str(x.get("video")).isEmpty())
			b.append("<p><a href=\"").append(esc(x.get("video"))).append("\">婚礼视频</a></p>");
		if (note != null)
			b.append("<p><b>").append(esc(note)).append("</b></p>");
		String act = esc(base + "index.php?g=Wap&m=Xitie&id=" + id + "&a=");
		b.append("<h3>回执</h3><form method=\"post\" action=\"").append(act).append("rsvp\">姓名 <input name=\"name\"> 电话 <input name=\"tel\"> ")
				.append("人数 <input name=\"count\" value=\"1\"> <button>提交回执</button></form>");
		b.append("<h3>祝福</h3><form method=\"post\" enctype=\"multipart/form-data\" action=\"").append(act).append("bless\">")
				.append("姓名 <input name=\"userName\"> 电话 <input name=\"telephone\"> 照片 <input type=\"file\" name=\"pic\"><br>")
				.append("<textarea name=\"content\"></textarea> <button>送上祝福</button></form>");
		for (Map<String, Object> z : find("zhufu", "xid", id)) {
			b.append(p(z.get("userName") + "：" + z.get("content"))).append(media("", z.get("pic")));
			for (Map<String, Object> h : find("huifu", "bid", z.get("id")))
				b.append(p("回复：" + h.get("content")));
			b.append("<form method=\"post\" action=\"").append(act).append("bless\"><input type=\"hidden\" name=\"bid\" value=\"")
					.append(z.get("id")).append("\"><input name=\"content\"> <button>回复</button></form>");
		}
		return page(str(x.get("title")), b.toString());
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	private static String p(Object text) {
		return "<p>" + esc(text) + "</p>";
	}

	private static String row(Object... cells) {
		StringBuilder b = new StringBuilder("<tr>");
		for (Object c : cells)
			b.append("<td>").append(esc(c)).append("</td>");
		return b.append("</tr>").toString();
	}

	/** An image, audio or video element; type "" means a file kept here, others are Qiniu keys. */
	private static String media(Object type, Object src) {
		if (str(src).isEmpty() || str(src).equals("null"))
			return "";
		String url = esc((type.equals("") ? base : base + "qiniu/") + src);
		return type.equals("audio") ? "<audio controls src=\"" + url + "\"></audio>"
				: type.equals("video") ? "<video controls width=\"100%\" src=\"" + url + "\"></video>"
						: type.equals("text") ? "" : "<p><img width=\"100%\" src=\"" + url + "\"></p>";
	}

	private static String esc(Object o) {
		return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- albums, collects and comments

	static {
		on("Album/photos", r -> {
			Map<String, Object> a = one("albums", "phone", r.s("phone"), "type", r.s("type"));
			if (a == null)
				return m("success", "0", "Content", "暂无相册");
			String viewer = r.has("uphone") ? r.s("uphone") : r.s("phone");
			List<Map<String, Object>> all = find("photos", "wid", a.get("id")), ps = new ArrayList<>();
			int page = Math.max(1, toInt(r.s("page")));
			Map<String, Object> o = new LinkedHashMap<>(a);
			o.put("count", all.size());
			o.put("page", page);
			if ("1".equals(a.get("sorts")) || viewer.equals(a.get("phone")))
				for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++)
					ps.add(photo(all.get(i), viewer));
			if (!ps.isEmpty())
				o.put("photo", ps);
			return o;
		});
		on("Album/mine", r -> {
			Map<String, Object> a = one("albums", "phone", r.s("phone"), "type", r.s("type"));
			if (a == null)
				return m("success", "0", "Content", "暂无相册");
			Map<String, Object> o = new LinkedHashMap<>(a);
			List<Map<String, Object>> ps = new ArrayList<>();
			for (Map<String, Object> ph : find("photos", "wid", a.get("id")))
				ps.add(photo(ph, r.s("phone")));
			o.put("photo", ps);
			return o;
		});
		on("Album/save", r -> {
			String phone = r.s("phone");
			if (user(phone) == null)
				return m("success", 0, "Content", "该用户不存在");
			Map<String, Object> a = r.s("id").isEmpty() ? one("albums", "phone", phone, "type", r.s("type")) : one("albums", "id", r.s("id"), "phone", phone);
			if (a == null && !r.s("id").isEmpty())
				return m("success", 0, "Content", "相册不存在");
			if (a == null)
				a = add("albums", "phone", phone, "type", r.s("type"), "time", now());
			a.put("title", r.s("coverTitle"));
			a.put("sorts", r.s("piblic"));
			if (r.has("coverKey"))
				a.put("fm_img", r.s("coverKey"));
			for (int i = 0; i < toInt(r.s("count")); i++)
				add("photos", "wid", a.get("id"), "img", r.s("img" + i), "cc", r.s("img" + i) + "-cc", "info", r.s("info" + i), "time", now());
			return m("success", 1, "Content", "保存成功");
		});
		on("Album/delImg", r -> {
			Map<String, Object> ph = myPhoto(r);
			if (ph == null)
				return m("success", 0, "Content", "图片不存在");
			t("photos").remove(ph);
			del("collects", "imgid", ph.get("id"));
			del("comments", "imgid", ph.get("id"));
			return m("success", 2, "Content", "删除成功");
		});
		on("Album/imgDesc", r -> {
			Map<String, Object> ph = myPhoto(r);
			if (ph == null)
				return m("success", 0, "Content", "图片不存在");
			ph.put("info", r.s("info"));
			return m("success", 2, "Content", "修改成功");
		});
		on("Album/collect", r -> {
			if (user(r.s("uid")) == null || one("photos", "id", r.s("imgid")) == null)
				return m("success", 0, "fruit", 0, "Content", "图片不存在");
			if (one("collects", "uid", r.s("uid"), "imgid", r.s("imgid")) != null)
				return m("success", 0, "fruit", 0, "Content", "已经收藏过了");
			add("collects", "uid", r.s("uid"), "imgid", r.s("imgid"), "is_sj", r.s("is_sj"));
			return m("success", 1, "fruit", 1, "Content", "收藏成功");
		});
		on("Album/discollect", r -> del("collects", "uid", r.s("phone"), "imgid", r.s("imgid")) > 0
				? m("success", 1, "fruit", 1, "Content", "取消收藏成功") : m("success", 0, "fruit", 0, "Content", "尚未收藏"));
		on("Album/comments", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : find("comments", "imgid", r.s("imgid"), "cid", "0")) {
				out.add(comment(c));
				for (Map<String, Object> h : find("comments", "cid", c.get("id")))
					out.add(comment(h));
			}
			return out.isEmpty() ? m() : m("fruit", out); // no comments: a short answer, the app shows 暂无评论
		});
		on("Album/comment", r -> {
			Map<String, Object> to = one("comments", "id", r.s("id"));
			if (user(r.s("phone")) == null || one("photos", "id", r.s("imgid")) == null || r.s("content").isEmpty()
					|| !r.s("id").isEmpty() && to == null)
				return m("success", 0, "fruit", 0, "Content", "评论失败");
			String cid = to == null ? "0" : "0".equals(to.get("cid")) ? str(to.get("id")) : str(to.get("cid"));
			add("comments", "imgid", r.s("imgid"), "uid", r.s("phone"), "content", r.s("content"), "time", secs(), "cid", cid,
					"isComment", to == null ? "1" : "2");
			return m("success", 1, "fruit", 1, "Content", "评论成功");
		});
		on("Album/collects", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : find("collects", "uid", r.s("phone"))) {
				Map<String, Object> ph = one("photos", "id", c.get("imgid")), a = one("albums", "id", ph.get("wid")), o = photo(ph, r.s("phone"));
				o.put("phone", a.get("phone"));
				o.put("is_wedding", a.get("type"));
				o.put("is_sj", c.get("is_sj"));
				out.add(o);
			}
			return out;
		});
		on("Qiniu/token", r -> {
			String policy = Base64.getUrlEncoder().encodeToString(
					GSON.toJson(m("scope", "ximi", "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(UTF_8));
			// Qiniu's upload token begins with the account's access key. Here that part is always
			// the fixed word ximi. The signature uses the random secret that load draws each time
			// start runs, so a token issued before the server is started again fails the check in
			// qiniu.
			return m("token", "ximi:" + sign(policy) + ":" + policy);
		});
	}

	/** The photo id of my album of type: the caller's own photo. */
	private static Map<String, Object> myPhoto(Req r) {
		Map<String, Object> a = one("albums", "phone", r.s("phone"), "type", r.s("type"));
		return a == null ? null : one("photos", "id", r.s("id"), "wid", a.get("id"));
	}

	private static Map<String, Object> photo(Map<String, Object> ph, String viewer) {
		Map<String, Object> o = new LinkedHashMap<>(ph);
		o.put("col_count", find("collects", "imgid", ph.get("id")).size());
		o.put("com_count", find("comments", "imgid", ph.get("id")).size());
		o.put("is_collect", one("collects", "imgid", ph.get("id"), "uid", viewer) == null ? 0 : 1);
		return o;
	}

	private static Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> o = new LinkedHashMap<>(c), u = user(str(c.get("uid")));
		o.put("username", name(u));
		o.put("usericon", u.get("pic"));
		return o;
	}

	private static String sign(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
		return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(UTF_8)));
	}

	/** Qiniu's form upload: fields token, key and file; the file is then served at qiniu/key. */
	private static Object qiniu(Req r) throws Exception {
		String[] tk = r.s("token").split(":");
		// Only the signature and, below, the deadline are checked. The scope in the policy is
		// never read, so the bucket it names has no effect on where the file is kept.
		if (tk.length != 3 || !tk[1].equals(sign(tk[2])) || !r.f.containsKey("file"))
			return new Out(401, m("error", "bad token"));
		Map<String, Object> policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(tk[2]), UTF_8), Map.class);
		if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000)
			return new Out(401, m("error", "expired token"));
		byte[] data = r.f.get("file");
		// The hash here is the URL-safe Base64 of the file's plain SHA-1. Qiniu's etag differs: it
		// puts a prefix byte before the SHA-1, and for files over 4 MB it hashes the block hashes.
		// So these values never equal the ones Qiniu returns.
		String hash = Base64.getUrlEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1").digest(data));
		String key = r.has("key") ? r.s("key") : hash;
		// An existing key is silently overwritten. Qiniu, for a token whose scope names only the
		// bucket, refuses to replace a key that already holds different content.
		files.put("qiniu/" + key, data);
		return m("hash", hash, "key", key);
	}

	// ---------------------------------------------------------------- community and diary

	static {
		on("Circle/diaries", r -> {
			List<Object> owners = new ArrayList<>();
			List<Map<String, Object>> all = t("diaries");
			for (int i = all.size() - 1; i >= 0; i--) {
				Object id = user(str(all.get(i).get("phone"))).get("id");
				if (!owners.contains(id))
					owners.add(id);
			}
			return circle(r, owners, "3");
		});
		on("Circle/albums", r -> {
			List<Object> albums = new ArrayList<>();
			for (Map<String, Object> a : find("albums", "type", r.s("type"), "sorts", "1"))
				albums.add(0, a.get("id")); // newest first, as the diaries
			return circle(r, albums, r.s("type"));
		});
		on("Circle/follow", r -> {
			String type = r.s("type"), id = r.s("suiji"), uid = r.s("uid");
			if (user(uid) == null || inner(type, id, uid) == null)
				return m("success", 0, "Content", "关注对象不存在");
			Map<String, Object> f = one("follows", "uid", uid, "suiji", id, "type", type);
			if (r.has("del")) {
				if (f == null)
					return m("success", 0, "Content", "尚未关注");
				t("follows").remove(f);
				return m("success", 3, "Content", "取消关注成功");
			}
			if (f != null)
				return m("success", 0, "Content", "已经关注过了");
			add("follows", "uid", uid, "suiji", id, "type", type);
			return m("success", 1, "Content", "关注成功");
		});
		on("Circle/follows", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : find("follows", "uid", r.s("phone"))) {
				Map<String, Object> o = inner(str(f.get("type")), f.get("suiji"), r.s("phone"));
				if (o != null)
					out.add(o);
			}
			return m("concern", out);
		});
		on("Suiji/add", r -> {
			if (user(r.s("phone")) == null)
				return m("success", 0, "Content", "该用户不存在");
			int n = toInt(r.s("count"));
			if (n == 0)
				return m("success", 0, "Content", "没有可发布的内容");
			for (int i = 0; i < n; i++)
				add("diaries", "phone", r.s("phone"), "type", r.s("type" + i), "title", r.s("title" + i), "src", r.s("src" + i), "time",
						r.s("time" + i), "datetime", LocalDate.now().toString());
			return m("success", 1, "Content", "发布成功");
		});
		on("Suiji/list", r -> {
			Map<String, Map<String, Object>> days = new LinkedHashMap<>();
			List<Map<String, Object>> all = find("diaries", "phone", r.s("phone"));
			for (int i = all.size() - 1; i >= 0; i--) {
				Map<String, Object> d = all.get(i);
				Map<String, Object> g = days.computeIfAbsent(str(d.get("datetime")), k -> {
					long n = ChronoUnit.DAYS.between(LocalDate.parse(k), LocalDate.now());
					return m("datetime", k, "timebq", n == 0 ? "今天" : n + "天前");
				});
				((List<Object>) g.computeIfAbsent("image".equals(d.get("type")) ? "imga" : "date", k -> new ArrayList<>())).add(d);
			}
			return m("lists", new ArrayList<>(days.values()));
		});
		on("Suiji/delete", r -> del("diaries", "id", r.s("id")) > 0 ? m("success", "1", "message", "删除成功", "Content", "删除成功")
				: m("success", "0", "message", "记录不存在", "Content", "记录不存在"));
	}

	/** A page of the community list: ten entries of the given ids. */
	private static Object circle(Req r, List<Object> ids, String type) {
		int page = Math.max(1, toInt(r.s("page")));
		List<Map<String, Object>> info = new ArrayList<>();
		for (int i = (page - 1) * 10; i < Math.min(ids.size(), page * 10); i++)
			info.add(inner(type, ids.get(i), r.s("uid")));
		Map<String, Object> f = m("count", ids.size(), "page", page);
		if (!info.isEmpty())
			f.put("info", info);
		return m("fruit", f);
	}

	/** A community entry (SzInner): a user's diary (type 3, id of the user) or an album (type 1, 2, id of the album). */
	private static Map<String, Object> inner(String type, Object id, String viewer) {
		Map<String, Object> a = type.equals("3") ? null : one("albums", "id", id, "type", type);
		Map<String, Object> u = type.equals("3") ? one("users", "id", id) : a == null ? null : user(str(a.get("phone")));
		if (u == null)
			return null;
		int follows = one("follows", "uid", viewer, "suiji", id, "type", type) == null ? 0 : 1;
		return m("id", id, "type", type, "phone", u.get("mobile"), "uidphone", u.get("mobile"), "username", name(u), "name", name(u),
				"title", a == null ? u.get("title") : a.get("title"), "head", u.get("pic"), "fm_img", a == null ? "" : a.get("fm_img"),
				"groupphoto", u.get("groupphoto"), "col_count", find("follows", "suiji", id, "type", type).size(), "collect", follows,
				"is_collect", follows);
	}

	// ---------------------------------------------------------------- wedding secretary

	static {
		on("Office/list", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> o : t("offices"))
				if (str(o.get("City")).startsWith(r.s("city")) && str(o.get("county")).startsWith(r.s("county")))
					out.add(o);
			return out;
		});
		on("Table/list", r -> {
			List<Map<String, Object>> out = find("tables", "phone", r.s("phone"));
			out.sort((a, b) -> toInt(a.get("t_number")) - toInt(b.get("t_number")));
			return out;
		});
		on("Table/save", r -> {
			String phone = r.s("phone");
			Map<String, Object> same = one("tables", "phone", phone, "t_number", r.s("t_number"));
			if (user(phone) == null)
				return m("success", "0", "Content", "该用户不存在");
			String[] keys = { "name", "galleryful", "comment", "t_number", "number" };
			if (r.s("id").isEmpty()) {
				if (same != null)
					return m("success", "2", "Content", "该桌号已存在");
				copy(add("tables", "phone", phone), r, keys);
				return m("success", "1", "Content", "添加成功");
			}
			Map<String, Object> tb = one("tables", "id", r.s("id"), "phone", phone);
			if (tb == null)
				return m("success", "7", "Content", "餐桌不存在");
			if (same != null && same != tb)
				return m("success", "4", "Content", "该桌号已存在");
			for (Map<String, Object> g : find("guests", "phone", phone, "t_id", tb.get("t_number")))
				g.put("t_id", r.s("t_number"));
			copy(tb, r, keys);
			return m("success", "3", "Content", "修改成功");
		});
		on("Table/delete", r -> {
			Map<String, Object> tb = one("tables", "phone", r.s("phone"), "t_number", r.s("t_number"));
			if (tb == null)
				return m("success", "0", "Content", "餐桌不存在");
			t("tables").remove(tb);
			for (Map<String, Object> g : find("guests", "phone", r.s("phone"), "t_id", tb.get("t_number")))
				g.put("t_id", "0");
			return m("success", "1", "Content", "删除成功");
		});
		on("Guest/list", r -> find("guests", "phone", r.s("phone")));
		on("Guest/save", r -> {
			String phone = r.s("phone"), tid = r.s("t_id");
			String[] keys = { "name", "mobile", "dinner_number", "remark", "whose", "t_id" };
			if (user(phone) == null)
				return m("success", "0", "Content", "该用户不存在");
			if (!tid.isEmpty() && !tid.equals("0") && !tid.equals("-1") && one("tables", "phone", phone, "t_number", tid) == null)
				return m("success", "0", "Content", "餐桌不存在");
			if (r.s("id").isEmpty()) {
				copy(add("guests", "phone", phone, "t_id", "0"), r, keys);
				return m("success", "1", "Content", "添加成功");
			}
			Map<String, Object> g = one("guests", "id", r.s("id"), "phone", phone);
			if (g == null)
				return m("success", "0", "Content", "宾客不存在");
			copy(g, r, keys);
			return m("success", "3", "Content", "修改成功");
		});
		on("Guest/delete", r -> ok(del("guests", "id", r.s("id"), "phone", r.s("phone")), "宾客不存在"));
		on("Gift/list", r -> find("gifts", "phone", r.s("phone")));
		on("Gift/save", r -> {
			String phone = r.s("phone");
			boolean edit = !r.s("id").isEmpty();
			String[] keys = { "name", "mobile", "money", "whose", "type", "remark" };
			if (!r.s("money").matches("\\d+"))
				return m("success", edit ? "4" : "2", "Content", "礼金须为整数");
			if (!edit) {
				if (user(phone) == null)
					return m("success", "2", "Content", "该用户不存在");
				copy(add("gifts", "phone", phone, "uid", phone), r, keys);
				return m("success", "1", "Content", "添加成功");
			}
			Map<String, Object> g = one("gifts", "id", r.s("id"), "phone", phone);
			if (g == null)
				return m("success", "4", "Content", "记录不存在");
			copy(g, r, keys);
			return m("success", "3", "Content", "修改成功");
		});
		on("Gift/delete", r -> ok(del("gifts", "id", r.s("id")), "记录不存在"));
		on("Cost/list", r -> find("costs", "phone", r.s("phone")));
		on("Cost/save", r -> {
			String phone = r.s("phone");
			boolean edit = !r.s("id").isEmpty();
			if (!r.s("money").matches("\\d+(\\.\\d+)?"))
				return m("success", "0", "Content", "金额格式不正确");
			Map<String, Object> c = edit ? one("costs", "id", r.s("id"), "phone", phone) : user(phone) == null ? null : add("costs", "phone", phone);
			if (c == null)
				return m("success", "0", "Content", edit ? "记录不存在" : "该用户不存在");
			copy(c, r, "time", "money", "type", "remark");
			String t = str(c.get("time")).trim(); // a datetime column: a date alone, padded or not, becomes its midnight
			c.put("time", t.matches("\\d{4}-\\d\\d?-\\d\\d?") ? LocalDate.parse(t, DateTimeFormatter.ofPattern("y-M-d")) + " 00:00:00" : t);
			if (r.has("typeid") || !edit)
				c.put("typeid", costIcons.get(Math.floorMod(toInt(r.s("typeid")), costIcons.size())));
			return m("success", edit ? "3" : "1", "Content", edit ? "修改成功" : "添加成功");
		});
		on("Cost/delete", r -> ok(del("costs", "id", r.s("id"), "phone", r.s("phone")), "记录不存在"));
		on("Staff/list", r -> find("staff", "phone", r.s("phone")));
		on("Staff/save", r -> {
			String phone = r.s("phone");
			String[] keys = { "type", "name", "moblie", "time", "location", "remark" };
			if (r.s("id").isEmpty()) {
				if (user(phone) == null)
					return m("success", "0", "Content", "该用户不存在");
				copy(add("staff", "phone", phone), r, keys);
				return m("success", "1", "Content", "添加成功");
			}
			Map<String, Object> s = one("staff", "id", r.s("id"), "phone", phone);
			if (s == null)
				return m("success", "0", "Content", "记录不存在");
			copy(s, r, keys);
			return m("success", "3", "Content", "修改成功");
		});
		on("Staff/delete", r -> ok(del("staff", "id", r.s("id"), "phone", r.s("phone")), "记录不存在"));
		on("Matter/list", r -> {
			String phone = r.s("phone");
			Map<String, Object> u = user(phone);
			String wedding = u == null ? "" : str(u.get("weddingtime"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : t("presets"))
				if (one("hidden", "phone", phone, "mid", p.get("id")) == null) {
					String day;
					try {
						day = LocalDate.parse(wedding.substring(0, 10)).minusDays(toInt(p.get("timing"))).toString();
					} catch (RuntimeException e) {
						day = "";
					}
					out.add(m("id", p.get("id"), "name", p.get("name"), "comment", p.get("comment"), "timing", p.get("timing"), "event_time", day,
							"remind_time", day, "state", "1", "status", "1"));
				}
			for (Map<String, Object> x : find("matters", "phone", phone)) {
				Map<String, Object> o = new LinkedHashMap<>(x);
				o.put("status", "2");
				o.put("timing", timing(wedding.isEmpty() ? str(x.get("marriage_time")) : wedding, str(x.get("event_time"))));
				out.add(o);
			}
			return out;
		});
		on("Matter/save", r -> {
			String phone = r.s("phone");
			Map<String, Object> x;
			if (user(phone) == null)
				return m("success", "0", "content", "该用户不存在");
			if (r.has("mid")) {
				if (one("presets", "id", r.s("mid")) == null)
					return m("success", "0", "content", "事项不存在");
				add("hidden", "phone", phone, "mid", r.s("mid"));
				x = add("matters", "phone", phone);
			} else if (r.s("id").isEmpty())
				x = add("matters", "phone", phone);
			else if ((x = one("matters", "id", r.s("id"), "phone", phone)) == null)
				return m("success", "0", "content", "事项不存在");
			copy(x, r, "name", "event_time", "remind_time", "comment", "state", "marriage_time");
			return m("success", r.has("mid") ? "4" : "1", "content", r.has("mid") || r.has("id") ? "修改成功" : "添加成功");
		});
		on("Matter/delete", r -> {
			String phone = r.s("phone"), id = r.s("id");
			if (!r.s("status").equals("1")) {
				boolean gone = del("matters", "id", id, "phone", phone) > 0;
				return m("success", gone ? "1" : "0", "content", gone ? "删除成功" : "事项不存在");
			}
			if (one("presets", "id", id) == null || one("hidden", "phone", phone, "mid", id) != null)
				return m("success", "0", "content", "事项不存在");
			add("hidden", "phone", phone, "mid", id);
			return m("success", "3", "content", "删除成功");
		});
		on("Prepare/list", r -> find("prepare", "classify", r.s("classify")));
	}

	private static Object ok(int deleted, String missing) {
		return deleted > 0 ? m("success", "1", "Content", "删除成功") : m("success", "0", "Content", missing);
	}

	/** Days before the wedding, rounded up to the phases the to-do list shows (0 to 180). */
	private static long timing(String wedding, String event) {
		try {
			long d = ChronoUnit.DAYS.between(LocalDate.parse(event.substring(0, 10)), LocalDate.parse(wedding.substring(0, 10)));
			for (long p : PHASES)
				if (d <= p)
					return p;
			return 180;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- almanac (Juhe laohuangli)

	private static Object huangli(String date) {
		try {
			LocalDate d = LocalDate.parse(date);
			Lunar l = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getLunar();
			return m("reason", "successed", "result", m("id", date.replace("-", ""), "yangli", date,
					"yinli", l.getYearInGanZhi() + "(" + l.getYearShengXiao() + ")年" + l.getMonthInChinese() + "月" + l.getDayInChinese(),
					"wuxing", l.getDayNaYin() + " " + l.getZhiXing() + "位", "chongsha", "冲" + l.getDayChongDesc() + "煞" + l.getDaySha(),
					"baiji", l.getPengZuGan() + " " + l.getPengZuZhi(), "jishen", String.join(" ", l.getDayJiShen()),
					"xiongshen", String.join(" ", l.getDayXiongSha()), "yi", String.join(" ", l.getDayYi()), "ji", String.join(" ", l.getDayJi())),
					"error_code", 0);
		} catch (RuntimeException e) {
			return m("reason", "日期格式错误，应为 yyyy-MM-dd", "error_code", 217701);
		}
	}
}
