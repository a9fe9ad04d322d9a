// Stands in for the servers' shared data (accounts, rooms, gifts, anchors, records): every stand-in reads and changes it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-ins' in-memory world, seeded from its own data by reset(). Lists may be read from any
 * thread; changes go through the synchronized methods (or hold World.class).
 */
public class World {

	public static class Account {
		public long uid;
		public String login;
		public String password;
		public String nick;
		public int photo;
		public boolean sex;// true 男
		public int birthYear;
		public byte birthMonth;
		public byte birthDay;
		public String province;
		public String city;
		public String mood;
		public int valuesum;
		public byte power;
		public int vip;
		public String weibo;
		public String weiboPassword;
		/** 收藏的房间 */
		public final List<Long> stored = new CopyOnWriteArrayList<Long>();
		/** 收藏的主播 */
		public final List<Long> storedAnchors = new CopyOnWriteArrayList<Long>();
		public String phone;
		/** 大厅登录的次数；别处又登录一次（加一）时，先登录的会话收到下线推送 */
		public volatile int session;
	}

	public static class Theme {
		public int id;
		public String name;
		public int order;
		public int father;
		public int level;
		public int root;
		public int hide;
	}

	public static class Room {
		public long id;
		public String name;
		public int node;
		public String pic;
		public int maxUser;
		public int lock;
		public String password;
		public String ip;
		public int port;
		public long fund;
		public String property;
		public final List<Long> users = new CopyOnWriteArrayList<Long>();
	}

	public static class GiftType {
		public int id;
		public String name;
		public int type;
	}

	public static class Gift {
		public long id;
		public int type;
		public String name;
		public String desc;
		public int price;
		public String unit;
		public int property;
	}

	public static class Anchor {
		public long uid;
		public long roomId;
		public int mic;
		public int applaud;
		public int width;
		public int height;
	}

	public static class Event {
		public int id;
		public String name;
		public String url;
		public String pic;
	}

	public static class App {
		public String name;
		public String intro;
		public String pic;
		public String down;
	}

	public static class GiftSent {
		public long from;
		public long to;
		public long roomId;
		public long giftId;
		public int count;
		public long time;
	}

	public static class Recharge {
		public long id;
		public long uid;
		public int money;
		public int point;
		public long time;
	}

	/** 房间工资的领取 */
	public static class Wage {
		public long roomId;
		public long uid;
		public int fund;
		public long time;
	}

	/** 在房间的时段 */
	public static class Stay {
		public long uid;
		public long roomId;
		public long from;
		public long to;// 0: 还在房间
	}

	/** 发往手机的注册验证码 */
	public static class Sms {
		public String phone;
		public String code;
		public long time;
	}

	public static class Upload {
		public String name;
		public long uid;
		public byte[] data;
	}

	public static final List<Account> accounts = new CopyOnWriteArrayList<Account>();
	public static final List<Theme> themes = new CopyOnWriteArrayList<Theme>();
	public static final List<Room> rooms = new CopyOnWriteArrayList<Room>();
	public static final List<GiftType> giftTypes = new CopyOnWriteArrayList<GiftType>();
	public static final List<Gift> gifts = new CopyOnWriteArrayList<Gift>();
	public static final List<Anchor> anchors = new CopyOnWriteArrayList<Anchor>();
	public static final List<Event> events = new CopyOnWriteArrayList<Event>();
	public static final List<App> apps = new CopyOnWriteArrayList<App>();
	public static final List<GiftSent> giftsSent = new CopyOnWriteArrayList<GiftSent>();
	public static final List<Recharge> recharges = new CopyOnWriteArrayList<Recharge>();
	public static final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	/** 意见反馈: "uid|content" */
	public static final List<String> feedbacks = new CopyOnWriteArrayList<String>();
	/** 统计上报: each query string the stat server got */
	public static final List<String> stats = new CopyOnWriteArrayList<String>();
	/** 关键词过滤表 */
	public static final List<String> words = new CopyOnWriteArrayList<String>();
	public static final List<Wage> wages = new CopyOnWriteArrayList<Wage>();
	public static final List<Stay> stays = new CopyOnWriteArrayList<Stay>();
	public static final List<Sms> sms = new CopyOnWriteArrayList<Sms>();
	/** 注册图片验证码: cookie -> code */
	public static final Map<String, String> vcodes = new ConcurrentHashMap<String, String>();
	/** 第三方帐号: "qq:openid", "weibo:uid", "twitter:uid", "facebook:uid" -> uid */
	public static final Map<String, Long> links = new ConcurrentHashMap<String, Long>();
	/** 网页上供扫码登录的码: code -> 扫码确认的 uid（未确认为 0） */
	public static final Map<String, Long> scanCodes = new ConcurrentHashMap<String, Long>();
	/** 客户端最新版本及更新说明 */
	public static String latestVersion;
	public static String updateNote;
	/** 360手机卫士的下载地址 */
	public static String safeGuardDown;

