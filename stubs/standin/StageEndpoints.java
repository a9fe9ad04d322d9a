// Stands in for the stage and star-space server (space.api.php): the ranking, spaces, photos, logs, leave messages and comments, visits, follows, praises, roses and stage bids, from World.
package standin;

import static standin.WebServer.number;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One address, ac names the call. The acting user is user_id with pwd = base64(md5(password))
 * (none for a guest); space names the space's owner (a space's id is its owner's uid); a target
 * is "s"+owner (the space), "a"+aid (an album), "b"+bid (a log) or "m"+owner (leave messages).
 * Replies carry code A00006 (ok) or A00007 (refused, with msg); the stage bids and roses answer
 * result/msg. take and rose get their JSON in data as RSA blocks (PKCS#1, 1024 bit, each in
 * Base64) of its 32-character chunks, one after the other.
 */
public class StageEndpoints {

	static final String OK = "A00006";
	static final String ERROR = "A00007";
	private static final String IMG = "http://img.example/stage/";

	/** 与 UtilSina.rsaEncryption 加密用的公钥成对的私钥 */
	public static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAOPM8Y02k83G5+kBOtrtgadZPhrU9lRJ25Lih9uodqIbfJHf"
			+ "EPpireIePx4VPtWQGmtvzu23zLnuS2d02PcFWBZDLEd+1oHQlE40TjTlcj6Bsd6V7sm5JMGtlGn5xjEbc5742CIdj3/g5lai"
			+ "tBUdsTxaxfA5o6hmqGoFkrhPyIwhAgMBAAECgYEAiJmFo3s9yGBlAoj1RQC1BafzIN3hVIvxejQS6bosYWsAGOzdXne782LV"
			+ "0HFG+4NtBE3IlS3pOvlVCBW+YOo4dgb7SLQbU6DO6HDsx50Bn9jhkrYIcH42INzClFSHIpQGrwJPUGPeCx/LcsJI/fIsoZcL"
			+ "OO3zvNh8xpPB1s1FNs0CQQD/utarJAXJh6PiJqNoD264ZtksERP8t9JCgViiRjBIFXFAc0dupefmZIZhNIFtPaWLxhTXH2Et"
			+ "Jy5GyWnCvDE/AkEA5AqNNo5QJbOdeDV3TePCq4VF/1vJvkjW+/+nqxsyJltJPHQUbHBsf2EThCwisYx0htSNDrOALS0M6wIe"
			+ "pSaKnwJBAJP9ZdloYUj9C+QGBC5mL+ba7fbIc06eejkubUKLZ8lvTzjC/aWUsRztM67xGa1ELZczrD/J0wy0Td19FY0yJzUC"
			+ "QEQLDfXAYxPM02jB81ZPZo/NVYSLe9gGXfeVYg9BLyaYyHJ8ZHey1/zuF2exz6xQr5hnpatETjOspJUe7cvzgxsCQQCUQz7O"
			+ "x3PyO9NzQOtsfQgMg1wkG408eloY+4sv/A/8MukdqEUR9CY5IumeAir/lPxrdASDo0sAHOSvYcCdY989";

