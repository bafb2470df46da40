// Stands in for the app's REST backend (AppConfig.SERVER_ADDRESS): an HTTP server on 127.0.0.1 that keeps
// its state in memory, seeded from /backend/seed.json. API replies are {success, errorCode, errorMsg, result};
// GET parameters come in the query string, POST bodies are JSON objects, the User-Token header names the user.
// The SMS check code is printed to standard output. Images are kept and served under img/. The chat stand-in
// learns each appointment's chat group members from here.
package backend;

import com.easemob.chat.EMGroupManager;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

	static class City { int id; String name, pyChar, code; boolean hot, foreign; }
	static class Course { int id, score, images; String cityCode, name, address, category, price, type, telphone, designers, since, cue, cave, area, fairwayLength, fairwayGrass, greenGrass, color; }
	static class PlanSeed { int golf, month, from, to, step = 1; float price; String memo; }
	static class Plan { int id, golf; LocalDate date; float price; String memo; }
	static class Comment { int id, golf, user, facility, service, score, daysAgo; String design, lawn, comment, playDate; }
	static class Banner { int id; String name, target, type, page, color; }
	static class Item { int id, parentId; String name, code; }
	static class Point { int id, bizId, point, daysAgo; String rule, memo, createTime; }
	static class Auth { int id; String category, image, type; }
	static class User {
		int id; Integer jobId, memberGolf;
		String mobile, nickName = "", sex, birthDay, usga, address, isMember = "N", isVip = "N", coachStatus = "N", acceptSearch = "Y",
				acceptOrder = "N", inviteCode, password, photo, memberImage, color, appVer, registrationId, practiceFee, accompanyFee;
		List<String> interests = new ArrayList<>();
		List<Point> points = new ArrayList<>();
		List<Auth> member = new ArrayList<>();
	}
	static class Rsv {
		int id, user, golf, peoples = 3, days;
		String playDate, isFaster = "N", payMethod, bet, memo, accompany, cityCode;
		List<Integer> joined = new ArrayList<>();
		Set<Integer> commented = new HashSet<>();
	}
	static class Msg { int id, rsv, userId, joinedUserId, to; String status = "1"; }
	static class RComment { int rsv, from, to, score; String comment; }
	static class Order {
		int id, golf, user, status = 1; Integer accept; boolean commented;
		String reserveDate, realDate, contact, telphone, memo, tip, reserveComment;
		List<String> customers = new ArrayList<>();
	}
	static class Seed { List<City> cities; List<Course> courses; List<PlanSeed> plans; List<Comment> comments; List<Banner> banners;
		List<Item> jobs, interests; List<User> users; List<Rsv> reservations; List<Msg> messages; }

	static class Refused extends RuntimeException { Refused(String m) { super(m); } }

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d"), STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Map<String, String> PAY = Map.of("AA", "AA制", "MYTREAT", "我请客", "LOSERTREAT", "输家请客", "PAY", "对方付费"),
			BET = Map.of("CHEER", "彩头助兴", "MOTHBALL", "小赌怡情", "RANDOM", "随意");
	private static final String[] STATUS = {"", "已提交", "已接单", "已确认", "待评价", "已取消"},
			SERVICE_TIP = {"", "订单已提交，等待球友接单", "球友已接单，请确认订场信息", "订场已确认", "打球已结束，欢迎评价", "订单已取消"};

	private HttpServer http;
	private String base;
	private final Random random = new Random();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JsonObject> codeRequests = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<Integer, City> cities = new LinkedHashMap<>();
	private final Map<Integer, Course> courses = new LinkedHashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Rsv> rsvs = new LinkedHashMap<>();
	private final Map<Integer, Msg> msgs = new LinkedHashMap<>();
	private final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final List<Plan> plans = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<RComment> rComments = new ArrayList<>();
	private Seed seed;
	private int nextId = 1000;

	// ---------------------------------------------------------------- public API

	/** Starts a server seeded from /backend/seed.json on a free port of 127.0.0.1. */
	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
			s.load();
			s.http.createContext("/", s::serve);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "http://127.0.0.1:PORT/", the value for AppConfig.SERVER_ADDRESS. */
	public String url() { return base; }

	public void stop() { http.stop(0); }

	/** The last check code made for this mobile by user/getCheckCode, or null. */
	public synchronized String lastCheckCode(String mobile) { return codes.get(mobile); }

	/** Id of the user with this mobile, or null. */
	public synchronized Integer userId(String mobile) {
		return users.values().stream().filter(u -> u.mobile.equals(mobile)).map(u -> u.id).findFirst().orElse(null);
	}

	/** Answers a GET as the app would get it, e.g. get("order/detail?orderId=1000"); the whole reply object. */
	public JsonObject get(String pathAndQuery) {
		int q = pathAndQuery.indexOf('?');
		return call(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), q < 0 ? null : pathAndQuery.substring(q + 1), null, null);
	}

	/** Answers a POST with this JSON body, as the app would get it. */
	public JsonObject post(String path, JsonObject body) { return call(path, null, body.toString(), null); }

	// ---------------------------------------------------------------- seed

	private void load() throws IOException {
		try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(r, Seed.class);
		}
		LocalDate today = LocalDate.now();
		seed.cities.forEach(c -> cities.put(c.id, c));
		for (Course c : seed.courses) {
			courses.put(c.id, c);
			for (int k = 0; k < c.images; k++) images.put("c" + c.id + "-" + k + ".png", png(shade(c.color, k), 96, 64));
		}
		for (PlanSeed ps : seed.plans) {
			LocalDate month = today.withDayOfMonth(1).plusMonths(ps.month);
			for (int d = ps.from; d <= Math.min(ps.to, month.lengthOfMonth()); d += ps.step) {
				Plan p = new Plan();
				p.id = plans.size() + 1; p.golf = ps.golf; p.date = month.withDayOfMonth(d); p.price = ps.price; p.memo = ps.memo;
				plans.add(p);
			}
		}
		for (Comment c : seed.comments) { c.playDate = today.minusDays(c.daysAgo).toString(); comments.add(c); }
		for (Banner b : seed.banners) images.put("b" + b.id + ".png", png(shade(b.color, 0), 320, 120));
		for (User u : seed.users) {
			users.put(u.id, u);
			images.put("u" + u.id + ".png", png(shade(u.color, 0), 48, 48));
			u.photo = base + "img/u" + u.id + ".png";
			u.password = "pw" + u.id;
			for (Point p : u.points) { p.id = ++nextId; p.createTime = today.minusDays(p.daysAgo) + " 10:00:00"; }
		}
		for (Rsv r : seed.reservations) { r.playDate = today.plusDays(r.days).toString(); rsvs.put(r.id, r); }
		for (Msg m : seed.messages) msgs.put(m.id, m);
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] out; String type; int code = 200;
		if (path.startsWith("img/")) {
			synchronized (this) { out = images.get(path.substring(4)); }
			if (out == null) { out = new byte[0]; code = 404; }
			type = out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
		} else if (path.equals("common/agreement") || path.equals("share/page")) {
			type = "text/html; charset=utf-8";
			out = page(path, params(ex.getRequestURI().getRawQuery(), null)).getBytes(StandardCharsets.UTF_8);
		} else {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject reply = call(path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("User-Token"));
			if ("404".equals(reply.get("errorCode").getAsString())) code = 404;
			type = "application/json; charset=utf-8";
			out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	private static JsonObject params(String rawQuery, String body) {
		JsonObject p = new JsonObject();
		if (rawQuery != null) for (String kv : rawQuery.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.addProperty(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
		if (body != null && !body.isBlank()) {
			JsonElement b = JsonParser.parseString(body);
			if (b.isJsonObject()) b.getAsJsonObject().entrySet().forEach(en -> p.add(en.getKey(), en.getValue()));
		}
		return p;
	}

	private synchronized JsonObject call(String path, String rawQuery, String body, String token) {
		JsonObject reply = new JsonObject();
		try {
			JsonObject p = params(rawQuery, body);
			Object result = dispatch(path, p, token == null ? null : tokens.get(token));
			reply.addProperty("success", true);
			reply.addProperty("errorCode", "0");
			reply.addProperty("errorMsg", "");
			reply.add("result", GSON.toJsonTree(result));
		} catch (Refused e) {
			fail(reply, e.getMessage().equals("接口不存在") ? "404" : "400", e.getMessage());
		} catch (RuntimeException e) {
			fail(reply, "500", "服务器错误: " + e);
		}
		return reply;
	}

	private static void fail(JsonObject reply, String code, String msg) {
		reply.addProperty("success", false);
		reply.addProperty("errorCode", code);
		reply.addProperty("errorMsg", msg);
	}

	// ---------------------------------------------------------------- request helpers

	private JsonObject p;
	private Integer tokenUser;

	private String s(String k) {
		JsonElement e = p.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private String must(String k, String msg) {
		String v = s(k);
		if (v == null || v.isBlank()) throw new Refused(msg);
		return v.trim();
	}

	private int n(String k, int def) {
		try { return Integer.parseInt(s(k).trim()); } catch (RuntimeException e) { return def; }
	}

	private static <T> T need(T v, String msg) {
		if (v == null) throw new Refused(msg);
		return v;
	}

	/** The user named by parameter k, or the token's user when k is absent. */
	private User user(String k) {
		String v = s(k);
		if (v == null || v.isBlank()) return need(tokenUser == null ? null : users.get(tokenUser), "请先登录");
		try { return need(users.get(Integer.parseInt(v.trim())), "用户不存在"); } catch (NumberFormatException e) { throw new Refused("用户不存在"); }
	}

	private Course course(String k) { return need(courses.get(n(k, -1)), "球场不存在"); }
	private Rsv rsv(String k) { return need(rsvs.get(n(k, -1)), "约球不存在"); }
	private Order order(String k) { return need(orders.get(n(k, -1)), "订单不存在"); }

	private static LocalDate day(String s) {
		try { return LocalDate.parse(s.trim().split("[ T]")[0], DAY); } catch (RuntimeException e) { return null; }
	}

	private static String now() { return LocalDateTime.now().format(STAMP); }

	private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	// ---------------------------------------------------------------- endpoints

	private Object dispatch(String path, JsonObject params, Integer token) {
		p = params; tokenUser = token;
		LocalDate today = LocalDate.now();
		switch (path) {
		// ---- login
		case "user/getCheckCode": {
			String mobile = must("mobile", "请输入手机号码");
			if (!mobile.matches("1\\d{10}")) throw new Refused("手机号码不正确");
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(mobile, code);
			codeRequests.put(mobile, p);
			System.out.println("[backend SMS] " + mobile + " 验证码: " + code);
			return "验证码已发送";
		}
		case "user/check": {
			String mobile = must("mobile", "请输入手机号码");
			if (!must("checkCode", "验证码错误").equals(codes.get(mobile))) throw new Refused("验证码错误");
			Integer id = userId(mobile);
			User u = id == null ? newUser(mobile, s("inviteiCode")) : users.get(id);
			JsonObject device = codeRequests.get(mobile);
			if (device != null) {
				p = device;
				if (s("appVer") != null) u.appVer = s("appVer");
				if (s("registrationId") != null) u.registrationId = s("registrationId");
			}
			String tk = UUID.randomUUID().toString().replace("-", "");
			tokens.put(tk, u.id);
			return m("token", tk, "userId", u.id, "password", u.password);
		}
		// ---- user
		case "user/getUserInfo":
		case "user/homePage":
			return userView(user("userId"));
		case "user/updateUserInfo": {
			User u = user("userId");
			String nick = must("nickName", "昵称不能为空");
			if (u.nickName.isEmpty()) addPoint(u, 50, "完善资料", u.id);
			u.nickName = nick;
			if (s("sex") != null) u.sex = "F".equalsIgnoreCase(s("sex")) ? "F" : "M";
			if (s("usga") != null) u.usga = usga(s("usga"));
			if (notBlank("photoImage")) u.photo = saveImage(s("photoImage"));
			if (notBlank("memberImage")) addAuth(u, "MEMBER", saveImage(s("memberImage")));
			return "资料已保存";
		}
		case "user/updateUserBaseInfo": {
			User u = user("userId");
			if (s("birthDay") != null) {
				LocalDate b = need(day(s("birthDay")), "生日格式不正确");
				if (b.isAfter(today)) throw new Refused("生日不能晚于今天");
				u.birthDay = b.toString();
			}
			if (s("jobId") != null) u.jobId = need(item(seed.jobs, n("jobId", -1)), "职业不存在").id;
			return "资料已保存";
		}
		case "user/updateUserPhoto": {
			User u = user("userId");
			u.photo = saveImage(must("photoImage", "请选择头像"));
			return u.photo;
		}
		case "user/updateUserInterest": {
			User u = user("userId");
			JsonElement arr = p.get("interests");
			if (arr == null || !arr.isJsonArray() || arr.getAsJsonArray().size() == 0) throw new Refused("请选择兴趣");
			u.interests.clear();
			for (JsonElement e : arr.getAsJsonArray()) if (!u.interests.contains(e.getAsString())) u.interests.add(e.getAsString());
			return "兴趣已保存";
		}
		case "user/uploadUserMember": {
			User u = user("userId");
			addAuth(u, "MEMBER", saveImage(must("memberImage", "请选择证书图片")));
			return "会员认证资料已提交，请等待审核";
		}
		case "user/uploadUserCoach": {
			User u = user("userId");
			addAuth(u, "COACH", saveImage(must("coachImage", "请选择证书图片")));
			u.coachStatus = "P";
			return "教练认证资料已提交，请等待审核";
		}
		case "user/getUserset": {
			User u = user("userId");
			return m("acceptSearch", u.acceptSearch, "acceptOrder", u.acceptOrder);
		}
		case "user/set": {
			User u = user("userId");
			String prop = must("prop", "设置项不能为空"), value = must("value", "设置值不能为空").toUpperCase();
			if (!value.equals("Y") && !value.equals("N")) throw new Refused("设置值只能是Y或N");
			if (prop.equals("acceptSearch")) u.acceptSearch = value;
			else if (prop.equals("acceptOrder")) u.acceptOrder = value;
			else throw new Refused("不支持的设置项: " + prop);
			return "设置成功";
		}
		case "user/getAccompanySet": {
			User u = user("userId");
			List<Object> list = new ArrayList<>();
			if (u.practiceFee != null) list.add(m("id", u.id * 10 + 1, "userId", "" + u.id, "golfcourseType", "PRACTICE", "fee", u.practiceFee, "feeCurrency", "CNY", "feeUnit", "次", "remark", "练打"));
			if (u.accompanyFee != null) list.add(m("id", u.id * 10 + 2, "userId", "" + u.id, "golfcourseType", "ACCOMPANY", "fee", u.accompanyFee, "feeCurrency", "CNY", "feeUnit", "次", "remark", "陪打"));
			return list;
		}
		case "user/setAccompany": {
			User u = user("userId");
			String practice = fee("practiceFee"), accompany = fee("accompanyFee");
			if (practice == null && accompany == null) throw new Refused("请输入陪打金额");
			if (practice != null) u.practiceFee = practice;
			if (accompany != null) u.accompanyFee = accompany;
			return "陪打设置已保存";
		}
		case "user/getUserPointList": {
			List<Point> list = new ArrayList<>(user("userId").points);
			list.sort(Comparator.comparing((Point x) -> x.createTime).thenComparing(x -> x.id).reversed());
			return list.stream().map(x -> m("id", x.id, "point", "" + x.point, "pointRule", x.rule,
					"memo", x.memo, "bizId", x.bizId, "createTime", x.createTime, "userId", "" + user("userId").id)).collect(Collectors.toList());
		}
		// ---- catalogue
		case "banner/list": {
			String pg = s("page") == null ? "HOME" : s("page");
			return seed.banners.stream().filter(b -> pg.equalsIgnoreCase(b.page)).map(b -> m("id", b.id, "url", base + "img/b" + b.id + ".png", "type", b.type,
					"effectiveDate", today.minusDays(7).toString(), "invalidDate", today.plusDays(30).toString(), "page", b.page, "target", b.target, "name", b.name))
					.collect(Collectors.toList());
		}
		case "city/list": {
			Map<String, Object> in = region(false), out = region(true);
			return m("internal", in, "external", out, "count", cities.size());
		}
		case "city/allList": {
			List<City> all = new ArrayList<>(cities.values());
			all.sort(Comparator.comparing((City c) -> c.pyChar).thenComparing(c -> c.code));
			List<Object> hot = all.stream().filter(c -> c.hot).map(this::cityView).collect(Collectors.toList());
			// the full list also carries the hot cities under "#", the group that the index bar's 热门 jumps to
			List<Object> listed = all.stream().filter(c -> c.hot).map(c -> { Map<String, Object> v = cityView(c); v.put("pyChar", "#"); return v; })
					.collect(Collectors.toList());
			all.forEach(c -> listed.add(cityView(c)));
			return m("all", listed, "hot", hot);
		}
		case "golfcourse/list": {
			String city = s("cityId"), cat = s("category");
			return courses.values().stream().filter(c -> city == null || city.isBlank() || city.equalsIgnoreCase("all") || city.equalsIgnoreCase(c.cityCode)
					|| city.equals(String.valueOf(cityId(c.cityCode)))).filter(c -> cat == null || cat.isBlank() || cat.equals(c.category))
					.map(this::golf).collect(Collectors.toList());
		}
		case "golfcourse/detail": {
			Course c = course("golfId");
			return m("detail", golf(c), "images", courseImages(c));
		}
		case "golfcourse/plans": {
			Course c = course("golfId");
			return plans.stream().filter(x -> x.golf == c.id && !x.date.isBefore(today)).map(x -> m("id", x.id, "planDate", x.date.toString(), "golfcourseId", x.golf,
					"price", x.price, "memo", x.memo)).collect(Collectors.toList());
		}
		case "golfcourse/comment/list": {
			Course c = course("golfcourseId");
			List<Comment> list = comments.stream().filter(x -> x.golf == c.id).sorted(Comparator.comparing((Comment x) -> x.playDate).thenComparing(x -> x.id).reversed())
					.collect(Collectors.toList());
			return page(list, n("pageNo", 1), n("pageSize", 20)).stream().map(x -> m("id", x.id, "playDate", x.playDate, "facility", x.facility,
					"score", x.score, "lawn", x.lawn, "design", x.design, "service", x.service, "comment", x.comment,
					"userImage", users.containsKey(x.user) ? users.get(x.user).photo : null)).collect(Collectors.toList());
		}
		case "common/jobs": {
			int pid = n("pid", 0);
			return seed.jobs.stream().filter(j -> j.parentId == pid).map(this::job).collect(Collectors.toList());
		}
		case "common/commonConfig": {
			String key = must("key", "缺少配置键");
			if (!key.equals("INTEREST")) throw new Refused("配置不存在: " + key);
			return seed.interests.stream().map(i -> m("id", i.id, "key", key, "code", i.code, "name", i.name, "interest", i.name)).collect(Collectors.toList());
		}
		case "share/wechat":
			return share();
		// ---- appointments
		case "reserve/listSummary":
			return listSummary(today);
		case "reserve/publish": {
			User u = user("userId");
			if (u.nickName.isEmpty()) throw new Refused("请先完善资料");
			Rsv r = new Rsv();
			r.id = ++nextId; r.user = u.id;
			if ("Y".equalsIgnoreCase(s("isFaster"))) {
				r.isFaster = "Y"; r.playDate = today.toString();
				r.cityCode = need(city(must("cityCode", "请选择城市")), "城市不存在").code;
			} else {
				LocalDate d = need(day(must("playDate", "约球时间不能为空")), "约球时间格式不正确");
				if (d.isBefore(today)) throw new Refused("约球时间不能早于今天");
				Course c = course("golfcourseId");
				r.playDate = d.toString(); r.golf = c.id; r.cityCode = c.cityCode;
				r.payMethod = s("payMethod"); r.bet = s("bet"); r.memo = s("memo"); r.accompany = s("accompany");
				r.peoples = n("peoples", 3);
			}
			rsvs.put(r.id, r);
			addPoint(u, 10, "发布约球", r.id);
			return r.id;
		}
		case "reserve/publishNow": {
			User u = user("userId"), to = user("joinedUserId");
			if (u.id == to.id) throw new Refused("不能邀请自己");
			if (!"Y".equalsIgnoreCase(to.acceptSearch)) throw new Refused("对方暂不接受约球");
			String cityCode = s("cityCode") == null ? null : need(city(s("cityCode")), "城市不存在").code;
			Rsv r = rsvs.values().stream().filter(x -> x.user == u.id && open(x, today) && (cityCode == null || cityCode.equals(x.cityCode)))
					.min(Comparator.comparing(x -> x.playDate)).orElse(null);
			if (r == null) {
				r = new Rsv();
				r.id = ++nextId; r.user = u.id; r.isFaster = "Y"; r.playDate = today.toString(); r.cityCode = cityCode == null ? "shanghai" : cityCode;
				rsvs.put(r.id, r);
			}
			final int rid = r.id;
			if (r.joined.contains(to.id)) throw new Refused("对方已在此约球中");
			if (msgs.values().stream().anyMatch(x -> x.rsv == rid && x.joinedUserId == to.id && x.status.equals("1"))) throw new Refused("已发出邀请，请等待对方回复");
			return newMsg(r, to.id, to.id).id;
		}
		case "reserve/myDetail": {
			Rsv r = rsv("id");
			return detail(r, user("userId"));
		}
		case "reserve/addReservation": {
			Rsv r = rsv("reservationId");
			User me = user("joinedUserId");
			if (!open(r, today)) throw new Refused("约球已结束");
			if (me.id == r.user) throw new Refused("不能应约自己发起的约球");
			if (r.joined.contains(me.id)) throw new Refused("你已应约");
			if (full(r)) throw new Refused("人数已满");
			if (msgs.values().stream().anyMatch(x -> x.rsv == r.id && x.joinedUserId == me.id && x.status.equals("1"))) throw new Refused("已申请，请等待对方同意");
			return newMsg(r, me.id, r.user).id;
		}
		case "reserve/myUserList": {
			User u = user("userId");
			List<Msg> list = msgs.values().stream().filter(x -> x.to == u.id).sorted(Comparator.comparing((Msg x) -> x.id).reversed()).collect(Collectors.toList());
			return page(list, n("pageNo", 1), n("pageSize", 20)).stream().map(x -> m("id", x.id, "userId", x.userId, "userName", users.get(x.userId).nickName,
					"joinedUserId", x.joinedUserId, "joinedUserName", users.get(x.joinedUserId).nickName, "desc", desc(x), "status", x.status)).collect(Collectors.toList());
		}
		case "reserve/user/agree":
		case "reserve/user/refuse": {
			User u = user("userId");
			Msg x = need(msgs.get(n("id", -1)), "消息不存在");
			if (x.to != u.id) throw new Refused("无权处理此消息");
			if (!x.status.equals("1")) throw new Refused("此消息已处理");
			Rsv r = rsvs.get(x.rsv);
			if (path.endsWith("agree")) {
				if (!open(r, today)) throw new Refused("约球已结束");
				if (full(r)) throw new Refused("人数已满");
				if (!r.joined.contains(x.joinedUserId)) r.joined.add(x.joinedUserId);
				chatGroup(r);
				addPoint(users.get(x.joinedUserId), 10, "参与约球", r.id);
				x.status = "2";
			} else x.status = "3";
			return x.status.equals("2") ? "已同意" : "已拒绝";
		}
		case "reserve/myList":
		case "reserve/myList4Finished": {
			User u = user("userId");
			boolean finished = path.endsWith("Finished");
			List<Rsv> list = rsvs.values().stream().filter(r -> (r.user == u.id || r.joined.contains(u.id)) && open(r, today) != finished)
					.sorted(Comparator.comparing((Rsv r) -> r.playDate).thenComparing(r -> r.id)).collect(Collectors.toList());
			if (finished) Collections.reverse(list);
			if (!finished) list = page(list, n("pageNo", 1), n("pageSize", 20));
			return list.stream().map(r -> m("id", r.id, "type", r.user == u.id ? "0" : "1",
					"typeName", r.user == u.id ? (finished ? "我发起" : "我想约") : (finished ? "我参与" : "我应约"),
					"joinedUserDesc", r.joined.isEmpty() ? "暂无人应约" : r.joined.size() + "人应约", "playDate", r.playDate, "courceName", courseName(r),
					"hasCommented", r.commented.contains(u.id))).collect(Collectors.toList());
		}
		case "reserve/myDetail4Finished": {
			Rsv r = rsv("id");
			User u = user("userId");
			if (r.user != u.id && !r.joined.contains(u.id)) throw new Refused("你没有参与此约球");
			return detail(r, u);
		}
		case "reserve/comment": {
			Rsv r = rsv("reservationId");
			User u = user("userId");
			if (r.user != u.id && !r.joined.contains(u.id)) throw new Refused("你没有参与此约球");
			if (open(r, today)) throw new Refused("约球尚未结束");
			if (r.commented.contains(u.id)) throw new Refused("已评价过");
			JsonElement arr = p.get("comments");
			if (arr == null || !arr.isJsonArray()) throw new Refused("评价不能为空");
			List<RComment> add = new ArrayList<>();
			for (JsonElement e : arr.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				RComment c = new RComment();
				c.rsv = r.id; c.from = u.id; c.to = o.get("userId").getAsInt();
				c.score = o.has("score") ? o.get("score").getAsInt() : 0;
				c.comment = o.has("comment") ? o.get("comment").getAsString() : "";
				if (c.to == u.id || (c.to != r.user && !r.joined.contains(c.to))) throw new Refused("只能评价同场球友");
				add.add(c);
			}
			rComments.addAll(add);
			r.commented.add(u.id);
			return "评价成功";
		}
		// ---- orders
		case "order/add": {
			Course c = course("golfcourseId");
			User u = user("reserveUser");
			LocalDate d = need(day(must("reserveDate", "请选择日期")), "日期格式不正确");
			if (d.isBefore(today) || plans.stream().noneMatch(x -> x.golf == c.id && x.date.equals(d))) throw new Refused("请选择可订场的日期");
			Order o = new Order();
			o.id = ++nextId; o.golf = c.id; o.user = u.id; o.reserveDate = d.toString();
			o.contact = must("contact", "名称不能为空"); o.telphone = must("telphone", "联系方式不能为空");
			o.memo = s("memo"); o.tip = s("tip");
			JsonElement arr = p.get("orderCustomers");
			if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) {
				JsonElement name = e.isJsonObject() ? e.getAsJsonObject().get("customer") : e;
				o.customers.add(name == null || name.isJsonNull() ? "" : name.getAsString().trim());
			}
			if (o.customers.isEmpty()) for (int i = n("peoples", 1); i > 0; i--) o.customers.add("");
			orders.put(o.id, o);
			return o.id;
		}
		case "order/list": {
			User u = user("userId");
			boolean finished = n("type", 0) == 1;
			return orders.values().stream().filter(o -> (o.user == u.id || Objects.equals(o.accept, u.id)) && (status(o) >= 4) == finished)
					.sorted(Comparator.comparing((Order o) -> o.id).reversed()).map(o -> orderView(o, u.id)).collect(Collectors.toList());
		}
		case "order/detail":
		case "order/receive/orderdetail":
			return orderView(order("orderId"), tokenUser == null ? -1 : tokenUser);
		case "order/status": {
			Order o = order("orderId");
			if (!"5".equals(s("status"))) throw new Refused("不支持的订单状态");
			if (o.status > 2) throw new Refused(o.status == 5 ? "订单已取消" : "订单已确认，无法取消");
			o.status = 5;
			return "订单已取消";
		}
		case "order/receive/accept": {
			Order o = order("orderId");
			User u = user("acceptUserId");
			if (o.status == 5) throw new Refused("订单已取消");
			if (o.status != 1) throw new Refused("订单已被接单");
			if (o.user == u.id) throw new Refused("不能接自己的订单");
			o.accept = u.id; o.status = 2;
			return "接单成功";
		}
		case "order/receive/orderConfirm": {
			Order o = order("orderId");
			User u = user("acceptUserId");
			if (o.status != 2) throw new Refused(o.status == 1 ? "订单尚未被接单" : "订单状态不能确认");
			if (u.id != o.user && !Objects.equals(o.accept, u.id)) throw new Refused("无权确认此订单");
			try { o.realDate = LocalDateTime.parse(must("realDate", "请选择时间"), STAMP).format(STAMP); } catch (java.time.DateTimeException e) { throw new Refused("请选择时间"); }
			o.status = 3;
			return "订场已确认";
		}
		case "order/comment": {
			Order o = order("orderId");
			User u = user("userId");
			if (o.user != u.id) throw new Refused("只能评价自己的订单");
			if (status(o) != 4) throw new Refused("订单未完成，不能评价");
			if (o.commented) throw new Refused("已评价过");
			JsonObject g = p.has("golfcourseComment") && p.get("golfcourseComment").isJsonObject() ? p.getAsJsonObject("golfcourseComment") : new JsonObject();
			Comment c = new Comment();
			c.id = ++nextId; c.golf = o.golf; c.user = u.id; c.playDate = day(o.realDate != null ? o.realDate : o.reserveDate).toString();
			c.design = String.valueOf(star(g, "design")); c.lawn = String.valueOf(star(g, "lawn"));
			c.facility = star(g, "facility"); c.service = star(g, "service");
			c.score = star(g, "score") > 0 ? star(g, "score") : Math.round((star(g, "design") + star(g, "lawn") + c.facility + c.service) / 4f);
			c.comment = g.has("comment") ? g.get("comment").getAsString() : "";
			comments.add(c);
			if (p.has("reserveComment") && p.get("reserveComment").isJsonObject()) o.reserveComment = p.getAsJsonObject("reserveComment").has("comment")
					? p.getAsJsonObject("reserveComment").get("comment").getAsString() : "";
			o.commented = true;
			addPoint(u, 20, "订场评价", o.id);
			return "评价成功";
		}
		default:
			throw new Refused("接口不存在");
		}
	}

	// ---------------------------------------------------------------- users

	private User newUser(String mobile, String inviteCode) {
		User u = new User();
		u.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
		u.mobile = mobile; u.password = "pw" + Integer.toHexString(random.nextInt()); u.inviteCode = "G" + (10000 + u.id);
		users.put(u.id, u);
		addPoint(u, 100, "注册", u.id);
		users.values().stream().filter(x -> x.id != u.id && inviteCode != null && inviteCode.trim().equalsIgnoreCase(x.inviteCode)).findFirst()
				.ifPresent(x -> addPoint(x, 200, "邀请好友", u.id));
		return u;
	}

	private void addPoint(User u, int point, String rule, int bizId) {
		Point x = new Point();
		x.id = ++nextId; x.point = point; x.rule = rule; x.memo = rule + (point > 0 ? "奖励" : "") + point + "积分"; x.bizId = bizId; x.createTime = now();
		u.points.add(x);
	}

	private void addAuth(User u, String type, String image) {
		Auth a = new Auth();
		a.id = ++nextId; a.type = type; a.image = image; a.category = u.memberGolf == null ? "" : courses.get(u.memberGolf).name;
		u.member.add(a);
		if (type.equals("MEMBER")) u.memberImage = image;
	}

	private boolean notBlank(String k) { return s(k) != null && !s(k).isBlank(); }

	private String fee(String k) {
		if (!notBlank(k)) return null;
		try {
			if (Double.parseDouble(s(k).trim()) < 0) throw new NumberFormatException();
			return s(k).trim();
		} catch (NumberFormatException e) { throw new Refused("金额格式不正确"); }
	}

	private static String usga(String v) {
		try { return String.valueOf(Math.max(0, (int) Math.round(Double.parseDouble(v.trim())))); } catch (NumberFormatException e) { throw new Refused("差点格式不正确"); }
	}

	private int points(User u) { return u.points.stream().mapToInt(x -> x.point).sum(); }

	private String age(User u) {
		LocalDate b = u.birthDay == null ? null : day(u.birthDay);
		return b == null ? null : String.valueOf(java.time.Period.between(b, LocalDate.now()).getYears());
	}

	private String title(User u) {
		int pt = points(u);
		return "Y".equals(u.isVip) ? "小果领" : pt >= 5000 ? "资深球友" : pt >= 500 ? "进阶球友" : "新手球友";
	}

	private String isAccompany(User u) { return u.accompanyFee != null ? "Y" : "N"; }

	private String memberCourse(User u) { return u.memberGolf == null ? "" : courses.get(u.memberGolf).name; }

	private Item item(List<Item> list, int id) { return list.stream().filter(i -> i.id == id).findFirst().orElse(null); }

	private Map<String, Object> job(Item j) { return j == null ? null : m("id", j.id, "name", j.name, "parentId", j.parentId, "status", "Y"); }

	private Map<String, Object> userView(User u) {
		Item job = u.jobId == null ? null : item(seed.jobs, u.jobId);
		List<Rsv> mine = rsvs.values().stream().filter(r -> r.user == u.id || r.joined.contains(u.id)).collect(Collectors.toList());
		Rsv last = mine.stream().max(Comparator.comparing((Rsv r) -> r.playDate).thenComparing(r -> r.id)).orElse(null);
		Map<String, Object> base = m("id", u.id, "userId", "" + u.id, "name", u.nickName, "title", title(u), "photo", u.photo, "coachStatus", u.coachStatus,
				"sex", u.sex, "isVip", u.isVip, "age", age(u), "jobId", u.jobId == null ? null : "" + u.jobId, "jobName", job == null ? null : job.name,
				"isMember", u.isMember, "address", u.address, "usga", u.usga, "mobile", u.mobile, "appVer", u.appVer, "registrationId", u.registrationId,
				"inviteCode", u.inviteCode, "acceptSearch", u.acceptSearch, "acceptOrder", u.acceptOrder, "isAccompany", isAccompany(u), "point", points(u), "job", job(job));
		List<Object> interest = u.interests.stream().map(name -> {
			Item i = seed.interests.stream().filter(x -> x.name.equals(name)).findFirst().orElse(null);
			return m("id", i == null ? 0 : i.id, "name", name, "interest", name, "key", "INTEREST", "code", i == null ? null : i.code);
		}).collect(Collectors.toList());
		return m("nikeName", u.nickName, "golfcourse", memberCourse(u), "baseInfo", base, "member", u.member, "interest", interest,
				"reservationInfo", m("reservationId", last == null ? "" : "" + last.id, "reservationGolfcourse", last == null ? "" : courseName(last),
						"dateTime", last == null ? "" : last.playDate, "count", mine.size()));
	}

	/** One user as AppointmentModel.userInfo, AppointmentDetailModel.AppointmentUserModel and OrderModel.OrderModelUserInfo read it. */
	private Map<String, Object> brief(User u) {
		Map<String, Object> job = u.jobId == null ? null : job(item(seed.jobs, u.jobId));
		return m("userId", u.id, "nickName", u.nickName, "photoImage", u.photo, "memberImage", u.memberImage, "sex", u.sex, "age", age(u), "usga", u.usga,
				"mobile", u.mobile, "birthDay", u.birthDay, "jobId", u.jobId == null ? null : "" + u.jobId, "isAccompany", isAccompany(u), "isMember", u.isMember,
				"coachStatus", u.coachStatus, "memberShip", memberCourse(u), "job", job, "jobs", job == null ? List.of() : List.of(job));
	}

	// ---------------------------------------------------------------- catalogue

	private City city(String code) {
		return cities.values().stream().filter(c -> c.code.equalsIgnoreCase(code) || String.valueOf(c.id).equals(code)).findFirst().orElse(null);
	}

	private int cityId(String code) { City c = city(code); return c == null ? -1 : c.id; }

	private long courseCount(City c) { return courses.values().stream().filter(x -> c.code.equals(x.cityCode)).count(); }

	private Map<String, Object> cityView(City c) {
		return m("id", c.id, "name", c.name, "pyChar", c.pyChar, "code", c.code, "totalCount", String.valueOf(courseCount(c)));
	}

	private Map<String, Object> region(boolean foreign) {
		List<Object> list = cities.values().stream().filter(c -> c.foreign == foreign)
				.map(c -> m("id", c.id, "name", c.name, "code", c.code, "totalCount", courseCount(c), "type", foreign ? 1 : 0)).collect(Collectors.toList());
		return m("count", list.size(), "citys", list);
	}

	private int score(Course c) {
		OptionalDouble avg = comments.stream().filter(x -> x.golf == c.id && x.score > 0).mapToInt(x -> x.score).average();
		return avg.isPresent() ? (int) Math.round(avg.getAsDouble()) : c.score;
	}

	private Map<String, Object> golf(Course c) {
		return m("id", c.id, "cityId", c.cityCode, "address", c.address, "name", c.name, "category", c.category, "price", c.price, "type", c.type,
				"telphone", c.telphone, "logo", c.images > 0 ? base + "img/c" + c.id + "-0.png" : null, "score", score(c), "designers", c.designers, "since", c.since,
				"cue", c.cue, "cave", c.cave, "area", c.area, "fairwayLength", c.fairwayLength, "fairwayGrass", c.fairwayGrass, "greenGrass", c.greenGrass);
	}

	private List<Object> courseImages(Course c) {
		List<Object> list = new ArrayList<>();
		for (int k = 0; k < c.images; k++) list.add(m("id", c.id * 100 + k, "golfcourseId", c.id, "images", base + "img/c" + c.id + "-" + k + ".png", "isCover", k == 0 ? "Y" : "N", "status", "Y"));
		return list;
	}

	private Map<String, Object> share() {
		String type = must("type", "缺少分享类型");
		String id; String title, content, image = null;
		if (type.equals("invite")) {
			User u = user("userId");
			id = "" + u.id; title = u.nickName + "邀请你加入约球";
			content = "注册时填写邀请码 " + u.inviteCode + "，一起约球订场"; image = u.photo;
		} else if (type.equals("reservation")) {
			Rsv r = rsv("bizId");
			id = "" + r.id; title = users.get(r.user).nickName + "发起了约球";
			content = r.playDate + " " + courseName(r) + "，快来应约"; image = users.get(r.user).photo;
		} else if (type.equals("order")) {
			Order o = order("orderId");
			Course c = courses.get(o.golf);
			id = "" + o.id; title = "我在" + c.name + "订场了"; content = o.reserveDate + " " + c.name + " " + o.customers.size() + "人";
			image = c.images > 0 ? base + "img/c" + c.id + "-0.png" : null;
		} else throw new Refused("不支持的分享类型: " + type);
		return m("title", title, "content", content, "url", base + "share/page?type=" + type + "&id=" + id, "image", image, "type", type);
	}

	private String page(String path, JsonObject q) {
		String body;
		synchronized (this) {
			body = path.equals("share/page") ? "<h1>" + esc(q.has("type") ? q.get("type").getAsString() : "") + " #" + esc(q.has("id") ? q.get("id").getAsString() : "")
					+ "</h1><p>下载应用，一起约球订场。</p>"
					: "<h1>订场协议</h1><ol><li>订场以球场确认为准，确认前可取消订单。</li><li>球场确认后如需变更，请与接单球友联系。</li>"
					+ "<li>打球费用按球场价格乘以打球人数计算，红包为自愿支付给接单球友的小费。</li><li>打球结束后可对球场与接单球友进行评价。</li></ol>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (path.equals("share/page") ? "分享" : "订场协议") + "</title></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	// ---------------------------------------------------------------- appointments

	private boolean open(Rsv r, LocalDate today) { return !LocalDate.parse(r.playDate).isBefore(today); }

	private boolean full(Rsv r) { return r.peoples > 0 && r.joined.size() >= r.peoples; }

	private String courseName(Rsv r) { return courses.containsKey(r.golf) ? courses.get(r.golf).name : "快速约球"; }

	private Msg newMsg(Rsv r, int joiner, int to) {
		Msg x = new Msg();
		x.id = ++nextId; x.rsv = r.id; x.userId = r.user; x.joinedUserId = joiner; x.to = to;
		msgs.put(x.id, x);
		return x;
	}

	private String desc(Msg x) {
		Rsv r = rsvs.get(x.rsv);
		String what = r.playDate + " " + courseName(r);
		return x.to == x.joinedUserId ? users.get(x.userId).nickName + "邀请你约球：" + what : users.get(x.joinedUserId).nickName + "申请加入你的约球：" + what;
	}

	/** The appointment's chat group id; tells the chat stand-in its members (the organiser and the agreed players, by mobile). */
	private String chatGroup(Rsv r) {
		String id = String.valueOf(900000 + r.id);
		List<String> members = new ArrayList<>();
		members.add(users.get(r.user).mobile);
		r.joined.forEach(j -> members.add(users.get(j).mobile));
		EMGroupManager.getInstance().addUsersToGroup(id, members.toArray(new String[0]));
		return id;
	}

	private Map<String, Object> detail(Rsv r, User viewer) {
		List<Integer> players = new ArrayList<>(r.joined);
		players.add(0, r.user);
		players.remove(Integer.valueOf(viewer.id));
		return m("id", r.id, "peoples", r.peoples, "playDate", r.playDate, "courceName", courseName(r), "bet", r.bet == null ? null : BET.getOrDefault(r.bet, r.bet),
				"memo", r.memo, "payMethod", r.payMethod == null ? null : PAY.getOrDefault(r.payMethod, r.payMethod), "userInfo", brief(users.get(r.user)),
				"joined", r.user == viewer.id || r.joined.contains(viewer.id), "chatGroupId", chatGroup(r),
				"joinedUserInfos", r.joined.stream().map(id -> brief(users.get(id))).collect(Collectors.toList()),
				"myCommentUserInfos", players.stream().map(id -> brief(users.get(id))).collect(Collectors.toList()));
	}

	private static String usgaLevel(String usga) {
		try { int h = Integer.parseInt(usga); return h <= 12 ? "3" : h <= 24 ? "2" : "1"; } catch (RuntimeException e) { return null; }
	}

	private Object listSummary(LocalDate today) {
		JsonObject sc = p.has("searchConditon") && p.get("searchConditon").isJsonObject() ? p.getAsJsonObject("searchConditon") : new JsonObject();
		JsonObject ui = sc.has("userInfo") && sc.get("userInfo").isJsonObject() ? sc.getAsJsonObject("userInfo") : new JsonObject();
		JsonObject outer = p;
		p = ui;
		User me = user("userId");
		String sex = s("sex"), usga = s("usga");
		Integer jobId = ui.has("job") && ui.get("job").isJsonObject() && ui.getAsJsonObject("job").has("id") ? ui.getAsJsonObject("job").get("id").getAsInt() : null;
		p = sc;
		String city = s("cityCode"), age = s("ageLevel"), memo = s("memo");
		p = outer;
		boolean accompany = "Y".equalsIgnoreCase(s("isAccompany"));
		String sort = s("sortCondition") == null ? "playDate" : s("sortCondition");
		List<Object[]> rows = new ArrayList<>();
		for (User u : users.values()) {
			if (u.id == me.id || u.nickName.isEmpty() || !"Y".equalsIgnoreCase(u.acceptSearch)) continue;
			if (accompany && u.accompanyFee == null) continue;
			if (sex != null && !sex.isBlank() && !sex.equalsIgnoreCase(u.sex)) continue;
			if (usga != null && !usga.isBlank() && !usga.equals(usgaLevel(u.usga))) continue;
			if (jobId != null && !jobId.equals(u.jobId)) continue;
			if (age != null && !age.isBlank() && (u.birthDay == null || (day(u.birthDay).getYear() - 1900) / 10 * 10 != Integer.parseInt(age))) continue;
			Rsv r = rsvs.values().stream().filter(x -> x.user == u.id && open(x, today) && (city == null || city.isBlank() || city.equalsIgnoreCase(x.cityCode)))
					.min(Comparator.comparing((Rsv x) -> x.playDate).thenComparing(x -> x.id)).orElse(null);
			if (memo != null && !memo.isBlank() && !(u.nickName.contains(memo) || (r != null && ((r.memo != null && r.memo.contains(memo)) || courseName(r).contains(memo)))))
				continue;
			rows.add(new Object[]{u, r});
		}
		Comparator<Object[]> byId = Comparator.comparing(o -> ((User) o[0]).id);
		Comparator<Object[]> order = sort.equals("usga") ? Comparator.<Object[]>comparingInt(o -> { try { return Integer.parseInt(((User) o[0]).usga); } catch (RuntimeException e) { return 999; } })
				: sort.equals("activity") ? Comparator.<Object[]>comparingLong(o -> -rsvs.values().stream().filter(x -> x.user == ((User) o[0]).id || x.joined.contains(((User) o[0]).id)).count())
				: Comparator.comparing(o -> o[1] == null ? "9999" : ((Rsv) o[1]).playDate);
		rows.sort(order.thenComparing(byId));
		return page(rows, n("pageNo", 1), n("pageSize", 20)).stream().map(o -> {
			User u = (User) o[0]; Rsv r = (Rsv) o[1];
			Map<String, Object> info = brief(u);
			return m("id", r == null ? null : r.id, "isFaster", r == null ? null : r.isFaster, "playDate", r == null ? null : r.playDate,
					"cityCode", r == null ? null : r.cityCode, "ageLevel", u.birthDay == null ? null : String.valueOf((day(u.birthDay).getYear() - 1900) / 10 * 10 % 100),
					"isAccompany", isAccompany(u), "fee", u.accompanyFee, "feeCurrency", u.accompanyFee == null ? null : "CNY", "feeUnit", u.accompanyFee == null ? null : "次",
					"memo", r == null ? null : r.memo, "golfcourse", r == null || !courses.containsKey(r.golf) ? Map.of() : golf(courses.get(r.golf)), "userInfo", info);
		}).collect(Collectors.toList());
	}

	// ---------------------------------------------------------------- orders

	/** Confirmed orders whose play day has passed are waiting for review (4). */
	private int status(Order o) {
		LocalDate d = day(o.realDate != null ? o.realDate : o.reserveDate);
		return o.status == 3 && d != null && d.isBefore(LocalDate.now()) ? 4 : o.status;
	}

	private Map<String, Object> orderView(Order o, int viewer) {
		Course c = courses.get(o.golf);
		User ow = users.get(o.user), ac = o.accept == null ? null : users.get(o.accept);
		Item job = ow.jobId == null ? null : item(seed.jobs, ow.jobId);
		int st = status(o);
		boolean accepter = o.accept != null && o.accept == viewer;
		int price;
		try { price = (int) Math.round(Double.parseDouble(c.price)); } catch (RuntimeException e) { price = 0; }
		return m("id", o.id, "type", accepter ? "1" : "0", "typeName", accepter ? "我接单" : "我订场", "courceName", c.name, "price", price,
				"golfcourseId", "" + c.id, "golfcourseName", c.name, "reserveUserId", "" + ow.id, "reserveUserNick", ow.nickName, "reserveUserAge", age(ow),
				"reserveUserImage", ow.photo, "reserveUserJobId", job == null ? null : "" + job.id, "reserveUserJobName", job == null ? null : job.name,
				"memberGolfcourseId", ow.memberGolf == null ? null : "" + ow.memberGolf, "memberGolfcourseName", memberCourse(ow),
				"reserveDate", o.reserveDate, "status", st, "statusDesc", st == 4 && o.commented ? "已评价" : STATUS[st], "tip", o.tip, "remarks", o.memo,
				"serviceTip", SERVICE_TIP[st] + (st == 3 ? "，开球时间 " + o.realDate : ""), "customerNums", o.customers.size(), "customers", o.customers,
				"orderComments", o.reserveComment == null ? null : List.of(o.reserveComment), "ordersUser", ac == null ? null : "" + ac.id,
				"ordersUserTelephone", ac == null ? null : ac.mobile, "telphone", o.telphone, "contact", o.contact, "hasCommented", o.commented,
				"userInfo", brief(ow), "orderUserInfo", brief(ow), "acceptOrderUserInfo", ac == null ? null : brief(ac), "courceInfo", golf(c),
				"courseImagesInfo", courseImages(c));
	}

	private static int star(JsonObject o, String k) {
		try { return Math.max(0, Math.min(5, o.get(k).getAsInt())); } catch (RuntimeException e) { return 0; }
	}

	// ---------------------------------------------------------------- images

	private String saveImage(String base64) {
		String data = base64.contains(",") && base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
		byte[] bytes;
		try { bytes = Base64.getMimeDecoder().decode(data); } catch (IllegalArgumentException e) { throw new Refused("图片格式不正确"); }
		if (bytes.length == 0) throw new Refused("图片格式不正确");
		String name = "p" + (++nextId) + (bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? ".jpg" : ".png");
		images.put(name, bytes);
		return base + "img/" + name;
	}

	private static int shade(String color, int k) {
		int rgb = Integer.parseInt(color.substring(1), 16);
		int f = 100 - 15 * (k % 4);
		return (((rgb >> 16) & 255) * f / 100) << 16 | (((rgb >> 8) & 255) * f / 100) << 8 | (rgb & 255) * f / 100;
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int rgb, int w, int h) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + 3 * w];
				for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
				for (int y = 0; y < h; y++) z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			chunk(d, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.write(type.getBytes(StandardCharsets.US_ASCII));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
