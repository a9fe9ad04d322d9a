// Stands in for the egg game's server (egg.api.php): each user's egg, strikes and harvests paid from and into the World balance.
package standin;

import static standin.WebServer.number;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ac=get the egg, ac=check one strike (costs the price), ac=pay harvest (the reward for the level,
 * the egg starts again); the user is user_id with pwd = base64(md5(password)).
 */
public class EggEndpoints {

	/** 最高等级 */
	static final int MAX = 10;

	static String answer(Map<String, String> q) throws JSONException {
		World.Account a = user(q);
		if (a == null) {
			return new JSONObject().put("result", "fail").put("msg", "用户验证失败").toString();
		}
		String ac = q.get("ac");
		synchronized (World.class) {
			World.Egg egg = egg(a.uid);
			int stat = 1;
			if ("check".equals(ac)) {
				if (egg.level >= MAX) {
					return new JSONObject().put("result", "fail").put("msg", "已到最高级").toString();
				}
				if (a.valuesum < price(egg.level)) {
					return new JSONObject().put("result", "nomoney").put("msg", "U点不足").toString();
				}
				a.valuesum -= price(egg.level);
				// 0 级必升；之后等级越高越难升，升不上时降一级或碎掉
				if (egg.level == 0 || World.eggRandom.nextInt(MAX) >= egg.level) {
					egg.level++;
				} else {
					stat = 0;
					egg.level = World.eggRandom.nextBoolean() ? egg.level - 1 : 0;
				}
			} else if ("pay".equals(ac)) {
				if (egg.level == 0) {
					return new JSONObject().put("result", "fail").put("msg", "没有可收获的蛋").toString();
				}
				int pay = paycash(egg.level);
				a.valuesum += pay;
				JSONObject json = new JSONObject().put("result", "succ").put("eggid", egg.level).put("paynum", pay);
				egg.level = 0;
				return json.toString();
			} else if (!"get".equals(ac)) {
				return new JSONObject().put("result", "fail").put("msg", "ac").toString();
			}
			return new JSONObject().put("result", "succ").put("eggid", egg.level).put("maxegg", MAX).put("stat", stat)
					.put("price", price(egg.level)).put("paycash", paycash(egg.level)).toString();
		}
	}

	/** 升一级的价钱 */
	private static int price(int level) {
		return 100 * (level + 1);
	}

	/** 收获时得到的U点 */
	private static int paycash(int level) {
		return 150 * level * level;
	}

	private static World.Egg egg(long uid) {
		for (World.Egg e : World.eggs) {
			if (e.uid == uid) {
				return e;
			}
		}
		World.Egg e = new World.Egg();
		e.uid = uid;
		World.eggs.add(e);
		return e;
	}

	/** The account user_id names when pwd is base64(md5) of its password, else null. */
	static World.Account user(Map<String, String> q) {
		return user(number(q.get("user_id")), q.get("pwd"));
	}

	/** The account uid when pwd is base64(md5) of its password, else null. */
	static World.Account user(long uid, String pwd) {
		World.Account a = World.account(uid);
		if (a == null) {
			return null;
		}
		try {
			String md5 = Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("MD5").digest(a.password.getBytes("UTF-8")));
			return md5.equals(pwd) ? a : null;
		} catch (Exception e) {
			return null;
		}
	}
}
