/*
 * Runs the egg game's three requests against one HTTP endpoint for the local user and reports each
 * outcome to the caller's handler as a message code. query builds the request from the action, the
 * user ID and UserHallBin.pwd, and returns null when the network fails. The public methods turn a
 * "succ" result into an InfoEgg or InfoEggPay payload. Every other outcome, including a parse
 * error, becomes a failure code. AppKernelManager.localUserInfo must be set before any call.
 */
package com.sina.show.bin;

import android.os.Handler;

import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;

import org.json.JSONObject;

/**
 * 砸金蛋：蛋的状态、砸蛋、收获，都在当前用户的U点里付、收
 */
public class GameBin {
	private static final String TAG = GameBin.class.getSimpleName();

	/** 砸蛋接口：ac 为 get、check、pay */
	private static final String URL_EGG = "http://client.ktvapp.example/show/egg.api.php?ac=%s&user_id=%d&pwd=%s";

	/**
	 * 蛋的状态：400 InfoEgg，401 失败
	 */
	public void eggGet(Handler handler) {
		try {
			JSONObject json = query("get");
			// A null reply, any other result value and a field missing in parseEgg all end at the
			// 401 below, because the exception falls through to it.
			if (json != null && "succ".equals(json.optString("result"))) {
				handler.obtainMessage(400, parseEgg(json)).sendToTarget();
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "eggGet: " + e);
		}
		handler.sendEmptyMessage(401);
	}

	/**
	 * 砸一次：402 InfoEgg（stat 0 为降级或碎了），406 U点不足，403 失败
	 */
	public void eggCheck(Handler handler) {
		try {
			JSONObject json = query("check");
			if (json != null && "succ".equals(json.optString("result"))) {
				handler.obtainMessage(402, parseEgg(json)).sendToTarget();
				return;
			}
			if (json != null && "nomoney".equals(json.optString("result"))) {
				handler.sendEmptyMessage(406);
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "eggCheck: " + e);
		}
		handler.sendEmptyMessage(403);
	}

	/**
	 * 收获：404 InfoEggPay，405 失败，3 网络失败
	 */
	public void eggPay(Handler handler) {
		try {
			JSONObject json = query("pay");
			// Unlike the other two methods, this one tells a network failure (3) apart from a
			// refused payout (405).
			if (json == null) {
				handler.sendEmptyMessage(3);
				return;
			}
			if ("succ".equals(json.optString("result"))) {
				InfoEggPay pay = new InfoEggPay();
				pay.setEggid(json.getInt("eggid"));
				pay.setPaynum(json.getInt("paynum"));
				handler.obtainMessage(404, pay).sendToTarget();
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "eggPay: " + e);
		}
		handler.sendEmptyMessage(405);
	}

	/**
	 * 以当前用户请求接口，网络失败为 null
	 */
	private JSONObject query(String ac) throws Exception {
		String result = HttpUtil.queryStringForGet(String.format(URL_EGG, ac,
				AppKernelManager.localUserInfo.getAiUserId(),
				UserHallBin.pwd(AppKernelManager.localUserInfo)));
		return result == null ? null : new JSONObject(result);
	}

	private InfoEgg parseEgg(JSONObject json) throws Exception {
		InfoEgg egg = new InfoEgg();
		egg.setEggid(json.getInt("eggid"));
		egg.setMaxegg(json.getInt("maxegg"));
		egg.setStat(json.getInt("stat"));
		egg.setPrice(json.getInt("price"));
		egg.setPaycash(json.getInt("paycash"));
		return egg;
	}
}