	static String answer(Map<String, String> q) throws Exception {
		String ac = String.valueOf(q.get("ac"));
		World.Account me = EggEndpoints.user(q);
		long viewer = me == null ? 0 : me.uid;
		long space = number(q.get("space"));
		String target = String.valueOf(q.get("target"));
		int offset = (int) Math.max(0, number(q.get("offset")));
		int limit = (int) Math.max(1, number(q.get("limit")));
		synchronized (World.class) {
			if ("ranking".equals(ac)) {
				return ranking().toString();
			} else if ("space".equals(ac)) {
				return space(space, viewer).toString();
			} else if ("photos".equals(ac)) {
				return photos(space, number(q.get("aid")), offset, limit).toString();
			} else if ("dynamic".equals(ac)) {
				return dynamic(space, viewer, offset, limit).toString();
			} else if ("visitors".equals(ac)) {
				return visitors(space, offset, limit).toString();
			} else if ("follows".equals(ac)) {
				return follows(viewer, offset, limit).toString();
			} else if ("position".equals(ac)) {
				return position(viewer).toString();
			} else if ("take".equals(ac)) {
				return take(decrypt(q.get("data"))).toString();
			} else if ("rose".equals(ac)) {
				return rose(decrypt(q.get("data"))).toString();
			} else if ("log".equals(ac)) {
				return log(number(q.get("bid")), viewer).toString();
			} else if ("comments".equals(ac)) {
				return comments(target, viewer, offset, limit).toString();
			} else if (viewer == 0) {
				return error("请先登录").toString();
			} else if ("praise".equals(ac)) {
				return praise(target, viewer).toString();
			} else if ("follow".equals(ac)) {
				return follow(space, viewer, true).toString();
			} else if ("unfollow".equals(ac)) {
				return follow(space, viewer, false).toString();
			} else if ("comment".equals(ac)) {
				return comment(target, viewer, number(q.get("to")), q.get("text")).toString();
			} else if ("reply".equals(ac)) {
				return reply(number(q.get("cid")), viewer, q.get("text")).toString();
			} else if ("delete".equals(ac)) {
				return delete(number(q.get("cid")), viewer).toString();
			}
			return error("ac").toString();
		}
	}

	// ===================舞台排行、空间==========================

	/** Stage bidders by bid, then the other spaces; at most 100. */
	private static JSONObject ranking() throws Exception {
		List<Long> uids = new ArrayList<Long>(World.bids.keySet());
		for (World.Space s : World.spaces) {
			if (!uids.contains(s.uid)) {
				uids.add(s.uid);
			}
		}
		Collections.sort(uids, new Comparator<Long>() {
			@Override
			public int compare(Long a, Long b) {
				int c = bid(b) - bid(a);
				return c != 0 ? c : a.compareTo(b);
			}
		});
		JSONArray list = new JSONArray();
		for (int i = 0; i < uids.size() && i < 100; i++) {
			long uid = uids.get(i);
			list.put(new JSONObject().put("user_id", "" + uid).put("photo_path", avatar(uid))
					.put("state", space(uid) == null ? "0" : "1"));
		}
		return ok().put("period", "" + World.stagePeriod).put("list", list);
	}

	/** The space's data as the viewer sees it; a viewer other than the owner is recorded as a visit. */
	private static JSONObject space(long uid, long viewer) throws Exception {
		World.Space s = space(uid);
		World.Account a = World.account(uid);
		if (s == null || a == null) {
			return error("空间未开通");
		}
		if (viewer != 0 && viewer != uid) {
			for (World.Visit v : World.visits) {
				if (v.uid == viewer && v.space == uid) {
					World.visits.remove(v);
				}
			}
			World.Visit v = new World.Visit();
			v.uid = viewer;
			v.space = uid;
			v.time = System.currentTimeMillis() / 1000;
			World.visits.add(v);
		}
		World.Anchor anchor = World.anchor(uid);
		return ok().put("sid", "" + uid).put("nick", a.nick).put("avatar", avatar(uid)).put("signature", s.signature)
				.put("utype", s.utype).put("rid", anchor == null ? "0" : "" + anchor.roomId)
				.put("isfollow", following(viewer, uid) ? "1" : "0").put("ispraised", praised("s" + uid, viewer))
				.put("fans", "" + fans(uid)).put("pnum", "" + praises("s" + uid));
	}

	/** The space's photos, or one album's (aid), newest first. */
	private static JSONObject photos(long uid, long aid, int offset, int limit) throws Exception {
		List<World.Photo> list = new ArrayList<World.Photo>();
		for (World.Photo p : World.photos) {
			if (aid > 0 ? p.aid == aid : p.uid == uid) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<World.Photo>() {
			@Override
			public int compare(World.Photo a, World.Photo b) {
				return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(a.pid, b.pid);
			}
		});
		JSONArray arr = new JSONArray();
		for (World.Photo p : page(list, offset, limit)) {
			arr.put(new JSONObject().put("aid", "" + p.aid).put("pid", "" + p.pid).put("photo_path", photo(p.pid))
					.put("upload_dt", "" + p.time));
		}
		return ok().put("list", arr);
	}

