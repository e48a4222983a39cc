/*
 * Stand-in for the app's backend: a small HTTP server on loopback that answers every method
 * data.net.DataAction calls (POST /<method> with form fields p0..pN and token, answering
 * {"code":0,"msg":"ok","data":{...}} or {"code":n,"msg":"..."}), computed from data.json beside
 * this file. Users made by sign-in, tokens, reminders, asks and message sends are kept in memory.
 * A GET of /<name>.png serves that image of this folder (the avatar).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The app's backend on 127.0.0.1, started alone (main) or in-process (start).
 */
public class StubServer implements HttpHandler {

	/** An error answer: its code and Chinese message go back to the client. */
	static class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Activity fields an owner's upload may change. */
	private static final String[] FIELDS = { "title", "description", "dtstart", "first_type", "second_type",
			"recurrence", "is_chinese_calendar", "image_url", "source_url", "event_location" };
	private static final String[] ASK_FIELDS = { "asktime", "askcontent", "isanswer", "answertime", "answer" };

	private final HttpServer server;
	private final File dir;
	private final JSONObject data;
	private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> activities = new LinkedHashMap<>();
	private final List<JSONObject> reminders = new ArrayList<>();
	private final List<JSONObject> asks = new ArrayList<>();
	private final List<JSONObject> sends = new ArrayList<>();
	private final Map<String, Integer> sendCounts = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<Integer, String> clientIds = new HashMap<>();
	private int nextUserId = 2001, nextInfoId = 1, nextRemindId = 1;