	// 砸蛋、明星空间
	public static final List<Egg> eggs = new CopyOnWriteArrayList<Egg>();
	public static final List<Space> spaces = new CopyOnWriteArrayList<Space>();
	public static final List<Photo> photos = new CopyOnWriteArrayList<Photo>();
	public static final List<Log> logs = new CopyOnWriteArrayList<Log>();
	public static final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
	public static final List<Visit> visits = new CopyOnWriteArrayList<Visit>();
	public static final List<Follow> follows = new CopyOnWriteArrayList<Follow>();
	/** 赞: target + "|" + uid，target 为 "s"+空间主人、"a"+相册、"b"+日志 */
	public static final List<String> praises = new CopyOnWriteArrayList<String>();
	/** 玫瑰余额：uid -> 朵 */
	public static final Map<Long, Integer> roses = new ConcurrentHashMap<Long, Integer>();
	/** 本期舞台抢位的出价：uid -> 朵 */
	public static final Map<Long, Integer> bids = new ConcurrentHashMap<Long, Integer>();
	/** 舞台期数 */
	public static int stagePeriod;
	/** 砸蛋的运气，每次 reset 从同一种子开始 */
	public static Random eggRandom;
	private static long lastId;

	/** 游客 ID */
	public static final long GUEST_ID = 3;

	static {
		reset();
	}

	/** Drops every change and seeds the world again. */
	public static synchronized void reset() {
		accounts.clear();
		themes.clear();
		rooms.clear();
		giftTypes.clear();
		gifts.clear();
		anchors.clear();
		events.clear();
		apps.clear();
		giftsSent.clear();
		recharges.clear();
		uploads.clear();
		feedbacks.clear();
		stats.clear();
		words.clear();
		wages.clear();
		stays.clear();
		sms.clear();
		vcodes.clear();
		links.clear();
		scanCodes.clear();
		latestVersion = "2.6.0.0";
		updateNote = "新增排行榜，修复已知问题";
		safeGuardDown = "http://download.example/mobile/install/360safe.apk";

		account(10001, "ktv10001", "123456", "小星星", 3, false, 1990, 5, 12, "北京", "北京", "单身", 5000, 1, 2);
		account(10002, "ktv10002", "123456", "麦霸阿强", 7, true, 1988, 11, 3, "上海", "上海", "恋爱中", 200, 1, 0);
		account(10003, "ktv10003", "654321", "夜莺", 12, false, 1993, 2, 28, "广东", "广州", "保密", 80000, 3, 5);
		account(10004, "ktv10004", "111111", "老K", 20, true, 1985, 7, 7, "四川", "成都", "已婚", 0, 1, 0);
		account(10005, "ktv10005", "222222", "小鹿", 25, false, 1995, 9, 18, "浙江", "杭州", "单身", 1500, 2, 1);
		account(10006, "ktv10006", "333333", "风之歌", 31, true, 1991, 1, 1, "湖北", "武汉", "单身", 300, 1, 0);
		accounts.get(0).weibo = "star@weibo";
		accounts.get(0).weiboPassword = "wb123456";
		accounts.get(0).stored.add(440002L);
		accounts.get(0).stored.add(440003L);
		accounts.get(0).storedAnchors.add(10003L);

		theme(1, "热门推荐", 1, 0);
		theme(2, "好声音", 2, 0);
		theme(3, "交友聊天", 3, 0);
		theme(4, "内部测试", 4, 1);

		room(440001, "星光大道", 1, 300, 0, "", 7101, 10002, 10004);
		room(440002, "午夜情歌", 1, 200, 0, "", 7102, 10003);
		room(440003, "天籁之音", 2, 100, 0, "", 7103, 10005, 10006);
		room(440004, "秘密花园", 2, 50, 1, "8888", 7104);
		room(440005, "缘来是你", 3, 150, 0, "", 7105, 10006);

		giftType(1, "普通礼物", 0);
		giftType(2, "豪华礼物", 1);
		gift(101, 1, "玫瑰", "送你一朵玫瑰", 10, "朵");
		gift(102, 1, "掌声", "为你鼓掌", 1, "次");
		gift(103, 1, "啤酒", "干杯", 20, "瓶");
		gift(201, 2, "跑车", "豪华跑车", 5000, "辆");
		gift(202, 2, "游艇", "私人游艇", 20000, "艘");

		anchor(10003, 440002, 1, 520, 160, 200);
		anchor(10005, 440003, 1, 233, 160, 160);
		anchor(10002, 440001, 2, 88, 160, 240);

		Event e = new Event();
		e.id = 1;
		e.name = "周末K歌大赛";
		e.url = "http://client.ktvapp.example/show/event1.html";
		e.pic = "http://img.example/event/1.png";
		events.add(e);

		App a = new App();
		a.name = "K歌伴侣";
		a.intro = "随时随地练歌";
		a.pic = "http://img.example/app/1.png";
		a.down = "http://download.example/mobile/install/app.apk";
		apps.add(a);

		Recharge c = new Recharge();
		c.id = 1;
		c.uid = 10001;
		c.money = 50;
		c.point = 5000;
		c.time = 1370000000000L;
		recharges.add(c);

		sent(10001, 10003, 440002, 201, 1);
		sent(10005, 10003, 440002, 101, 9);
		sent(10003, 10005, 440003, 103, 2);

		words.add("赌博");
		words.add("诈骗");
		words.add("代充");

		seedStage();
	}