	/** Logs and albums of the space, newest first. */
	private static JSONObject dynamic(long uid, long viewer, int offset, int limit) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (World.Log l : World.logs) {
			if (l.uid == uid) {
				items.add(item(l.bid, "1", l.time, l.content, new JSONArray(), "b" + l.bid, viewer));
			}
		}
		Map<Long, JSONObject> albums = new HashMap<Long, JSONObject>();
		for (World.Photo p : World.photos) {
			if (p.uid == uid) {
				JSONObject album = albums.get(p.aid);
				if (album == null) {
					album = item(p.aid, "2", p.time, "", new JSONArray(), "a" + p.aid, viewer);
					albums.put(p.aid, album);
					items.add(album);
				}
				album.getJSONArray("content").put(new JSONObject().put("aid", "" + p.aid).put("pid", "" + p.pid)
						.put("url", photo(p.pid)));
			}
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.optString("time")), Long.parseLong(a.optString("time")));
			}
		});
		return ok().put("list", new JSONArray(page(items, offset, limit)));
	}

	private static JSONObject item(long id, String type, long time, String log, JSONArray content, String target,
			long viewer) throws Exception {
		return new JSONObject().put("id", "" + id).put("type", type).put("time", "" + time).put("logContent", log)
				.put("content", content).put("ispraised", praised(target, viewer)).put("cnum", "" + count(target))
				.put("pnum", "" + praises(target));
	}

	/** The space's visitors, latest first. */
	private static JSONObject visitors(long uid, int offset, int limit) throws Exception {
		List<World.Visit> list = new ArrayList<World.Visit>();
		for (World.Visit v : World.visits) {
			if (v.space == uid) {
				list.add(v);
			}
		}
		Collections.sort(list, new Comparator<World.Visit>() {
			@Override
			public int compare(World.Visit a, World.Visit b) {
				return Long.compare(b.time, a.time);
			}
		});
		JSONArray arr = new JSONArray();
		for (World.Visit v : page(list, offset, limit)) {
			arr.put(new JSONObject().put("uid", "" + v.uid).put("isspace", space(v.uid) == null ? "0" : "1"));
		}
		return ok().put("list", arr);
	}

	/** Whom the viewer follows. */
	private static JSONObject follows(long viewer, int offset, int limit) throws Exception {
		List<World.Follow> list = new ArrayList<World.Follow>();
		for (World.Follow f : World.follows) {
			if (f.fan == viewer) {
				list.add(f);
			}
		}
		JSONArray arr = new JSONArray();
		for (World.Follow f : page(list, offset, limit)) {
			World.Account a = World.account(f.star);
			World.Anchor anchor = World.anchor(f.star);
			arr.put(new JSONObject().put("uid", "" + f.star).put("isspace", space(f.star) == null ? "0" : "1")
					.put("nick", a == null ? "" : a.nick).put("avatar", avatar(f.star))
					.put("rid", anchor == null ? "0" : "" + anchor.roomId));
		}
		return ok().put("list", arr);
	}

	private static JSONObject praise(String target, long viewer) throws Exception {
		if (owner(target) == 0) {
			return error("不存在");
		}
		if ("1".equals(praised(target, viewer))) {
			return error("已经赞过").put("num", "" + praises(target));
		}
		World.praises.add(target + "|" + viewer);
		return ok().put("num", "" + praises(target));
	}

	private static JSONObject follow(long uid, long viewer, boolean on) throws Exception {
		if (space(uid) == null || uid == viewer) {
			return error("不能关注").put("num", "" + fans(uid));
		}
		if (following(viewer, uid) == on) {
			return error(on ? "已经关注过" : "没有关注").put("num", "" + fans(uid));
		}
		if (on) {
			World.follow(viewer, uid);
		} else {
			for (World.Follow f : World.follows) {
				if (f.fan == viewer && f.star == uid) {
					World.follows.remove(f);
				}
			}
		}
		return ok().put("num", "" + fans(uid)).put("msg", on ? "关注成功" : "已取消关注");
	}

	// ===================日志、留言与评论==========================

	private static JSONObject log(long bid, long viewer) throws Exception {
		for (World.Log l : World.logs) {
			if (l.bid == bid) {
				return ok().put("nick", World.account(l.uid).nick).put("content", l.content)
						.put("ispraised", praised("b" + bid, viewer)).put("cnum", "" + count("b" + bid))
						.put("pnum", "" + praises("b" + bid));
			}
		}
		return error("日志不存在");
	}

	/** A page of the target's comments, newest first, with its comment and praise counts. */
	private static JSONObject comments(String target, long viewer, int offset, int limit) throws Exception {
		long owner = owner(target);
		if (owner == 0) {
			return error("不存在");
		}
		List<World.Comment> list = new ArrayList<World.Comment>();
		for (World.Comment c : World.comments) {
			if (c.target.equals(target)) {
				list.add(0, c);
			}
		}
		JSONArray arr = new JSONArray();
		for (World.Comment c : page(list, offset, limit)) {
			arr.put(new JSONObject().put("cid", "" + c.cid).put("user_id", "" + c.uid).put("user_nick", nick(c.uid))
					.put("user_avatar", avatar(c.uid)).put("reply_uid", "" + c.replyUid)
					.put("reply_uid_nick", c.replyUid == 0 ? "" : nick(c.replyUid))
					.put("reply_uid_avatar", c.replyUid == 0 ? "" : avatar(c.replyUid)).put("message", c.text)
					.put("space_user_nick", nick(owner)));
		}
		return ok().put("cnum", "" + list.size()).put("pnum", "" + praises(target))
				.put("ispraised", praised(target, viewer)).put("list", arr);
	}

	/** A new comment on the target, or with to a reply to that user; the owner comments on his own only by replying. */
	private static JSONObject comment(String target, long viewer, long to, String text) throws Exception {
		long owner = owner(target);
		if (owner == 0 || text == null || text.trim().length() == 0) {
			return error("留言失败");
		}
		if (to <= 0 && owner == viewer) {
			return error("不能给自己留言");
		}
		if (to > 0 && (to == viewer || World.account(to) == null)) {
			return error("不能回复");
		}
		World.comment(target, to > 0 ? to : viewer, to > 0 ? viewer : 0, text, System.currentTimeMillis() / 1000);
		return ok().put("msg", "发送成功");
	}

	/** A reply to a comment's writer (the replier, when it is a reply). */
	private static JSONObject reply(long cid, long viewer, String text) throws Exception {
		World.Comment c = comment(cid);
		if (c == null) {
			return error("留言不存在");
		}
		return comment(c.target, viewer, c.replyUid != 0 ? c.replyUid : c.uid, text);
	}

	/** Its writer or the space's owner may delete a comment. */
	private static JSONObject delete(long cid, long viewer) throws Exception {
		World.Comment c = comment(cid);
		if (c == null) {
			return error("留言不存在");
		}
		if (viewer != (c.replyUid != 0 ? c.replyUid : c.uid) && viewer != owner(c.target)) {
			return error("不能删除别人的留言");
		}
		World.comments.remove(c);
		return ok().put("msg", "删除成功");
	}

	// ===================抢位、送玫瑰==========================

	private static JSONObject position(long viewer) throws Exception {
		if (viewer == 0) {
			return new JSONObject().put("result", false).put("msg", "请先登录");
		}
		int top = 0;
		for (int b : World.bids.values()) {
			top = Math.max(top, b);
		}
		return new JSONObject().put("result", true).put("msg", "").put("amount", "" + roses(viewer))
				.put("cur", "" + bid(viewer)).put("top1", "" + top);
	}

	/** type 0 takes a place on the stage, 1 adds to the bid; paid in roses. */
	private static JSONObject take(JSONObject req) throws Exception {
		long uid = req.optLong("user_id");
		int amount = req.optInt("amount");
		int type = req.optInt("type", -1);
		String refused = refused(uid, req.optString("pwd"), req.optInt("pid"), amount);
		if (refused == null && (type == 0) != (bid(uid) == 0)) {
			refused = type == 0 ? "已经抢过位" : "还没有抢位";
		}
		if (refused != null) {
			return new JSONObject().put("result", false).put("msg", refused);
		}
		World.roses.put(uid, roses(uid) - amount);
		World.bids.put(uid, bid(uid) + amount);
		return new JSONObject().put("result", true).put("msg", "");
	}

	/** Roses from f_user to t_user. */
	private static JSONObject rose(JSONObject req) throws Exception {
		long from = req.optLong("f_user");
		long to = req.optLong("t_user");
		int amount = req.optInt("amount");
		String refused = refused(from, req.optString("pwd"), req.optInt("pid"), amount);
		if (refused == null && (to == from || World.account(to) == null)) {
			refused = "收花人不存在";
		}
		if (refused != null) {
			return new JSONObject().put("result", false).put("msg", refused);
		}
		World.roses.put(from, roses(from) - amount);
		World.roses.put(to, roses(to) + amount);
		return new JSONObject().put("result", true).put("msg", "");
	}

	/** Why a rose payment of amount by uid is refused, or null. */
	private static String refused(long uid, String pwd, int pid, int amount) {
		if (pid != 13 || EggEndpoints.user(uid, pwd) == null) {
			return "用户验证失败";
		}
		if (amount <= 0 || roses(uid) < amount) {
			return "玫瑰不足";
		}
		return null;
	}

	/** The JSON in data: each RSA block (Base64, 172 characters) decrypted in turn and the texts joined. */
	private static JSONObject decrypt(String data) throws Exception {
		String s = String.valueOf(data).replaceAll("\\s", "");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i += 172) {
			sb.append(new String(cipher.doFinal(Base64.getDecoder().decode(s.substring(i, Math.min(s.length(), i + 172)))),
					"UTF-8"));
		}
		return new JSONObject(sb.toString());
	}

	// ===================查询==========================

	private static World.Space space(long uid) {
		for (World.Space s : World.spaces) {
			if (s.uid == uid) {
				return s;
			}
		}
		return null;
	}

	private static World.Comment comment(long cid) {
		for (World.Comment c : World.comments) {
			if (c.cid == cid) {
				return c;
			}
		}
		return null;
	}

	/** The owner of what the target names, 0 if it does not exist. */
	private static long owner(String target) {
		if (target.length() < 2) {
			return 0;
		}
		long id = number(target.substring(1));
		char kind = target.charAt(0);
		if (kind == 's' || kind == 'm') {
			return space(id) == null ? 0 : id;
		}
		for (World.Photo p : World.photos) {
			if (kind == 'a' && p.aid == id) {
				return p.uid;
			}
		}
		for (World.Log l : World.logs) {
			if (kind == 'b' && l.bid == id) {
				return l.uid;
			}
		}
		return 0;
	}

	private static boolean following(long fan, long star) {
		for (World.Follow f : World.follows) {
			if (f.fan == fan && f.star == star) {
				return true;
			}
		}
		return false;
	}

	private static int fans(long uid) {
		int n = 0;
		for (World.Follow f : World.follows) {
			if (f.star == uid) {
				n++;
			}
		}
		return n;
	}

	private static String praised(String target, long viewer) {
		return World.praises.contains(target + "|" + viewer) ? "1" : "0";
	}

	private static int praises(String target) {
		int n = 0;
		for (String p : World.praises) {
			if (p.startsWith(target + "|")) {
				n++;
			}
		}
		return n;
	}

	private static int count(String target) {
		int n = 0;
		for (World.Comment c : World.comments) {
			if (c.target.equals(target)) {
				n++;
			}
		}
		return n;
	}

	private static int roses(long uid) {
		Integer n = World.roses.get(uid);
		return n == null ? 0 : n;
	}

	private static int bid(long uid) {
		Integer n = World.bids.get(uid);
		return n == null ? 0 : n;
	}

	private static String nick(long uid) {
		World.Account a = World.account(uid);
		return a == null ? "" + uid : a.nick;
	}

	private static String avatar(long uid) {
		return IMG + "avatar/" + uid + ".png";
	}

	private static String photo(long pid) {
		return IMG + "photo/" + pid + ".png";
	}

	private static <T> List<T> page(List<T> list, int offset, int limit) {
		return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("code", OK);
	}

	private static JSONObject error(String msg) throws Exception {
		return new JSONObject().put("code", ERROR).put("msg", msg);
	}
}
