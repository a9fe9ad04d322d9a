// Stands in for the hall's web interfaces the bins call: sign-up, phone codes, third-party sign-in, update check, activities, apps, charts, recharge records, room wage, the 360 download.
package standin;

import static standin.WebServer.number;
import static standin.WebServer.value;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers are worked out from World and the request. WebServer.handle passes every path named
 * in PATHS here.
 */
class HallEndpoints {

	private static final List<String> PATHS = Arrays.asList("vcode.php", "regist.php", "phonecode.php",
			"phoneregist.php", "sso.php", "update.api.php", "activity.api.php", "applist.api.php", "charts.api.php",
			"paylog.api.php", "wage.api.php", "360.api.php");

	/** 充值记录每页条数 */
	private static final int PAGE = 10;
	/** 排行榜条数 */
	private static final int CHARTS = 50;
	/** 同一手机两次发码的最短间隔 */
	private static final long SMS_INTERVAL = 60 * 1000;

	private static final Random random = new Random();

	static boolean knows(String path) {
		return PATHS.contains(path.substring(path.lastIndexOf('/') + 1));
	}

	static void answer(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.equals("vcode.php")) {
			String cookie = "PHPSESSID=" + Long.toHexString(random.nextLong());
			World.vcodes.put(cookie, String.valueOf(1000 + random.nextInt(9000)));
			ex.getResponseHeaders().set("Set-Cookie", cookie + "; path=/");
			WebServer.send(ex, 200, "image/png", codeImage(World.vcodes.get(cookie)));
			return;
		}
		JSONObject json;
		if (name.equals("regist.php")) {
			json = regist(q, ex.getRequestHeaders().getFirst("Cookie"));
		} else if (name.equals("phonecode.php")) {
			json = phoneCode(value(q.get("phone")));
		} else if (name.equals("phoneregist.php")) {
			json = phoneRegist(q);
		} else if (name.equals("sso.php")) {
			json = sso(q);
		} else if (name.equals("update.api.php")) {
			boolean old = compare(value(q.get("ver")), World.latestVersion) < 0;
			json = new JSONObject().put("type", old ? 1 : 0).put("msg", old ? World.updateNote : "")
					.put("url", old ? "http://download.example/mobile/install/ktv_" + World.latestVersion + ".apk" : "")
					.put("ver", World.latestVersion);
		} else if (name.equals("activity.api.php")) {
			JSONArray arr = new JSONArray();
			for (World.Event e : World.events) {
				arr.put(new JSONObject().put("id", e.id).put("name", e.name).put("url", e.url).put("pic", e.pic));
			}
			json = succ(arr);
		} else if (name.equals("applist.api.php")) {
			JSONArray arr = new JSONArray();
			for (World.App a : World.apps) {
				arr.put(new JSONObject().put("app_name", a.name).put("intro", a.intro).put("pic_url", a.pic)
						.put("down_url", a.down));
			}
			json = succ(arr);
		} else if (name.equals("charts.api.php")) {
			json = charts(value(q.get("type")), value(q.get("time")));
		} else if (name.equals("paylog.api.php")) {
			json = payLog(number(q.get("uid")), number(q.get("lastMonth")), number(q.get("lastPayTime")));
		} else if (name.equals("wage.api.php")) {
			json = wage(value(q.get("ac")), World.room(number(q.get("room_id"))),
					World.account(number(q.get("uid"))));
		} else {
			json = new JSONObject().put("url", World.safeGuardDown);
		}
		WebServer.text(ex, 200, json.toString());
	}

	// ===================注册==========================

	/** The picture code as a person reads it: each digit in seven black segments on white. */
	private static byte[] codeImage(String code) throws IOException {
		// 每个数字亮的段：位 0..6 为上、右上、右下、下、左下、左上、中
		int[] digits = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
		BufferedImage img = new BufferedImage(4 + 16 * code.length(), 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		for (int i = 0; i < code.length(); i++) {
			int x = 4 + 16 * i;
			int[][] segs = { { x, 2, 10, 2 }, { x + 8, 2, 2, 13 }, { x + 8, 14, 2, 13 }, { x, 25, 10, 2 },
					{ x, 14, 2, 13 }, { x, 2, 2, 13 }, { x, 14, 10, 2 } };
			for (int k = 0; k < 7; k++) {
				if ((digits[code.charAt(i) - '0'] >> k & 1) != 0) {
					g.fillRect(segs[k][0], segs[k][1], segs[k][2], segs[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Sign-up with the picture code of the cookie's session: result succ (user_id), vcode or name. */
	private static JSONObject regist(Map<String, String> q, String cookie) throws JSONException {
		String code = cookie == null ? null : World.vcodes.get(cookie.split(";")[0].trim());
		JSONObject json = new JSONObject();
		if (code == null || !code.equals(q.get("vcode"))) {
			return json.put("result", "vcode");
		}
		World.vcodes.remove(cookie.split(";")[0].trim());
		World.Account a = newAccount(value(q.get("user_name")), value(q.get("user_pwd")),
				value(q.get("nick")));
		return a == null ? json.put("result", "name") : json.put("result", "succ").put("user_id", a.uid);
	}

	/** 100 sent; 101 not a phone number; 102 phone taken; 103 asked again too soon. */
	private static JSONObject phoneCode(String phone) throws JSONException {
		String code = "100";
		long now = System.currentTimeMillis();
		if (!phone.matches("^1\\d{10}$")) {
			code = "101";
		} else if (phoneAccount(phone) != null) {
			code = "102";
		} else {
			for (World.Sms s : World.sms) {
				if (s.phone.equals(phone) && now - s.time < SMS_INTERVAL) {
					code = "103";
				}
			}
		}
		if (code.equals("100")) {
			World.Sms s = new World.Sms();
			s.phone = phone;
			s.code = String.valueOf(100000 + random.nextInt(900000));
			s.time = now;
			World.sms.add(s);
		}
		return new JSONObject().put("code", code);
	}

	/** message "" and code the new uid; else code 102 phone taken, 104 wrong code, 105 name taken. */
	private static JSONObject phoneRegist(Map<String, String> q) throws JSONException {
		String phone = value(q.get("phone"));
		String sent = null;
		for (World.Sms s : World.sms) {
			if (s.phone.equals(phone)) {
				sent = s.code;
			}
		}
		JSONObject json = new JSONObject();
		if (phoneAccount(phone) != null) {
			return json.put("code", "102").put("message", "该手机号码已注册");
		}
		if (sent == null || !sent.equals(q.get("vcode"))) {
			return json.put("code", "104").put("message", "验证码错误");
		}
		World.Account a = newAccount(value(q.get("user_name")), value(q.get("user_pwd")),
				value(q.get("nick")));
		if (a == null) {
			return json.put("code", "105").put("message", "用户名已被使用");
		}
		a.phone = phone;
		return json.put("code", String.valueOf(a.uid)).put("message", "");
	}

	private static synchronized World.Account newAccount(String login, String pwd, String nick) {
		if (login.length() == 0 || pwd.length() < 6 || World.account(login) != null) {
			return null;
		}
		World.Account a = World.register(login, pwd);
		if (nick.length() > 0) {
			a.nick = nick;
		}
		return a;
	}

	private static World.Account phoneAccount(String phone) {
		for (World.Account a : World.accounts) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	/** A third-party user's hall account, made at the first sign-in: user_id and password. */
	private static JSONObject sso(Map<String, String> q) throws Exception {
		String type = value(q.get("type"));
		String openid = value(q.get("openid"));
		JSONObject json = new JSONObject();
		if (!Arrays.asList("qq", "weibo", "twitter", "facebook").contains(type) || openid.length() == 0
				|| value(q.get("token")).length() == 0) {
			return json.put("result", "error");
		}
		World.Account a;
		synchronized (HallEndpoints.class) {
			Long uid = World.links.get(type + ":" + openid);
			if (uid == null) {
				a = World.register(type + "_" + openid, WebServer.md5(type + openid).substring(0, 8));
				String nick = value(q.get("name"));
				a.nick = nick.length() > 0 ? nick : a.nick;
				World.links.put(type + ":" + openid, a.uid);
			} else {
				a = World.account(uid);
			}
		}
		return json.put("result", "succ").put("user_id", a.uid).put("password", a.password);
	}

	// ===================排行榜==========================

	/**
	 * rich: senders by U points spent; gift: receivers by U points received; person: rooms by the
	 * users who sent gifts there. Only the gifts since the start of the day, week, month or year.
	 */
	private static JSONObject charts(String type, String time) throws JSONException {
		long since = since(time);
		if (since < 0 || !(type.equals("rich") || type.equals("gift") || type.equals("person"))) {
			return new JSONObject().put("result", "type error").put("count", 0);
		}
		final Map<Long, Long> values = new HashMap<Long, Long>();
		Map<Long, Set<Long>> senders = new HashMap<Long, Set<Long>>();
		for (World.GiftSent s : World.giftsSent) {
			World.Gift g = World.gift(s.giftId);
			if (s.time < since || g == null) {
				continue;
			}
			if (type.equals("person")) {
				if (!senders.containsKey(s.roomId)) {
					senders.put(s.roomId, new HashSet<Long>());
				}
				senders.get(s.roomId).add(s.from);
				values.put(s.roomId, (long) senders.get(s.roomId).size());
			} else {
				long key = type.equals("rich") ? s.from : s.to;
				Long v = values.get(key);
				values.put(key, (v == null ? 0 : v) + (long) g.price * s.count);
			}
		}
		List<Long> ids = new ArrayList<Long>(values.keySet());
		Collections.sort(ids, new Comparator<Long>() {
			@Override
			public int compare(Long a, Long b) {
				return values.get(b).compareTo(values.get(a));
			}
		});
		JSONArray arr = new JSONArray();
		for (Long id : ids.subList(0, Math.min(CHARTS, ids.size()))) {
			JSONObject o = new JSONObject().put("id", id).put("value", values.get(id));
			if (type.equals("person")) {
				World.Room r = World.room(id);
				o.put("name", r == null ? "" : r.name).put("pic", r == null ? "" : r.pic);
			} else {
				World.Account a = World.account(id);
				o.put("name", a == null ? "" : a.nick).put("pic", a == null ? "" : photo(a));
			}
			arr.put(o);
		}
		return succ(arr);
	}

	/** Start of the day, week (Monday), month or year in ms; -1 for any other word. */
	private static long since(String time) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (time.equals("week")) {
			c.setFirstDayOfWeek(Calendar.MONDAY);
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else if (time.equals("month")) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		} else if (time.equals("year")) {
			c.set(Calendar.DAY_OF_YEAR, 1);
		} else if (!time.equals("day")) {
			return -1;
		}
		return c.getTimeInMillis();
	}

	/** The picture address the screens build from a photo number. */
	private static String photo(World.Account a) {
		return a.photo < 32000 ? "http://faces.example/face/80/" + a.photo + ".png"
				: "http://upload.example/uploadimg/" + a.uid + "_" + a.photo + ".png";
	}

	// ===================充值记录==========================

	/** The user's recharges, newest first, PAGE at a time: those before lastPayTime of a month up to lastMonth. */
	private static JSONObject payLog(long uid, long lastMonth, long lastPayTime) throws JSONException {
		List<World.Recharge> list = new ArrayList<World.Recharge>();
		for (World.Recharge r : World.recharges) {
			if (r.uid == uid && (lastPayTime <= 0 || r.time < lastPayTime && monthOf(r.time) <= lastMonth)) {
				list.add(r);
			}
		}
		Collections.sort(list, new Comparator<World.Recharge>() {
			@Override
			public int compare(World.Recharge a, World.Recharge b) {
				return Long.valueOf(b.time).compareTo(a.time);
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray arr = new JSONArray();
		for (World.Recharge r : list.subList(0, Math.min(PAGE, list.size()))) {
			arr.put(new JSONObject().put("id", r.id).put("user_id", r.uid).put("money", r.money).put("point", r.point)
					.put("pay_time", format.format(new Date(r.time))).put("lastMonth", monthOf(r.time))
					.put("lastPayTime", r.time));
		}
		return succ(arr);
	}

	private static long monthOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ===================房间工资==========================

	/**
	 * The room's fund is its own plus every gift sent in it, less the wages taken. A room manager
	 * (power 2 and up) may take a tenth of what is left once a day.
	 */
	private static synchronized JSONObject wage(String ac, World.Room r, World.Account a) throws JSONException {
		JSONObject json = new JSONObject();
		if (r == null || a == null) {
			return json.put("result", "error").put("msg", "房间或用户不存在");
		}
		long today = since("day");
		long total = r.fund;
		long todayNew = 0;
		for (World.GiftSent s : World.giftsSent) {
			World.Gift g = World.gift(s.giftId);
			if (s.roomId == r.id && g != null) {
				total += (long) g.price * s.count;
				todayNew += s.time >= today ? (long) g.price * s.count : 0;
			}
		}
		long can = total;
		boolean received = false;
		for (World.Wage w : World.wages) {
			if (w.roomId == r.id) {
				can -= w.fund;
				received |= w.uid == a.uid && w.time >= today;
			}
		}
		boolean isWage = a.power >= 2;
		int may = isWage ? (int) (can / 10) : 0;
		if (ac.equals("get")) {
			if (!isWage || may <= 0) {
				return json.put("result", "error").put("msg", "您没有可领取的工资");
			}
			if (received) {
				return json.put("result", "error").put("msg", "今日工资已领取");
			}
			World.Wage w = new World.Wage();
			w.roomId = r.id;
			w.uid = a.uid;
			w.fund = may;
			w.time = System.currentTimeMillis();
			World.wages.add(w);
			a.valuesum += may;
			return json.put("result", "succ").put("msg", "成功领取" + may + "U点");
		}
		return json.put("result", "succ").put("is_wage", isWage ? 1 : 0).put("is_receive", received ? 1 : 0)
				.put("total_room_fund", total).put("can_receive_fund", can).put("today_new_fund", todayNew)
				.put("today_may_receive", may).put("today_online", hours(a, r, today, System.currentTimeMillis()))
				.put("yesterday_online", hours(a, r, today - 24 * 3600 * 1000L, today));
	}

	/** The user's time in the room between from and to, in hours to one decimal. */
	private static double hours(World.Account a, World.Room r, long from, long to) {
		return Math.round(World.stayed(a.uid, r.id, from, to) / 360000.0) / 10.0;
	}

	// ===================工具==========================

	private static JSONObject succ(JSONArray arr) throws JSONException {
		return new JSONObject().put("result", "succ").put("count", arr.length()).put("list", arr);
	}

	/** Dotted versions compared number by number. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}
}