	private static Account account(long uid, String login, String pwd, String nick, int photo, boolean sex, int y, int m,
			int d, String province, String city, String mood, int valuesum, int power, int vip) {
		Account a = new Account();
		a.uid = uid;
		a.login = login;
		a.password = pwd;
		a.nick = nick;
		a.photo = photo;
		a.sex = sex;
		a.birthYear = y;
		a.birthMonth = (byte) m;
		a.birthDay = (byte) d;
		a.province = province;
		a.city = city;
		a.mood = mood;
		a.valuesum = valuesum;
		a.power = (byte) power;
		a.vip = vip;
		accounts.add(a);
		return a;
	}

	private static void theme(int id, String name, int order, int hide) {
		Theme t = new Theme();
		t.id = id;
		t.name = name;
		t.order = order;
		t.level = 1;
		t.hide = hide;
		themes.add(t);
	}

	private static void room(long id, String name, int node, int maxUser, int lock, String pwd, int port, long... users) {
		Room r = new Room();
		r.id = id;
		r.name = name;
		r.node = node;
		r.pic = "http://pic-old.example/room/" + id + ".png";
		r.maxUser = maxUser;
		r.lock = lock;
		r.password = pwd;
		r.ip = "127.0.0.1";
		r.port = port;
		r.property = "0";
		for (long u : users) {
			r.users.add(u);
		}
		rooms.add(r);
	}

	private static void giftType(int id, String name, int type) {
		GiftType t = new GiftType();
		t.id = id;
		t.name = name;
		t.type = type;
		giftTypes.add(t);
	}

	private static void gift(long id, int type, String name, String desc, int price, String unit) {
		Gift g = new Gift();
		g.id = id;
		g.type = type;
		g.name = name;
		g.desc = desc;
		g.price = price;
		g.unit = unit;
		gifts.add(g);
	}

	private static void sent(long from, long to, long roomId, long giftId, int count) {
		GiftSent s = new GiftSent();
		s.from = from;
		s.to = to;
		s.roomId = roomId;
		s.giftId = giftId;
		s.count = count;
		s.time = System.currentTimeMillis();
		giftsSent.add(s);
	}

