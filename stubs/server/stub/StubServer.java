/*
 * Stands in for the app's backend: the /client/ and /api/ bases, the client_search URL and the Qiniu
 * upload host that util/ZPZKHttpHelper and the Qiniu SDK call. For tests and local runs only, not part
 * of the app. The catalogue is read from stubs/server/seed.json; users, likes, collections, follows,
 * subscriptions, addresses, cart, orders and uploads are kept in memory while it runs.
 * Run alone: java -cp <test-classes>:<gson.jar> stub.StubServer [port] [seed.json]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

	static final int PAGE = 10;
	static final long DAY = 24L * 3600 * 1000;
	static final String JSON = "application/json; charset=utf-8";
	static final int[] COLORS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F };

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final JsonObject seed;
	final long started = System.currentTimeMillis();
	HttpServer server;

	final Map<Integer, JsonObject> tags = new LinkedHashMap<>(), subTags = new LinkedHashMap<>(), shops = new LinkedHashMap<>(),
			brands = new LinkedHashMap<>(), themes = new LinkedHashMap<>(), activities = new LinkedHashMap<>(),
			products = new LinkedHashMap<>(), haitao = new LinkedHashMap<>();

	static class User { int id; String name, pwd, phone, email, auth, join, img = ""; }
	static class Address { int id, user; String receiver, phone, province, city, area, other, idCard, card; boolean def; }
	static class Cart { int id, user, product, count = 1; boolean checked = true; }
	static class Order { int id, user; String time, status = "未付款"; List<int[]> items = new ArrayList<>(); }
	static class Collect { int id, user; String title, shop, url; }

	final List<User> users = new ArrayList<>();
	final List<Address> addresses = new ArrayList<>();
	final List<Cart> carts = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Collect> collects = new ArrayList<>();
	final Map<Integer, Set<Integer>> loves = new HashMap<>(), focus = new HashMap<>(), subs = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	int nextId = 1;

	/** Thrown by a route to answer with an HTTP error status, which the app reads as null. */
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	/** A reply that is not JSON. */
	static class Raw {
		final String type; final byte[] body;
		Raw(String type, byte[] body) { this.type = type; this.body = body; }
	}

	public StubServer(String seedFile) throws IOException {
		seed = gson.fromJson(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement t : seed.getAsJsonArray("tags")) {
			tags.put(i(t, "id"), t.getAsJsonObject());
			for (JsonElement g : t.getAsJsonObject().getAsJsonArray("groups"))
				for (JsonElement s : g.getAsJsonObject().getAsJsonArray("subs")) {
					s.getAsJsonObject().addProperty("tag_id", i(t, "id"));
					subTags.put(i(s, "id"), s.getAsJsonObject());
				}
		}
		index("shops", shops); index("brands", brands); index("themes", themes);
		index("activities", activities); index("products", products); index("haitao", haitao);
		for (JsonObject p : products.values()) {
			p.addProperty("tag_id", i(subTags.get(i(p, "sub_tag_id")), "tag_id"));
			if (!p.has("brand_id"))
				p.addProperty("brand_id", i(activities.get(i(p, "activity_id")), "brand_id"));
		}
		for (JsonElement u : seed.getAsJsonArray("users"))
			newUser(s(u, "name"), s(u, "pwd"), s(u, "phone"), s(u, "email"), null);
	}

	void index(String key, Map<Integer, JsonObject> into) {
		for (JsonElement e : seed.getAsJsonArray(key))
			into.put(i(e, "id"), e.getAsJsonObject());
	}

	public static StubServer start(int port, String seedFile) throws IOException {
		StubServer s = new StubServer(seedFile);
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("stub backend on http://127.0.0.1:" + s.port() + "  (run the app with -Dzpzk.host=http://127.0.0.1:" + s.port() + ")");
	}

	// ---------------------------------------------------------------- transport

	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object reply;
		try {
			synchronized (this) {
				reply = route(ex);
			}
		} catch (Fail f) {
			code = f.code;
			reply = base(false, f.getMessage());
		} catch (RuntimeException e) {
			code = 400;
			reply = base(false, String.valueOf(e));
		}
		Raw raw = reply instanceof Raw ? (Raw) reply : new Raw(JSON, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.getResponseHeaders().set("X-Reqid", "stub" + System.nanoTime());
		ex.sendResponseHeaders(code, raw.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(raw.body);
		}
	}

	Object route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		String rawQuery = ex.getRequestURI().getRawQuery();
		Map<String, String> q = new HashMap<>();
		// "brand_theme_index&page=1&is_wf=false?device_id=..." puts params into the path.
		int amp = path.indexOf('&');
		if (amp >= 0) {
			params(q, path.substring(amp + 1), false);
			path = path.substring(0, amp);
		}
		params(q, rawQuery, false);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			return upload(type, body);
		String text = new String(body, StandardCharsets.UTF_8);
		if (type.startsWith("text/xml")) {
			Matcher mx = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(text);
			while (mx.find())
				q.put(mx.group(1), mx.group(2));
		} else if (body.length > 0) {
			params(q, text, true);
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (path.startsWith("/client/"))
			return client(path.substring(8), q, rawQuery == null ? "" : rawQuery, base);
		if (path.startsWith("/api/"))
			return api(path.substring(5), q, base);
		if (path.equals("/search/client_search"))
			return searchMode(q, base);
		if (path.startsWith("/img/"))
			return png(path.substring(5).replace(".png", ""));
		if (path.startsWith("/file/") && files.containsKey(path.substring(6)))
			return new Raw("image/png", files.get(path.substring(6)));
		if (path.startsWith("/item/") || path.startsWith("/shop/"))
			return html(path, base);
		throw new Fail(404, "no such path " + path);
	}

	/** Query values arrive unencoded except for what HttpClient escapes; form bodies are URL-encoded. */
	static void params(Map<String, String> into, String s, boolean form) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq), form), eq < 0 ? "" : decode(pair.substring(eq + 1), form));
		}
	}

	static String decode(String s, boolean form) {
		try {
			return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- /client/

	Object client(String name, Map<String, String> q, String rawQuery, String base) {
		int uid = uid(q);
		switch (name) {
		case "client_version":
			return m("flag", !blank(q.get("cversion")) && s(seed, "version").compareTo(q.get("cversion")) > 0, "is_compel", false);
		case "register": {
			if (blank(q.get("name")) || blank(q.get("pwd")))
				return base(false, "用户名或密码为空");
			if (userByName(q.get("name")) != null)
				return base(false, "用户名已存在");
			newUser(q.get("name"), q.get("pwd"), null, null, null);
			return base(true, "注册成功");
		}
		case "login": {
			User u = userByName(q.get("name"));
			if (u == null || u.pwd == null || !u.pwd.equals(q.get("pwd")))
				return m(); // no web_User: LoginActivity reads it as a wrong name or password
			return login(u);
		}
		case "authorize_login": {
			String auth = q.get("wtype") + ":" + q.get("authorize_id");
			User u = userByAuth(auth);
			if (u == null) {
				String n = q.get("name");
				while (userByName(n) != null)
					n = n + "_";
				u = newUser(n, null, null, null, auth);
			}
			return login(u);
		}
		case "web_user_count_order_and_activity": {
			User u = user(uid);
			if (u == null)
				return m("web_User", m("id", 0, "name", "", "email", "", "img_url", ""));
			return login(u);
		}
		case "":
			loggedIn(uid);
			return base(true, "");
		case "order_list": {
			List<Object> r = new ArrayList<>();
			int no = 100000;
			for (JsonElement o : seed.getAsJsonArray("orders")) {
				JsonObject p = products.get(i(o, "product_id"));
				no++;
				if (userByName(s(o, "user")).id == uid)
					r.add(m("shop", shop(i(p, "shop_id"), base), "order_no", "ZP" + no,
							"order_time", time(started - i(o, "days_ago") * DAY), "price", num(d(p, "price"))));
			}
			return r;
		}
		case "shop_list":
		case "hot_shops": {
			List<JsonObject> l = new ArrayList<>(shops.values());
			if (name.equals("hot_shops"))
				l.sort(Comparator.comparingInt(sh -> -shopOrders(i(sh, "id"))));
			List<Object> r = new ArrayList<>();
			for (JsonObject sh : l)
				r.add(shop(i(sh, "id"), base));
			return r;
		}
		case "add_rebate_url": {
			String url = rawValue(rawQuery, "url=", "&shop_id=");
			return m("url", url + (url.contains("?") ? "&" : "?") + "zpzk_uid=" + uid + "&zpzk_shop=" + q.get("shop_id"));
		}
		case "change_url": {
			String url = rawValue(rawQuery, "url=", "&device_id=");
			if (url.isEmpty())
				return new ArrayList<>();
			Map<String, Object> r = base(true, "");
			r.put("url", url + (url.contains("?") ? "&" : "?") + "from=zpzk_share");
			return r;
		}
		case "collect_activity": {
			if (user(uid) == null)
				return base(false, "请先登录");
			for (Collect c : collects)
				if (c.user == uid && c.url.equals(q.get("url")))
					return base(false, "已经收藏过了");
			Collect c = new Collect();
			c.id = nextId++; c.user = uid; c.title = q.get("title"); c.shop = q.get("shop_id"); c.url = q.get("url");
			collects.add(c);
			return base(true, "收藏成功");
		}
		case "collection_list": {
			List<Object> r = new ArrayList<>();
			for (Collect c : collects)
				if (c.user == uid)
					r.add(m("id", c.id, "title", c.title, "url", c.url, "shop_id", c.shop));
			return r;
		}
		case "cancel_collect":
			return base(collects.removeIf(c -> c.user == uid && c.id == Integer.parseInt(q.get("id"))), "");
		case "activity_click":
			return base(activities.containsKey(intOf(q.get("activity_id"))), "");
		case "activity_list":
		case "brand_theme_index":
		case "my_focus_list":
		case "shop_activity_list":
		case "message_info":
			if (name.equals("brand_theme_index") && !q.containsKey("page"))
				return firstClass(base);
			if (name.equals("message_info") && "product".equals(q.get("ptype")))
				return dans(page(products(q), q), base);
			return acts(name, q, uid, base);
		case "activity_detail": {
			JsonObject a = activities.get(intOf(q.get("id")));
			if (a == null)
				throw new Fail(404, "no activity");
			return act(a, base);
		}
		case "activity_brand_list": {
			JsonObject a = activities.get(intOf(q.get("activity_id")));
			List<Object> r = new ArrayList<>();
			if (a != null)
				r.add(brandClass(brands.get(i(a, "brand_id")), base));
			return r;
		}
		case "list":
		case "product_list":
		case "search_list":
		case "tmall_search":
			if (name.equals("tmall_search") && q.get("keyword") != null)
				q.put("keyword", q.get("keyword").replace("zpzk", " "));
			return dans(page(products(q), q), base);
		case "product_total":
			return m("sum", products(q).size());
		case "relation_list":
			return dans(related(product(q.get("product_id"))), base);
		case "product_detail":
			return detail(product(q.get("id")), uid, base);
		case "my_love_list": {
			List<JsonObject> r = new ArrayList<>();
			for (int id : set(loves, uid))
				r.add(products.get(id));
			return dans(page(r, q), base);
		}
		case "add_love": {
			JsonObject p = product(q.get("product_id"));
			if (user(uid) == null)
				return base(false, "请先登录");
			return set(loves, uid).add(i(p, "id")) ? base(true, "已加入喜欢") : base(false, "已经喜欢过了");
		}
		case "del_love":
			return base(set(loves, uid).remove(intOf(q.get("product_id"))), "");
		case "had_love":
			return base(set(loves, uid).contains(intOf(q.get("product_id"))), "");
		case "add_focus":
		case "del_focus":
		case "had_focus": {
			int shop = intOf(q.get("shop_id"));
			if (!shops.containsKey(shop))
				throw new Fail(404, "no shop");
			if (name.equals("had_focus"))
				return base(set(focus, uid).contains(shop), "");
			loggedIn(uid);
			return base(name.equals("add_focus") ? set(focus, uid).add(shop) : set(focus, uid).remove(shop), "");
		}
		case "new_subscribe":
		case "cancel_subscribe": {
			loggedIn(uid);
			int b = intOf(q.get("brand_id"));
			if (!brands.containsKey(b))
				throw new Fail(404, "no brand");
			return base(name.equals("new_subscribe") ? set(subs, uid).add(b) : set(subs, uid).remove(b), "");
		}
		case "subscribe_list": {
			List<Object> r = new ArrayList<>();
			for (int b : set(subs, uid)) {
				int all = 0, month = 0;
				Set<String> tagNames = new LinkedHashSet<>();
				for (JsonObject p : products.values())
					if (i(p, "brand_id") == b) {
						all++;
						if (i(p, "days_ago") <= 30)
							month++;
						tagNames.add(s(tags.get(i(p, "tag_id")), "name"));
					}
				r.add(m("brand_id", "" + b, "name", s(brands.get(b), "name"), "image_url", img(base, "b", b),
						"product_num", all, "month_product_num", month, "tag_value", new ArrayList<>(tagNames)));
			}
			return r;
		}
		case "brand_focus": {
			int b = intOf(q.get("brand_id"));
			if (!brands.containsKey(b))
				return new ArrayList<>();
			int num = 0;
			for (Set<Integer> s : subs.values())
				if (s.contains(b))
					num++;
			return m("num", num, "img_url", img(base, "b", b), "flag", set(subs, uid).contains(b));
		}
		case "tag_list":
		case "all_list": {
			List<Object> r = new ArrayList<>();
			for (JsonObject t : tags.values())
				r.add(name.equals("tag_list") ? m("id", "" + i(t, "id"), "name", s(t, "name")) : m("name", s(t, "name"), "url", "list?tag_id=" + i(t, "id")));
			return r;
		}
		case "tag_and_sub_tag": {
			List<Object> r = new ArrayList<>();
			for (JsonObject t : tags.values()) {
				List<Object> groups = new ArrayList<>();
				for (JsonElement g : t.getAsJsonArray("groups"))
					groups.add(m("group_name", s(g, "name"), "group_key", subTagItems(g, base)));
				r.add(m("name", s(t, "name"), "sub_tag_group", groups));
			}
			return r;
		}
		case "sector_tag":
		case "sub_tag_list": {
			JsonObject t = tags.get(intOf(q.get("tag_id")));
			List<Object> r = new ArrayList<>();
			if (t != null)
				for (JsonElement g : t.getAsJsonArray("groups")) {
					if (name.equals("sub_tag_list"))
						r.addAll(subTagItems(g, base));
					else
						r.add(m("group_name", s(g, "name"), "group_value", subTagItems(g, base)));
				}
			return r;
		}
		case "price_list": {
			String[] ticks = { "0", "50", "100", "150", "200", "300", "500", "1000", "max" };
			List<Object> r = new ArrayList<>();
			for (int k = 0; k + 1 < ticks.length; k++) {
				q.put("from", ticks[k]);
				q.put("to", ticks[k + 1]);
				if (!products(q).isEmpty())
					r.add(m("name", ticks[k] + (k + 2 == ticks.length ? "以上" : "-" + ticks[k + 1]), "from", ticks[k], "to", ticks[k + 1]));
			}
			return r;
		}
		case "keyword_list": {
			List<String> r = new ArrayList<>();
			for (JsonElement k : seed.getAsJsonArray("keywords"))
				if (!products(m2("keyword", k.getAsString())).isEmpty())
					r.add(k.getAsString());
			return r;
		}
		case "index_brand": {
			List<Object> res = new ArrayList<>(), ret = new ArrayList<>();
			for (JsonObject b : brands.values()) {
				Map<String, Object> e = easyBrand(b, base);
				if (b.get("hot").getAsBoolean())
					res.add(e);
				ret.add(e);
			}
			return m("res", res, "ret", ret);
		}
		case "brand_list":
		case "sector_brand_list_two": {
			Map<String, List<Object>> groups = name.equals("brand_list") ? new TreeMap<>() : new LinkedHashMap<>();
			for (JsonObject b : brands.values())
				groups.computeIfAbsent(name.equals("brand_list") ? s(b, "alpha") : s(tags.get(i(b, "tag_id")), "name"),
						k -> new ArrayList<>()).add(easyBrand(b, base));
			List<Object> r = new ArrayList<>();
			for (Map.Entry<String, List<Object>> e : groups.entrySet())
				r.add(m("name", e.getKey(), "value", e.getValue()));
			return name.equals("brand_list") ? m("list", r) : r;
		}
		case "brand_detail":
		case "brand_theme_detail": {
			int b = intOf(q.get("brand_id"));
			if (name.equals("brand_theme_detail")) {
				String id = q.containsKey("id") ? q.get("id") : rawQuery.split("&")[0];
				b = themes.containsKey(intOf(id)) ? i(themes.get(intOf(id)), "brand_id") : b;
			}
			List<JsonObject> acts = new ArrayList<>();
			for (JsonObject a : activities.values())
				if (i(a, "brand_id") == b)
					acts.add(a);
			List<Object> r = new ArrayList<>();
			for (JsonObject a : page(acts, q)) {
				List<JsonObject> ps = new ArrayList<>();
				for (JsonObject p : products.values())
					if (p.has("activity_id") && i(p, "activity_id") == i(a, "id"))
						ps.add(p);
				r.add(m("activity", act(a, base), "product", dans(ps, base)));
			}
			return r;
		}
		default:
			throw new Fail(404, "no such path /client/" + name);
		}
	}

	// ---------------------------------------------------------------- /api/ (HostUrl2 and HostUrl3)

	Object api(String name, Map<String, String> q, String base) {
		int uid = uid(q);
		switch (name) {
		case "app_list": {
			List<Object> r = new ArrayList<>();
			int k = 0;
			for (JsonElement a : seed.getAsJsonArray("apps")) {
				k++;
				r.add(m("name", s(a, "name"), "icon", img(base, "app", k), "description", s(a, "description"), "url", base + "/item/app" + k));
			}
			return r;
		}
		case "capture_product/list": {
			List<JsonObject> l = new ArrayList<>(products.values());
			l.sort(Comparator.comparingInt(p -> i(p, "days_ago")));
			List<Object> r = new ArrayList<>();
			for (JsonObject p : page(l, q))
				r.add(m("name", s(p, "name"), "img_path", img(base, "p", i(p, "id")), "img_url", img(base, "p", i(p, "id")),
						"content", "原价￥" + fmt(d(p, "old_price")) + "，现价￥" + fmt(d(p, "price")), "url", base + "/item/" + i(p, "id")));
			return r;
		}
		case "product/down_price_list": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : products.values())
				if (d(p, "prev_price") > d(p, "price") && matches(q.get("tag_id"), i(p, "tag_id")))
					l.add(p);
			l.sort(Comparator.comparingDouble(p -> d(p, "price") - d(p, "prev_price")));
			return dans(page(l, q), base);
		}
		case "brand/detail": {
			Map<String, String> f = m2("brand_id", q.get("brand_id"));
			f.put("sort_type", q.get("sort"));
			return dans(page(products(f), q), base);
		}
		case "user/upload_token": {
			String policy = "{\"scope\":\"zpzk\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
			return "stub:key:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		}
		case "user/edit_info": {
			User u = loggedIn(uid);
			u.img = base + "/file/" + q.get("img_url");
			return userInfo(u);
		}
		case "user/check":
			return base(q.containsKey("name") ? userByName(q.get("name")) != null : userByPhone(q.get("phone")) != null, "");
		case "user/sign_up": {
			if (blank(q.get("name")) || blank(q.get("passwd")))
				throw new Fail(400, "用户名或密码为空");
			if (userByName(q.get("name")) != null)
				throw new Fail(409, "用户名已存在");
			if (!blank(q.get("phone")) && userByPhone(q.get("phone")) != null)
				throw new Fail(409, "手机号已注册");
			return userInfo(newUser(q.get("name"), q.get("passwd"), q.get("phone"), q.get("email"), q.get("auth_id")));
		}
		case "user/auth_login": {
			User u = userByAuth(q.get("auth_id"));
			return u == null ? m("user_id", 0) : userInfo(u); // user_id 0: not bound yet, LoginActivity asks to register
		}
		case "user/address_list": {
			List<Object> r = new ArrayList<>();
			for (Address a : addresses)
				if (a.user == uid)
					r.add(m("id", "" + a.id, "receiver", a.receiver, "phone", a.phone, "province", a.province, "city", a.city, "area", a.area,
							"other", a.other, "address", a.province + a.city + a.area + a.other, "is_default", a.def, "id_card", a.idCard,
							"card_img_url", blank(a.card) ? null : base + "/file/" + a.card));
			return r;
		}
		case "user/new_address": {
			if (user(uid) == null)
				return base(false, "请先登录");
			Address a = new Address();
			a.id = nextId++; a.user = uid;
			fill(a, q);
			a.idCard = q.get("id_card");
			a.card = q.get("card_img_url");
			a.def = addresses.stream().noneMatch(o -> o.user == uid);
			addresses.add(a);
			return base(true, "");
		}
		case "user/edit_address":
		case "user/delete_address":
		case "user/set_address_default": {
			Address a = null;
			for (Address o : addresses)
				if (o.id == intOf(q.get("id")))
					a = o;
			if (a == null)
				return base(false, "地址不存在");
			if (name.equals("user/edit_address"))
				fill(a, q);
			else if (name.equals("user/delete_address")) {
				addresses.remove(a);
				for (Address o : addresses)
					if (a.def && o.user == a.user) {
						o.def = true;
						break;
					}
			} else
				for (Address o : addresses)
					if (o.user == a.user)
						o.def = o == a;
			return base(true, "");
		}
		case "hitao/list": {
			List<Object> r = new ArrayList<>();
			for (JsonObject h : page(new ArrayList<>(haitao.values()), q))
				r.add(haitaoDan(h, null, base));
			return r;
		}
		case "cart/add": {
			JsonObject h = haitao.get(intOf(q.get("product_id")));
			// Signed out (user 0) is taken, as cart/list takes it: HaitaoDanDetailActivity then opens LoginActivity.
			if (h == null || uid != 0 && user(uid) == null)
				return base(false, h == null ? "商品不存在" : "请先登录");
			for (Cart c : carts)
				if (c.user == uid && c.product == i(h, "id")) {
					c.count++;
					return base(true, "");
				}
			Cart c = new Cart();
			c.id = nextId++; c.user = uid; c.product = i(h, "id");
			carts.add(c);
			return base(true, "");
		}
		case "cart/list": {
			if (uid != 0 && user(uid) == null)
				throw new Fail(404, "no user");
			List<Object> items = new ArrayList<>();
			List<int[]> checked = new ArrayList<>();
			String mall = "";
			for (Cart c : carts)
				if (c.user == uid) {
					items.add(haitaoDan(haitao.get(c.product), c, base));
					mall = s(haitao.get(c.product), "mall");
					if (c.checked)
						checked.add(new int[] { c.product, c.count });
				}
			Map<String, Object> r = totals(checked);
			r.put("products", items);
			r.put("foreign_shop", mall);
			return r;
		}
		case "cart/update_status":
		case "cart/reduce_number":
		case "cart/add_number": {
			Cart c = null;
			for (Cart o : carts)
				if (o.id == intOf(q.get("cart_id")))
					c = o;
			if (c == null)
				throw new Fail(404, "no cart item");
			if (name.endsWith("update_status"))
				c.checked = !c.checked;
			else if (name.endsWith("add_number"))
				c.count++;
			else if (c.count > 1)
				c.count--;
			else
				return base(false, "数量不能少于1");
			return base(true, "");
		}
		case "cart/remove": {
			Set<Integer> ids = new HashSet<>();
			for (String s : String.valueOf(q.get("cart_ids")).split(","))
				ids.add(intOf(s.trim()));
			return base(carts.removeIf(c -> ids.contains(c.id)), "");
		}
		case "order/add": {
			Address a = null;
			for (Address o : addresses)
				if (o.id == intOf(q.get("address_id")) && o.user == uid)
					a = o;
			if (a == null)
				throw new Fail(400, "请选择收货地址");
			Order o = new Order();
			for (Cart c : carts)
				if (c.user == uid && c.checked)
					o.items.add(new int[] { c.product, c.count });
			if (o.items.isEmpty())
				throw new Fail(400, "购物车中没有选中的商品");
			carts.removeIf(c -> c.user == uid && c.checked);
			o.id = nextId++; o.user = uid;
			o.time = time(System.currentTimeMillis());
			orders.add(o);
			return order(o, base);
		}
		case "order/list": {
			List<Object> r = new ArrayList<>();
			for (int k = orders.size() - 1; k >= 0; k--)
				if (orders.get(k).user == uid)
					r.add(order(orders.get(k), base));
			return r;
		}
		case "order/update_status": {
			Order o = null;
			for (Order x : orders)
				if (x.id == intOf(q.get("id")))
					o = x;
			// PayActivity checks only for a reply, so a refused payment answers with an error status.
			if (o == null || !"未付款".equals(o.status))
				throw new Fail(409, o == null ? "订单不存在" : "订单已付款");
			if (Math.abs(Double.parseDouble(q.get("cash")) - sums(o.items)[4]) > 0.005 || blank(q.get("deal_number")))
				throw new Fail(409, "支付金额不符");
			o.status = "已付款";
			return base(true, "");
		}
		default:
			throw new Fail(404, "no such path /api/" + name);
		}
	}

	// ---------------------------------------------------------------- Qiniu form upload

	Object upload(String type, byte[] body) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String> f = new HashMap<>();
		// Only the key and file fields are kept, and the token field is never checked, unlike
		// Qiniu's upload host, which refuses an upload whose token does not verify.
		for (String part : all.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher mn = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !mn.find())
				continue;
			f.put(mn.group(1), part.substring(split + 4, part.length() - 2));
		}
		files.put(f.get("key"), f.get("file").getBytes(StandardCharsets.ISO_8859_1));
		// The reply holds only the key, while Qiniu's default reply to a form upload also carries
		// the stored file's hash.
		return m("key", f.get("key"));
	}

	// ---------------------------------------------------------------- products

	/** Products matching the list filters: tag_id (a tag or a brand theme), sub_tag_id, brand_id, activity_id/id, keyword,
	 * discount (at most D 折), from/to (price bounds, "max" = none), sorted by sort_type. */
	List<JsonObject> products(Map<String, String> q) {
		List<JsonObject> r = new ArrayList<>();
		double disc = q.containsKey("discount") ? Double.parseDouble(q.get("discount")) : 10;
		double from = bound(q.get("from"), 0), to = bound(q.get("to"), Double.MAX_VALUE);
		for (JsonObject p : products.values()) {
			String tag = q.get("tag_id");
			if (tag != null && intOf(tag) != i(p, "tag_id")
					&& !(themes.containsKey(intOf(tag)) && i(themes.get(intOf(tag)), "brand_id") == i(p, "brand_id")))
				continue;
			if (!matches(q.get("sub_tag_id"), i(p, "sub_tag_id")) || !matches(q.get("brand_id"), i(p, "brand_id"))
					|| !matches(q.getOrDefault("activity_id", q.get("id")), p.has("activity_id") ? i(p, "activity_id") : -1))
				continue;
			if (discount(p) > disc + 1e-9 || d(p, "price") < from || d(p, "price") > to)
				continue;
			String words = s(p, "name") + s(brands.get(i(p, "brand_id")), "name") + s(tags.get(i(p, "tag_id")), "name")
					+ s(subTags.get(i(p, "sub_tag_id")), "name");
			if (hasWords(words, q.getOrDefault("keyword", "")))
				r.add(p);
		}
		String sort = String.valueOf(q.get("sort_type")).replace('_', '-');
		Comparator<JsonObject> c = null;
		if (sort.startsWith("price"))
			c = Comparator.comparingDouble(p -> d(p, "price"));
		else if (sort.startsWith("discount"))
			c = Comparator.comparingDouble(this::discount);
		else if (sort.startsWith("created-at"))
			c = Comparator.comparingInt(p -> i(p, "days_ago"));
		else if (sort.startsWith("order-count") || sort.startsWith("volume"))
			c = Comparator.comparingInt(p -> i(p, "orders"));
		else if (sort.startsWith("credit"))
			c = Comparator.comparingInt(p -> i(p, "comments"));
		if (c != null)
			r.sort(sort.endsWith("desc") ^ sort.startsWith("created-at") ? c.reversed() : c);
		return r;
	}

	/** Whether the text holds every word of the keyword, ignoring case. */
	static boolean hasWords(String text, String keyword) {
		for (String w : keyword.toLowerCase().split("\\s+"))
			if (!text.toLowerCase().contains(w))
				return false;
		return true;
	}

	static boolean matches(String want, int have) {
		return want == null || intOf(want) == have;
	}

	static double bound(String v, double dflt) {
		return v == null ? dflt : "max".equals(v) ? Double.MAX_VALUE : Double.parseDouble(v);
	}

	double discount(JsonObject p) {
		return Math.round(d(p, "price") / d(p, "old_price") * 100) / 10.0;
	}

	JsonObject product(String id) {
		JsonObject p = products.get(intOf(id));
		if (p == null)
			throw new Fail(404, "no product " + id);
		return p;
	}

	Map<String, Object> dan(JsonObject p, String base) {
		int id = i(p, "id");
		return m("id", "" + id, "name", s(p, "name"), "image_url", img(base, "p", id), "price", num(d(p, "price")),
				"old_price", num(d(p, "old_price")), "discount", String.format(Locale.US, "%.1f", discount(p)),
				"down_value", fmt(d(p, "prev_price") - d(p, "price")), "url", base + "/item/" + id, "item_id", "" + (520000 + id));
	}

	/** The other products of p's sub-tag. */
	List<JsonObject> related(JsonObject p) {
		List<JsonObject> r = products(m2("sub_tag_id", "" + i(p, "sub_tag_id")));
		r.remove(p);
		return r;
	}

	List<Object> dans(List<JsonObject> l, String base) {
		List<Object> r = new ArrayList<>();
		for (JsonObject p : l)
			r.add(dan(p, base));
		return r;
	}

	Object detail(JsonObject p, int uid, String base) {
		int id = i(p, "id"), brand = i(p, "brand_id"), weaker = 0, same = 0;
		List<Object> sames = new ArrayList<>(), tagList = new ArrayList<>();
		for (JsonObject o : products.values())
			if (o != p && i(o, "brand_id") == brand) {
				same++;
				if (discount(o) > discount(p))
					weaker++;
				sames.add(m("id", "" + i(o, "id"), "image_url", img(base, "p", i(o, "id")), "price", num(d(o, "price"))));
			}
		JsonObject sub = subTags.get(i(p, "sub_tag_id")), b = brands.get(brand);
		tagList.add(m("name", s(tags.get(i(p, "tag_id")), "name"), "url", "list?tag_id=" + i(p, "tag_id")));
		tagList.add(m("name", s(sub, "name"), "url", "list?sub_tag_id=" + i(sub, "id")));
		String shop = s(shops.get(i(p, "shop_id")), "name");
		Map<String, Object> r = dan(p, base);
		r.putAll(m("is_love", set(loves, uid).contains(id), "from", shop, "shop_name", shop, "count_comment", "" + i(p, "comments"),
				"brand_discount", same == 0 ? "" : String.format(Locale.US, "%02d", Math.min(99, weaker * 100 / same)),
				"tmall_id", i(p, "shop_id") == 1 ? "" + (520000 + id) : null,
				"second_url", base + "/item/" + id + "?buy=1", "brand", m("id", "" + brand, "name", s(b, "name"), "image_url", img(base, "b", brand)),
				"tags", tagList, "same_list", sames, "relation_list", dans(related(p), base)));
		return r;
	}

	/** The all-web search: the site's products and the seed's items of other shops ("web"). */
	Object searchMode(Map<String, String> q, String base) {
		List<Object> r = new ArrayList<>();
		for (JsonObject p : products(m2("keyword", q.getOrDefault("key", ""))))
			r.add(m("title", s(p, "name"), "url", base + "/item/" + i(p, "id"), "image_url", img(base, "p", i(p, "id")),
					"price", num(d(p, "price")), "s_name", s(shops.get(i(p, "shop_id")), "name")));
		for (JsonElement w : seed.getAsJsonArray("web"))
			if (hasWords(s(w, "title"), q.getOrDefault("key", "")))
				r.add(m("title", s(w, "title"), "url", base + s(w, "url"), "image_url", base + s(w, "image_url"),
						"price", s(w, "price"), "s_name", s(w, "s_name")));
		return r;
	}

	// ---------------------------------------------------------------- activities, brands, tags

	Object acts(String name, Map<String, String> q, int uid, String base) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : activities.values()) {
			if (name.equals("my_focus_list") && !set(focus, uid).contains(i(a, "shop_id")))
				continue;
			if (name.equals("message_info") && i(a, "id") != intOf(q.get("activity_id")))
				continue;
			if (!matches(q.get("tag_id"), i(a, "tag_id")) || !matches(q.get("shop_id"), i(a, "shop_id")))
				continue;
			l.add(a);
		}
		List<Object> r = new ArrayList<>();
		for (JsonObject a : page(l, q))
			r.add(act(a, base));
		return r;
	}

	Map<String, Object> act(JsonObject a, String base) {
		int id = i(a, "id");
		Map<String, Object> disc = m("ptype", s(a, "ptype"));
		for (String k : new String[] { "discount", "full_price", "less_price" })
			if (a.has(k))
				disc.put(k, num(d(a, k)));
		return m("id", "" + id, "name", s(a, "name"), "time_info", left(i(a, "days")), "image_url", img(base, "a", id),
				"activity_discount", disc, "url", "product_list?activity_id=" + id);
	}

	Object firstClass(String base) {
		List<Object> themeList = new ArrayList<>(), hot = new ArrayList<>(), tagList = new ArrayList<>(), banner = new ArrayList<>();
		for (JsonObject t : themes.values()) {
			int b = i(t, "brand_id");
			themeList.add(m("id", "" + i(t, "id"), "name", s(t, "name"), "image_url", img(base, "t", i(t, "id")),
					"end_time", left(i(t, "days")), "brand_id", "" + b, "tag_id", "" + i(t, "id")));
		}
		for (JsonObject b : brands.values())
			if (b.get("hot").getAsBoolean())
				hot.add(brandClass(b, base));
		for (JsonObject t : tags.values())
			tagList.add(m("name", s(t, "name"), "redirect_uri", "list?tag_id=" + i(t, "id")));
		for (JsonObject a : activities.values())
			banner.add(m("name", s(a, "name"), "image_path", img(base, "a", i(a, "id")), "url", "product_list?activity_id=" + i(a, "id"),
					"wap_url", a.has("wap_path") ? base + s(a, "wap_path") : null));
		return m("brands", themeList, "hot_brands", hot, "tags", tagList, "activities", banner,
				"time", new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()) + " 上新");
	}

	Map<String, Object> brandClass(JsonObject b, String base) {
		int id = i(b, "id");
		double min = 10;
		for (JsonObject p : products.values())
			if (i(p, "brand_id") == id)
				min = Math.min(min, discount(p));
		return m("id", "" + id, "brand_id", "" + id, "name", s(b, "name"), "note", s(b, "note"), "discount", fmt(min),
				"img_url", img(base, "b", id), "image_url", img(base, "b", id), "end_time", "长期活动", "tag_id", "" + i(b, "tag_id"));
	}

	Map<String, Object> easyBrand(JsonObject b, String base) {
		Map<String, Object> r = brandClass(b, base);
		return m("id", r.get("id"), "name", r.get("name"), "note", r.get("note"), "image_url", r.get("image_url"),
				"pic_path", r.get("image_url"), "oline", r.get("note"), "tline", r.get("discount") + "折起");
	}

	List<Object> subTagItems(JsonElement group, String base) {
		List<Object> r = new ArrayList<>();
		for (JsonElement s : group.getAsJsonObject().getAsJsonArray("subs"))
			r.add(m("sub_tag_name", s(s, "name"), "img_url", img(base, "s", i(s, "id")), "url", "list?sub_tag_id=" + i(s, "id")));
		return r;
	}

	static Map<String, Object> shop(int id, String base) {
		return m("id", "" + id, "order_url", base + "/shop/" + id);
	}

	int shopOrders(int shop) {
		int n = 0;
		for (JsonObject p : products.values())
			if (i(p, "shop_id") == shop)
				n += i(p, "orders");
		return n;
	}

	// ---------------------------------------------------------------- haitao

	Map<String, Object> haitaoDan(JsonObject h, Cart c, String base) {
		int id = i(h, "id");
		List<String> imgs = new ArrayList<>();
		for (int k = 0; k < 3; k++)
			imgs.add(img(base, "ht" + k, id));
		Map<String, Object> r = m("product_id", "" + id, "name", s(h, "name"), "content", s(h, "content"), "shop", s(h, "mall"),
				"foreign_mall", s(h, "mall"), "price", num(cny(h)), "foreign_price", num(d(h, "foreign_price")),
				"service_price", num(d(h, "service")), "img_url", imgs.get(0), "img_urls", imgs,
				"url", base + "/item/h" + id, "foreign_url", base + "/item/h" + id + "?foreign=1");
		if (c != null)
			r.putAll(m("cart_id", "" + c.id, "count", c.count, "status", c.checked));
		return r;
	}

	static double cny(JsonObject h) {
		return Math.round(d(h, "foreign_price") * d(h, "rate") * 100) / 100.0;
	}

	/** Sum, weight (磅), fare by the pound, service fee and total over (product, count) pairs. */
	double[] sums(List<int[]> items) {
		double sum = 0, weight = 0, service = 0;
		for (int[] it : items) {
			JsonObject h = haitao.get(it[0]);
			sum += cny(h) * it[1];
			weight += d(h, "weight") * it[1];
			service += d(h, "service") * it[1];
		}
		weight = Math.round(weight * 10) / 10.0;
		double fare = Math.ceil(weight) * d(seed, "fare_per_pound");
		return new double[] { sum, weight, fare, service, Math.round((sum + fare + service) * 100) / 100.0 };
	}

	Map<String, Object> totals(List<int[]> items) {
		double[] t = sums(items);
		return m("sum", num(t[0]), "quality", num(t[1]), "fare", num(t[2]), "service_price", num(t[3]), "total", num(t[4]));
	}

	Object order(Order o, String base) {
		List<Object> ps = new ArrayList<>();
		for (int[] it : o.items) {
			Map<String, Object> d = haitaoDan(haitao.get(it[0]), null, base);
			d.put("count", it[1]);
			ps.add(d);
		}
		Map<String, Object> r = totals(o.items);
		r.putAll(m("id", "" + o.id, "status", o.status, "order_time", o.time, "products", ps));
		return r;
	}

	// ---------------------------------------------------------------- users and addresses

	User newUser(String name, String pwd, String phone, String email, String auth) {
		User u = new User();
		u.id = nextId++; u.name = name; u.pwd = pwd; u.phone = phone; u.email = email; u.auth = auth;
		u.join = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date());
		users.add(u);
		return u;
	}

	User user(int id) {
		for (User u : users)
			if (u.id == id)
				return u;
		return null;
	}

	User loggedIn(int id) {
		User u = user(id);
		if (u == null)
			throw new Fail(404, "请先登录");
		return u;
	}

	User userByName(String name) {
		for (User u : users)
			if (u.name.equals(name))
				return u;
		return null;
	}

	User userByPhone(String phone) {
		for (User u : users)
			if (phone != null && phone.equals(u.phone))
				return u;
		return null;
	}

	User userByAuth(String auth) {
		for (User u : users)
			if (auth != null && u.auth != null && (u.auth.equals(auth) || u.auth.endsWith(":" + auth)))
				return u;
		return null;
	}

	Map<String, Object> login(User u) {
		return m("web_User", m("id", u.id, "name", u.name, "email", u.email, "img_url", u.img, "phone", u.phone, "join_time", u.join));
	}

	Object userInfo(User u) {
		return m("user_id", u.id, "name", u.name, "phone", u.phone, "email", u.email, "join_time", u.join, "image_url", u.img);
	}

	void fill(Address a, Map<String, String> q) {
		a.receiver = q.get("receiver"); a.phone = q.get("phone"); a.province = q.get("province");
		a.city = q.get("city"); a.area = q.get("area"); a.other = q.get("other");
	}

	// ---------------------------------------------------------------- pages and images

	Object html(String path, String base) {
		String[] p = path.split("/");
		String title = p[1].equals("shop") ? s(shops.get(intOf(p[2])), "name") + " 我的订单"
				: p[2].startsWith("h") ? s(haitao.get(intOf(p[2].substring(1))), "name")
				: p[2].startsWith("app") ? s(seed.getAsJsonArray("apps").get(intOf(p[2].substring(3)) - 1), "name")
				: p[2].startsWith("w") ? s(seed.getAsJsonArray("web").get(intOf(p[2].substring(1)) - 1), "title")
				: s(product(p[2]), "name") + " ￥" + fmt(d(product(p[2]), "price"));
		return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><img src=\"" + base + "/img/" + p[2] + ".png\"></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** A 120x120 PNG of one colour picked from the name. */
	static Object png(String name) {
		BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = im.getGraphics();
		g.setColor(new Color(COLORS[Math.abs(name.hashCode()) % COLORS.length]));
		g.fillRect(0, 0, 120, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Raw("image/png", out.toByteArray());
	}

	static String img(String base, String kind, int id) {
		return base + "/img/" + kind + id + ".png";
	}

	// ---------------------------------------------------------------- small helpers

	String left(int days) {
		if (days < 0)
			return "长期活动";
		long ms = started + days * DAY - System.currentTimeMillis();
		return ms <= 0 ? "已结束" : "剩" + (ms + DAY - 1) / DAY + "天";
	}

	/** A raw url= value, which may hold its own ? and &, ends where the next known param starts. */
	static String rawValue(String raw, String start, String end) {
		int a = raw.indexOf(start);
		if (a < 0)
			return "";
		int b = raw.lastIndexOf(end);
		return decode(raw.substring(a + start.length(), b > a ? b : raw.length()), false);
	}

	static <T> List<T> page(List<T> l, Map<String, String> q) {
		if (!q.containsKey("page"))
			return l;
		int p = Math.max(1, intOf(q.get("page")));
		return new ArrayList<>(l.subList(Math.min(l.size(), (p - 1) * PAGE), Math.min(l.size(), p * PAGE)));
	}

	static Set<Integer> set(Map<Integer, Set<Integer>> m, int uid) {
		return m.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	static int uid(Map<String, String> q) {
		return intOf(q.containsKey("web_user_id") ? q.get("web_user_id") : q.get("user_id"));
	}

	static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Map<String, Object> base(boolean ok, String notice) {
		return m("flag", ok, "status", ok, "notice", notice);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			r.put((String) kv[k], kv[k + 1]);
		return r;
	}

	static Map<String, String> m2(String k, String v) {
		Map<String, String> r = new HashMap<>();
		r.put(k, v);
		return r;
	}

	static Object num(double v) {
		v = Math.round(v * 100) / 100.0;
		return v == Math.rint(v) ? (Object) (long) v : (Object) v;
	}

	static String fmt(double v) {
		return String.valueOf(num(v));
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static int i(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsInt();
	}

	static double d(JsonElement o, String k) {
		return o.getAsJsonObject().get(k).getAsDouble();
	}

	static String s(JsonElement o, String k) {
		return o == null || !o.getAsJsonObject().has(k) ? "" : o.getAsJsonObject().get(k).getAsString();
	}
}