	private StubServer(File file, int port) throws IOException {
		dir = file.getAbsoluteFile().getParentFile();
		try {
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			JSONArray list = data.getJSONArray("users");
			for (int i = 0; i < list.length(); i++) {
				users.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
			}
			list = data.getJSONArray("activities");
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				a.put("dtstart", china("yyyy-MM-dd HH:mm").parse(a.getString("dtstart")).getTime());
				activities.put(a.getString("info_id"), a);
				nextInfoId = Math.max(nextInfoId, a.getInt("info_id") + 1);
			}
			list = data.getJSONArray("asks");
			for (int i = 0; i < list.length(); i++) {
				asks.add(list.getJSONObject(i));
			}
		} catch (JSONException | ParseException e) {
			throw new IOException("bad " + file, e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts on the port (0 = a free one) with data.json from the project dir or -Dstubserver.data. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(new File(System.getProperty("stubserver.data", "stubs/server/stubserver/data.json")), port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8091).getBaseUrl());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		if ("GET".equals(ex.getRequestMethod())) {
			File f = new File(dir, path);
			if (path.contains("/") || !path.endsWith(".png") || !f.isFile()) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			}
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		List<String> p = new ArrayList<>();
		for (int i = 0; form.containsKey("p" + i); i++) {
			p.add(form.get("p" + i));
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		JSONObject out = new JSONObject();
		try {
			try {
				JSONObject d;
				synchronized (this) {
					d = call(path, p, tokens.get(form.get("token")), host == null ? "127.0.0.1:" + getPort() : host);
				}
				out.put("code", 0).put("msg", "ok").put("data", d);
			} catch (Fail e) {
				out.put("code", e.code).put("msg", e.getMessage());
			} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
				out.put("code", 4).put("msg", "参数错误");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
	}

	/** Answers one request; uid is the token's user or null. */
	private JSONObject call(String m, List<String> p, Integer uid, String host) throws Fail, JSONException {
		JSONObject d = new JSONObject();
		JSONArray list = new JSONArray();
		switch (m) {
		case "gatherUserData":
			if (uid != null) {
				clientIds.put(uid, p.get(0));
			}
			return d;
		case "getPopularity": {
			JSONObject map = new JSONObject();
			for (String id : p) {
				map.put(id, sendCounts.containsKey(id) ? sendCounts.get(id) : 0);
			}
			return d.put("map", map);
		}
		case "gatherMessage":
			sends.add(new JSONObject().put("message_id", p.get(0)).put("type", p.get(1)).put("user", uid)
					.put("receivers", new JSONArray(p.subList(2, p.size()))));
			sendCounts.put(p.get(0), sendCounts.containsKey(p.get(0)) ? sendCounts.get(p.get(0)) + 1 : 1);
			return d;
		case "syncMessage2": {
			String last = p.get(1), stamp = last.isEmpty() ? "0" : last;
			long after = last.isEmpty() ? Long.MIN_VALUE : Long.parseLong(last);
			JSONArray log = data.getJSONArray("message_log");
			for (int i = 0; i < log.length(); i++) {
				JSONObject e = log.getJSONObject(i);
				if (e.getString("holiday_id").equals(p.get(0)) && e.getLong("stamp") > after) {
					list.put(new JSONObject(e, new String[] { "action", "message_id", "content", "holiday_id" }));
					stamp = e.getString("stamp");
				}
			}
			return d.put("list", list).put("timestamp", stamp);
		}
		case "getInterestList": {
			List<JSONObject> items = new ArrayList<>();
			JSONArray funny = data.getJSONArray("funny");
			for (int i = 0; i < funny.length(); i++) {
				JSONObject f = new JSONObject(funny.getJSONObject(i).toString());
				items.add(f.put("img_url", url(host, f.getString("img_url"))));
			}
			return page(d, items, p.get(0), p.get(1));
		}
		case "insertRemind": {
			int user = need(uid);
			if (!activities.containsKey(p.get(1))) {
				throw bad();
			}
			JSONObject r = reminder(user, "", p.get(1));
			r.put("minutes", Integer.parseInt(p.get(2))).put("is_deleted", 0);
			return d.put("remind_id", r.getString("remind_id"));
		}
		case "yunLogin": {
			String id = p.get(0).isEmpty() ? p.get(2) : p.get(0), key = p.get(3) + ":" + id;
			if (id.isEmpty()) {
				throw bad();
			}
			for (JSONObject u : users.values()) {
				if (key.equals(u.optString("key"))) {
					return login(u, host);
				}
			}
			JSONObject u = new JSONObject().put("id", nextUserId++).put("key", key).put("img", "avatar.png")
					.put("nickname", p.size() > 4 && !p.get(4).isEmpty() ? p.get(4) : id).put("friends", new JSONArray());
			users.put(u.getInt("id"), u);
			return login(u, host);
		}
		case "login":
			for (JSONObject u : users.values()) {
				if (u.has("password") && u.getString("username").equals(p.get(0))
						&& u.getString("password").equals(p.get(1))) {
					return login(u, host);
				}
			}
			throw new Fail(2, "用户名或密码错误");
		case "doAsk":
			if (p.get(0).trim().isEmpty()) {
				throw bad();
			}
			asks.add(new JSONObject().put("user", uid == null ? 0 : uid).put("askcontent", p.get(0)).put("isanswer", 0)
					.put("asktime", china("yyyy-MM-dd HH:mm:ss").format(new Date())).put("answertime", "").put("answer", ""));
			return d;
		case "doGetAskReply": {
			for (JSONObject a : asks) {
				if (a.getInt("user") == (uid == null ? 0 : uid)) {
					list.put(new JSONObject(a, ASK_FIELDS));
				}
			}
			JSONObject replier = data.getJSONObject("replier");
			return d.put("ask_reply_list", list).put("name", replier.getString("name"))
					.put("img", url(host, replier.getString("img")));
		}
		case "getTopicList": {
			JSONArray topics = data.getJSONArray("topics");
			for (int i = 0; i < topics.length(); i++) {
				JSONObject t = topics.getJSONObject(i);
				list.put(new JSONObject().put("id", t.getString("id")).put("title", t.getString("title")));
			}
			return d.put("list", list);
		}
		case "getTopicInfo":
		case "qwSearch":
		case "getGerenInfo": {
			String k = p.get(0);
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject a : activities.values()) {
				boolean hit = m.equals("getTopicInfo") ? k.equals(a.optString("topic"))
						: m.equals("qwSearch") ? a.optString("title").contains(k) || a.optString("description").contains(k)
						: k.equals(a.getString("owner"));
				if (hit && a.optInt("is_deleted_by_creator") == 0) {
					items.add(activity(a, null, host));
				}
			}
			if (m.equals("getGerenInfo")) {
				JSONObject u = users.get(Integer.parseInt(k));
				if (u == null) {
					throw bad();
				}
				d.put("nickname", u.getString("nickname")).put("img", url(host, u.getString("img")));
			}
			return page(d, items, p.get(1), p.get(2));
		}
		case "getFriendList": {
			int user = need(uid), acts = 0, fans = 0;
			JSONArray friends = users.get(user).getJSONArray("friends");
			for (int i = 0; i < friends.length(); i++) {
				JSONObject f = users.get(friends.getInt(i));
				list.put(new JSONObject().put("user_id", f.getInt("id")).put("nickname", f.getString("nickname"))
						.put("img", url(host, f.getString("img"))));
			}
			for (JSONObject a : activities.values()) {
				if (a.getInt("owner") == user && a.optInt("is_deleted_by_creator") == 0) {
					acts++;
				}
			}
			for (JSONObject u : users.values()) {
				JSONArray f = u.getJSONArray("friends");
				for (int i = 0; i < f.length(); i++) {
					if (f.getInt(i) == user) {
						fans++;
					}
				}
			}
			return d.put("list", list).put("activity_num", acts).put("fans_num", fans);
		}
		case "checkUpdate":
			return data.getJSONObject("version");
		case "uploadReminders": {
			int user = need(uid);
			for (String s : p) {
				JSONObject o = new JSONObject(s);
				JSONObject a = activities.get(o.optString("info_id"));
				if (a == null) {
					a = new JSONObject().put("info_id", String.valueOf(nextInfoId++)).put("owner", user);
					activities.put(a.getString("info_id"), a);
				}
				boolean own = a.getInt("owner") == user, del = o.optInt("is_deleted") == 1;
				for (int i = 0; own && i < FIELDS.length; i++) {
					if (o.has(FIELDS[i])) {
						a.put(FIELDS[i], o.get(FIELDS[i]));
					}
				}
				if (own && del) {
					a.put("is_deleted_by_creator", 1);
				}
				JSONObject r = reminder(user, o.optString("remind_id"), a.getString("info_id"));
				r.put("minutes", o.optInt("minutes")).put("is_deleted", del ? 1 : 0);
				list.put(new JSONObject().put("_id", o.optLong("_id")).put("info_id", a.getString("info_id"))
						.put("remind_id", r.getString("remind_id")));
			}
			return d.put("list", list);
		}
		case "downloadReminders": {
			int user = need(uid);
			for (JSONObject r : reminders) {
				if (r.getInt("user") == user) {
					list.put(activity(activities.get(r.getString("info_id")), r, host));
				}
			}
			return d.put("list", list);
		}
		default:
			throw new Fail(3, "未知的请求");
		}
	}

	/** The user's reminder with that remind id or of that activity; a new one when there is none. */
	private JSONObject reminder(int user, String remindId, String infoId) throws JSONException {
		for (JSONObject r : reminders) {
			if (r.getInt("user") == user
					&& (r.getString("remind_id").equals(remindId) || r.getString("info_id").equals(infoId))) {
				return r;
			}
		}
		JSONObject r = new JSONObject().put("user", user).put("remind_id", String.valueOf(nextRemindId++))
				.put("info_id", infoId);
		reminders.add(r);
		return r;
	}

	/** Activity a in JSON, as reminder r (null: none) of its user. */
	private JSONObject activity(JSONObject a, JSONObject r, String host) throws JSONException {
		JSONObject u = users.get(a.getInt("owner"));
		String image = url(host, a.optString("image_url"));
		return new JSONObject().put("info_id", a.getString("info_id")).put("title", a.optString("title"))
				.put("remind_id", r == null ? "" : r.getString("remind_id")).put("minutes", r == null ? 0 : r.getInt("minutes"))
				.put("description", a.optString("description")).put("dtstart", a.optLong("dtstart"))
				.put("owner", a.getInt("owner")).put("owner_name", u == null ? "" : u.getString("nickname"))
				.put("owner_image_url", u == null ? "" : url(host, u.getString("img")))
				.put("first_type", a.optInt("first_type")).put("second_type", a.optInt("second_type"))
				.put("recurrence", a.optInt("recurrence")).put("is_chinese_calendar", a.optInt("is_chinese_calendar"))
				.put("image_url", image).put("thumb_image_url", image).put("source_url", a.optString("source_url"))
				.put("event_location", a.optString("event_location")).put("is_deleted", r == null ? 0 : r.getInt("is_deleted"))
				.put("is_deleted_by_creator", a.optInt("is_deleted_by_creator"));
	}

	/** Signs user u in with a new token. */
	private JSONObject login(JSONObject u, String host) throws JSONException {
		String token = UUID.randomUUID().toString();
		tokens.put(token, u.getInt("id"));
		return new JSONObject().put("token", token).put("user_id", u.getInt("id"))
				.put("nickname", u.getString("nickname")).put("img", url(host, u.getString("img")));
	}

	/** Puts page pageText of items (size sizeText) with page and total into d. */
	private static JSONObject page(JSONObject d, List<JSONObject> items, String pageText, String sizeText)
			throws Fail, JSONException {
		int page = Integer.parseInt(pageText), size = Integer.parseInt(sizeText);
		if (page < 1 || size < 1) {
			throw bad();
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
			list.put(items.get(i));
		}
		return d.put("list", list).put("page", page).put("total", (items.size() + size - 1) / size);
	}

	private static int need(Integer uid) throws Fail {
		if (uid == null) {
			throw new Fail(1, "请先登录");
		}
		return uid;
	}

	private static Fail bad() {
		return new Fail(4, "参数错误");
	}

	/** A file name of this folder as a URL on the host the client used; anything else stays. */
	private String url(String host, String name) {
		return new File(dir, name).isFile() ? "http://" + host + "/" + name : name;
	}

	private static SimpleDateFormat china(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