	private static void anchor(long uid, long roomId, int mic, int applaud, int width, int height) {
		Anchor a = new Anchor();
		a.uid = uid;
		a.roomId = roomId;
		a.mic = mic;
		a.applaud = applaud;
		a.width = width;
		a.height = height;
		anchors.add(a);
	}

	// ===================查询==========================

	public static Account account(long uid) {
		for (Account a : accounts) {
			if (a.uid == uid) {
				return a;
			}
		}
		return null;
	}

	/** By login name, or by the uid written as text. */
	public static Account account(String login) {
		for (Account a : accounts) {
			if (a.login.equals(login) || String.valueOf(a.uid).equals(login)) {
				return a;
			}
		}
		return null;
	}

	public static Account weiboAccount(String weibo) {
		for (Account a : accounts) {
			if (weibo != null && weibo.equals(a.weibo)) {
				return a;
			}
		}
		return null;
	}

	public static Anchor anchor(long uid) {
		for (Anchor a : anchors) {
			if (a.uid == uid) {
				return a;
			}
		}
		return null;
	}

	public static Room room(long id) {
		for (Room r : rooms) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	public static Gift gift(long id) {
		for (Gift g : gifts) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	public static List<Gift> giftsOf(int type) {
		List<Gift> list = new ArrayList<Gift>();
		for (Gift g : gifts) {
			if (g.type == type) {
				list.add(g);
			}
		}
		return list;
	}

	// ===================变更==========================

	/** A new account named after its login, with the next free uid. */
	public static synchronized Account register(String login, String pwd) {
		long uid = 10000;
		for (Account a : accounts) {
			uid = Math.max(uid, a.uid);
		}
		return account(uid + 1, login, pwd, login, 1, true, 1990, 1, 1, "", "", "", 0, 1, 0);
	}

	/** Puts the user into the room, out of any other; false if the room is unknown or full. */
	public static synchronized boolean enterRoom(long uid, long roomId) {
		Room r = room(roomId);
		if (r == null || (!r.users.contains(uid) && r.users.size() >= r.maxUser)) {
			return false;
		}
		for (Room other : rooms) {
			if (other != r && other.users.remove(uid)) {
				left(uid, other.id);
			}
		}
		if (!r.users.contains(uid)) {
			r.users.add(uid);
			Stay s = new Stay();
			s.uid = uid;
			s.roomId = roomId;
			s.from = System.currentTimeMillis();
			stays.add(s);
		}
		return true;
	}

	public static synchronized void leaveRoom(long uid, long roomId) {
		Room r = room(roomId);
		if (r != null && r.users.remove(uid)) {
			left(uid, roomId);
		}
	}

	private static void left(long uid, long roomId) {
		for (Stay s : stays) {
			if (s.uid == uid && s.roomId == roomId && s.to == 0) {
				s.to = System.currentTimeMillis();
			}
		}
	}

	/** The milliseconds the user was in the room between from and to. */
	public static long stayed(long uid, long roomId, long from, long to) {
		long ms = 0;
		for (Stay s : stays) {
			if (s.uid == uid && s.roomId == roomId) {
				ms += Math.max(0, Math.min(to, s.to == 0 ? System.currentTimeMillis() : s.to) - Math.max(from, s.from));
			}
		}
		return ms;
	}

	/** Charges the sender price * count and records the gift; false if unknown or too poor. */
	public static synchronized boolean sendGift(long from, long to, long roomId, long giftId, int count) {
		Account a = account(from);
		Gift g = gift(giftId);
		if (a == null || g == null || count <= 0 || account(to) == null) {
			return false;
		}
		int cost = g.price * count;
		if (a.valuesum < cost) {
			return false;
		}
		a.valuesum -= cost;
		sent(from, to, roomId, giftId, count);
		return true;
	}

	public static synchronized void upload(String name, long uid, byte[] data) {
		for (Upload u : uploads) {
			if (u.name.equals(name)) {
				uploads.remove(u);
			}
		}
		Upload u = new Upload();
		u.name = name;
		u.uid = uid;
		u.data = data;
		uploads.add(u);
	}

	public static Upload uploaded(String name) {
		for (Upload u : uploads) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	// ===================砸蛋、明星空间==========================

	/** 砸蛋：每个用户的一只蛋 */
	public static class Egg {
		public long uid;
		public int level;
	}

	/** 明星空间，空间号即主人的 uid */
	public static class Space {
		public long uid;
		public String signature;
		public String utype;
	}

	/** 空间照片，同一 aid 的照片为一个相册 */
	public static class Photo {
		public long pid;
		public long aid;
		public long uid;
		public long time;// 秒
	}

	/** 空间日志 */
	public static class Log {
		public long bid;
		public long uid;
		public String content;
		public long time;// 秒
	}

	/** 评论、留言与回复：target 为 "a"+相册、"b"+日志、"m"+空间主人 */
	public static class Comment {
		public long cid;
		public String target;
		public long uid;// 留言者；回复时为被回复的人
		public long replyUid;// 回复者，0 为不是回复
		public String text;
		public long time;
	}

	/** 空间来访 */
	public static class Visit {
		public long uid;
		public long space;
		public long time;
	}

	/** 关注 */
	public static class Follow {
		public long fan;
		public long star;
	}

	/** A new id for photos, logs and comments. */
	public static synchronized long nextId() {
		return ++lastId;
	}

	private static void seedStage() {
		eggs.clear();
		spaces.clear();
		photos.clear();
		logs.clear();
		comments.clear();
		visits.clear();
		follows.clear();
		praises.clear();
		roses.clear();
		bids.clear();
		stagePeriod = 23;
		eggRandom = new Random(13);
		lastId = 5000;

		space(10001, "爱唱歌的小星星", "1");
		space(10002, "麦霸就是我", "1");
		space(10003, "夜莺，每晚八点", "11");
		space(10005, "小鹿乱撞", "1");
		long t = 1370000000L;
		photo(3001, 10003, t, 3101, 3102, 3103);
		photo(3002, 10003, t + 86400, 3104);
		photo(3003, 10001, t + 3600, 3105);
		log(4001, 10003, "今晚八点不见不散\\n新歌首唱", t + 7200);
		log(4002, 10005, "第一次上舞台，紧张", t + 600);
		comment("m10003", 10001, 0, "唱得真好", t + 100);
		comment("m10003", 10002, 0, "支持夜莺", t + 200);
		comment("m10003", 10001, 10003, "谢谢捧场", t + 300);
		comment("b4001", 10002, 0, "一定到", t + 7300);
		comment("a3001", 10005, 0, "好漂亮", t + 500);
		follow(10001, 10003);
		follow(10002, 10003);
		follow(10005, 10003);
		follow(10001, 10005);
		Visit v = new Visit();
		v.uid = 10002;
		v.space = 10003;
		v.time = t + 250;
		visits.add(v);
		praises.add("s10003|10002");
		praises.add("b4001|10001");
		roses.put(10001L, 500);
		roses.put(10002L, 50);
		roses.put(10003L, 2000);
		roses.put(10005L, 300);
		roses.put(10006L, 100);
		bids.put(10003L, 999);
		bids.put(10005L, 300);
		bids.put(10002L, 20);
		bids.put(10004L, 10);
	}

	private static void space(long uid, String signature, String utype) {
		Space s = new Space();
		s.uid = uid;
		s.signature = signature;
		s.utype = utype;
		spaces.add(s);
	}

	private static void photo(long aid, long uid, long time, long... pids) {
		for (long pid : pids) {
			Photo p = new Photo();
			p.pid = pid;
			p.aid = aid;
			p.uid = uid;
			p.time = time;
			photos.add(p);
		}
	}

	private static void log(long bid, long uid, String content, long time) {
		Log l = new Log();
		l.bid = bid;
		l.uid = uid;
		l.content = content;
		l.time = time;
		logs.add(l);
	}

	/** A comment, leave message or reply; returns it. */
	public static synchronized Comment comment(String target, long uid, long replyUid, String text, long time) {
		Comment c = new Comment();
		c.cid = nextId();
		c.target = target;
		c.uid = uid;
		c.replyUid = replyUid;
		c.text = text;
		c.time = time;
		comments.add(c);
		return c;
	}

	public static synchronized void follow(long fan, long star) {
		Follow f = new Follow();
		f.fan = fan;
		f.star = star;
		follows.add(f);
	}
}
