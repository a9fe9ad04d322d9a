/*
 * Runs hall account work for the UI: password and third-party login, registration, logout, wealth,
 * other users' profiles, profile edits and feedback. Direct HTTP calls reply to the caller's
 * Handler at once. Kernel calls first register this object with OBaseProcess and park the Handler
 * in a field (mLoginHandler, mValueHandlers, mOtherHandlers, mUpdates), and the matching callback
 * later takes it out and replies. Replies are Handler messages with the what codes listed per
 * method, and failures become an error code instead of being thrown. A login needs two callbacks
 * in order: onLoginRet, then onUserInfo().
 */
package com.sina.show.bin;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.show.callback.UserLoginMsgCallback;
import com.sina.show.callback.UserUpdateDataCallback;
import com.sina.show.callback.UserValueCallback;
import com.sina.show.dao.DaoLocalUser;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.PromotionService;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.SharedPreferencesUtil;
import com.sina.show.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import sinashow1android.info.MDUserItemInfo;

/**
 * 大厅用户：登录（帐号、QQ、微博、Twitter、Facebook）、注册、注销、财富、他人资料、修改资料、意见反馈。
 * 登录、资料、财富经大厅内核（jOBaseKernel），结果由 OBaseProcess 在主线程回调本类，再回复界面。
 * 由 ControllerService 的工作线程调用，异常不外抛。
 */
public class UserHallBin implements UserLoginMsgCallback, UserValueCallback, UserUpdateDataCallback {
	private static final String TAG = UserHallBin.class.getSimpleName();

	/** 注册的图片验证码；会话的 cookie 留在 HttpUtil 的连接里 */
	public static final String URL_VCODE = "http://passport.ktvapp.example/vcode.php";
	/** 回复 {"result":"succ","user_id":..}，验证码错为 vcode，用户名已占用为 name */
	public static final String URL_REGIST = "http://passport.ktvapp.example/regist.php?user_name=%s&user_pwd=%s&nick=%s&vcode=%s";
	/** 回复 {"code":"100"} 已发送，其他为错误码 */
	public static final String URL_PHONE_VCODE = "http://passport.ktvapp.example/phonecode.php?phone=%s";
	/** 回复 {"code":新用户ID,"message":""}，失败时 code 为错误码 */
	public static final String URL_PHONE_REGIST = "http://passport.ktvapp.example/phoneregist.php?user_name=%s&user_pwd=%s&nick=%s&vcode=%s&phone=%s";
	/** 第三方帐号换大厅帐号：type 为 qq、weibo、twitter、facebook；回复 {"result":"succ","user_id":..,"password":..} */
	public static final String URL_SSO = "http://passport.ktvapp.example/sso.php?type=%s&openid=%s&token=%s&name=%s";
	/** 意见反馈，回复 {"type":"1"} 为成功 */
	public static final String URL_FEEDBACK = "http://client.ktvapp.example/show/response.api.php?uid=%d&content=%s&ver=2.5.852.0&ac=response";
	/** 头像上传，code = md5(uid + size + name + key)，回复含 num=1 为成功 */
	public static final String URL_UPLOAD = "http://client.example/FlashImageCropper/upload.php?name=%s&uid=%d&size=%d&code=%s";
	/**
	 * Appended last to the text hashed into the upload code in uploadPhoto.
	 */
	private static final String UPLOAD_KEY = "SALT_PLACEHOLDER";

	/** 头像文件的上限 */
	private static final long PHOTO_MAX = 512 * 1024;
	/** 上传的头像编号 32000 - 32767 */
	private static final int PHOTO_MIN_NUMBER = 32000;
	/**
	 * The photo number wraps: if the current number is PHOTO_MAX_NUMBER or lies outside the range,
	 * the next upload restarts at PHOTO_MIN_NUMBER.
	 */
	private static final int PHOTO_MAX_NUMBER = 32767;

	/** 正在登录的界面及帐号 */
	private volatile Handler mLoginHandler;
	/**
	 * Kept from loginHall until onUserInfo() saves them. Only one login is tracked, so a second
	 * loginHall before the first finishes overwrites them and the first caller never gets a reply.
	 */
	private String mLoginName;
	private String mLoginPwd;

	/** 等待财富值的界面 */
	private final List<Handler> mValueHandlers = new ArrayList<Handler>();
	/** 等待他人资料的界面，按用户ID */
	private final Map<Long, Handler> mOtherHandlers = new HashMap<Long, Handler>();
	/** 等待修改结果的请求，按提交顺序：{handler, 类型, 头像编号} */
	private final LinkedList<Object[]> mUpdates = new LinkedList<Object[]>();

	// ===================登录==========================

	/**
	 * 帐号登录：106 成功，105 失败（obj 为原因），101 网络失败
	 */
	public void loginHall(Handler handler, String user, String pwd) {
		// This object is registered for the login callbacks before the login starts, so the result
		// reaches onLoginRet. On failure the handler is cleared so that a late callback does not
		// reply a second time.
		try {
			mLoginHandler = handler;
			mLoginName = user;
			mLoginPwd = pwd;
			OBaseProcess.getInstance().setUserLoginMsgCallback(this);
			UserBehaviorService.loginHall(context(), user, pwd);
		} catch (Exception e) {
			LogUtil.log(TAG, "loginHall " + e);
			mLoginHandler = null;
			send(handler, 101, 0, null);
		}
	}

	public void loginHallQQ(Handler handler, String openId, String token) {
		loginSso(handler, "qq", openId, token, "");
	}

	public void loginHallWeibo(Handler handler, String uid, String token) {
		loginSso(handler, "weibo", uid, token, "");
	}

	public void loginHallTwitter(Handler handler, String token, String tokenSecret, String twitterUid, String name) {
		// The token secret is not sent; only the uid, token and name go to the SSO endpoint.
		loginSso(handler, "twitter", twitterUid, token, name);
	}

	public void loginHallFacebook(Handler handler, String fbUserId, String accessToken) {
		loginSso(handler, "facebook", fbUserId, accessToken, "");
	}

	/**
	 * 第三方帐号先换成大厅帐号，再登录大厅；换不到时回复 105
	 */
	private void loginSso(Handler handler, String type, String openId, String token, String name) {
		try {
			// Each parameter is URL-encoded as UTF-8. A null reply counts as a network failure
			// (101), and a result other than succ counts as a failed login (105).
			String json = HttpUtil.queryStringForGet(String.format(URL_SSO, type, encode(openId), encode(token), encode(name)));
			if (json == null) {
				send(handler, 101, 0, null);
				return;
			}
			JSONObject o = new JSONObject(json);
			if (!"succ".equals(o.getString("result"))) {
				send(handler, 105, 0, null);
				return;
			}
			// The returned user_id and password go through an ordinary account login, so the later
			// steps and replies are those of loginHall.
			loginHall(handler, o.getString("user_id"), o.getString("password"));
		} catch (Exception e) {
			LogUtil.log(TAG, "loginSso " + e);
			send(handler, 101, 0, null);
		}
	}

	/**
	 * 登录结果：成功时建立本地用户并取其资料（onUserInfo 里完成登录），失败回复 105
	 */
	@Override
	public void onLoginRet(Message msg) {
		// Read once into a local. A null handler means no login is pending, so the callback is
		// ignored.
		Handler handler = mLoginHandler;
		if (handler == null) {
			return;
		}
		Bundle data = msg.getData();
		// Any what other than LOGIN_SUC is a failure. A server reason is used first; otherwise a
		// password error gets the password message and anything else the general one.
		if (msg.what != LOGIN_SUC) {
			mLoginHandler = null;
			String reason = data.getString("reason");
			send(handler, 105, 0, reason != null ? reason : msg.what == LOGIN_PASSWORDERROR ? "密码错误" : "登录失败");
			return;
		}
		PromotionService.isNew(data.getInt("isNew"));
		Constant.isGuest = false;
		LocalUserInfo me = new LocalUserInfo();
		me.setAiUserId(data.getLong("userId"));
		me.setPassword(mLoginPwd);
		// The login is not finished here: mLoginHandler stays set until onUserInfo() is called
		// back and sends 106.
		AppKernelManager.localUserInfo = me;
		AppKernelManager.jOBaseKernel.GetUserInfo(me.getAiUserId());
	}

	/**
	 * 本人资料已在 localUserInfo 中：保存帐号与自动登录信息，做切换用户后的初始化，回复 106
	 */
	@Override
	public void onUserInfo() {
		Handler handler = mLoginHandler;
		if (handler == null) {
			return;
		}
		mLoginHandler = null;
		try {
			LocalUserInfo me = AppKernelManager.localUserInfo;
			// An all-digit name such as "12345" is stored as a user ID with flat 0 and no email.
			// Anything else, e.g. an e-mail address, is stored as the email with flat 1.
			boolean isId = mLoginName.matches("\\d+");
			LoginUserCache cache = new LoginUserCache();
			cache.setAiUserId(me.getAiUserId());
			cache.setApszNickName(me.getApszNickName());
			cache.setAusPhotoNumber(me.getAusPhotoNumber());
			cache.setPassword(mLoginPwd);
			cache.setEmail(isId ? null : mLoginName);
			cache.setFlat(isId ? 0 : 1);
			cache.setLoginTime(System.currentTimeMillis());
			DaoLocalUser dao = new DaoLocalUser(context());
			// Inserts a row only the first time this user ID logs in; later logins update the
			// existing row.
			if (dao.getById(me.getAiUserId()) == null) {
				dao.save(cache);
			} else {
				dao.update(cache);
			}
			// Saves name, password and ID for automatic login with the same 0/1 flag. changeUser
			// then runs before the 106 reply.
			new SharedPreferencesUtil(context()).setAudioLogin(mLoginName, mLoginPwd, "" + me.getAiUserId(), isId ? 0 : 1);
			UserBehaviorService.changeUser(context());
			send(handler, 106, 0, null);
		} catch (Exception e) {
			LogUtil.log(TAG, "onUserInfo " + e);
			send(handler, 101, 0, null);
		}
	}

	/**
	 * 他人资料（result 为出生年份）：回复 112，obj 为 LocalUserInfo
	 */
	@Override
	public void onUserInfo(long userId, String nickName, int level, boolean vip, int coin, int score, byte gender,
			byte status, byte role, String pic, String result, String description, String province, String city) {
		// The handler is removed under the lock, so each request is answered once. A second
		// request for the same ID replaces the first handler in the map, so only the latest caller
		// hears back.
		Handler handler;
		synchronized (mOtherHandlers) {
			handler = mOtherHandlers.remove(userId);
		}
		if (handler == null) {
			return;
		}
		LocalUserInfo info = new LocalUserInfo();
		info.setAiUserId(userId);
		info.setApszNickName(nickName);
		// pic becomes a photo number only when it is all digits, e.g. "32001" → 32001; null or any
		// other text gives 0. Any nonzero gender byte sets mbSex.
		info.setAusPhotoNumber(pic != null && pic.matches("\\d+") ? Integer.parseInt(pic) : 0);
		info.setMbSex(gender != 0);
		// Throws NumberFormatException if result is not an integer, because this method has no
		// catch.
		info.setMwBirthdayYear(Integer.parseInt(result));
		info.setMacUserEmotion(description);
		info.setMacProvince(province);
		info.setMacCity(city);
		info.setValuesum(coin);
		send(handler, 112, 0, info);
	}

	// ===================注册==========================

	/**
	 * 取图片验证码，建立注册会话：115 obj 为验证码图片（Bitmap）
	 */
	public void loadVcode(Handler handler) {
		try {
			// On any failure only a log line is written and the UI receives no message.
			byte[] image = EntityUtils.toByteArray(HttpUtil.getHttpResponse(new HttpGet(URL_VCODE)).getEntity());
			send(handler, 115, 0, BitmapFactory.decodeByteArray(image, 0, image.length));
		} catch (Exception e) {
			LogUtil.log(TAG, "loadVcode " + e);
		}
	}

	/**
	 * 帐号注册：109 obj 为新用户ID（Long），108 arg1 为提示的字符串，107 网络失败
	 */
	public void userRegist(Handler handler, String user, String pwd, String nick, String vcode, String cookie) {
		try {
			// A non-null cookie is sent as the Cookie header, and the reply is read as UTF-8 JSON.
			HttpGet get = new HttpGet(String.format(URL_REGIST, encode(user), encode(pwd), encode(nick), encode(vcode)));
			if (cookie != null) {
				get.setHeader("Cookie", cookie);
			}
			JSONObject o = new JSONObject(EntityUtils.toString(HttpUtil.getHttpResponse(get).getEntity(), "UTF-8"));
			String result = o.getString("result");
			if ("succ".equals(result)) {
				send(handler, 109, 0, o.getLong("user_id"));
			} else {
				// For 108, arg1 carries a string resource ID: vcode → phone_code_104, name →
				// phone_code_105, any other result → phone_code_unknown.
				send(handler, 108, "vcode".equals(result) ? R.string.phone_code_104
						: "name".equals(result) ? R.string.phone_code_105 : R.string.phone_code_unknown, null);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "userRegist " + e);
			send(handler, 107, 0, null);
		}
	}

	/**
	 * 发送手机验证码：114 obj 为 {"code"}，"100" 为已发送
	 */
	public void loadPhoneVcode(Handler handler, String phone) {
		codeMap(handler, 114, String.format(URL_PHONE_VCODE, encode(phone)));
	}

	/**
	 * 手机注册：109 obj 为 {"code","message"}，message 为空时 code 为新用户ID
	 */
	public void loadPhoneRegister(Handler handler, String user, String pwd, String nick, String vcode, String phone) {
		codeMap(handler, 109,
				String.format(URL_PHONE_REGIST, encode(user), encode(pwd), encode(nick), encode(vcode), encode(phone)));
	}

	/** 把 {"code","message"} 的回复以 what 发给界面，网络失败为 107 */
	private void codeMap(Handler handler, int what, String url) {
		try {
			// A missing code throws and becomes 107, even for the 114 request. A missing message
			// becomes an empty string through optString.
			JSONObject o = new JSONObject(HttpUtil.queryStringForGet(url));
			Map<String, String> map = new HashMap<String, String>();
			map.put("code", o.getString("code"));
			map.put("message", o.optString("message"));
			send(handler, what, 0, map);
		} catch (Exception e) {
			LogUtil.log(TAG, "codeMap " + e);
			send(handler, 107, 0, null);
		}
	}

	// ===================注销==========================

	public void logoutHall(Boolean isFinish) {
		try {
			UserBehaviorService.logoutHall(context(), isFinish);
		} catch (Exception e) {
			LogUtil.log(TAG, "logoutHall " + e);
		}
	}

	/**
	 * 注销当前帐号（不再自动登录）：110 obj 为帐号名，供登录页填写
	 */
	public void logoutUser(Handler handler) {
		try {
			SharedPreferencesUtil sp = new SharedPreferencesUtil(context());
			// The stored login name is read before logout. It is then written back with an empty
			// password, an empty ID and flag -1, which keeps the name for the login page but turns
			// off automatic login. Errors reply with 3.
			String name = sp.loadLoginInfo()[0];
			UserBehaviorService.logoutHall(context(), false);
			sp.setAudioLogin(name, "", "", -1);
			send(handler, 110, 0, name);
		} catch (Exception e) {
			LogUtil.log(TAG, "logoutUser " + e);
			send(handler, 3, 0, null);
		}
	}

	// ===================财富与资料==========================

	/**
	 * 财富值：内核写入 localUserInfo 后回复 113，obj 为 UserValueInfo
	 */
	public void getUserValue(Handler handler) {
		try {
			// The handler is queued before the kernel call so that the callback can find it. If
			// the call throws, the handler is removed again and told 3.
			synchronized (mValueHandlers) {
				mValueHandlers.add(handler);
			}
			OBaseProcess.getInstance().setUserValueCallback(this);
			AppKernelManager.jOBaseKernel.GetUserValue(AppKernelManager.localUserInfo.getAiUserId());
		} catch (Exception e) {
			LogUtil.log(TAG, "getUserValue " + e);
			synchronized (mValueHandlers) {
				mValueHandlers.remove(handler);
			}
			send(handler, 3, 0, null);
		}
	}

	@Override
	public void getUserValue(Message msg) {
		List<Handler> handlers;
		synchronized (mValueHandlers) {
			// Copies and clears under the lock, then replies outside it. One kernel reply answers
			// every handler queued so far, and handlers added later wait for the next reply.
			handlers = new ArrayList<Handler>(mValueHandlers);
			mValueHandlers.clear();
		}
		LocalUserInfo me = AppKernelManager.localUserInfo;
		for (Handler handler : handlers) {
			// msg is not read; the value comes from localUserInfo, and a null user turns every
			// reply into 3.
			send(handler, me == null ? 3 : 113, 0, me == null ? null : me.getUserValueInfo());
		}
	}

	/**
	 * 他人资料：回复见 onUserInfo(long, ...)
	 */
	public void getOtherUserInfo(Handler handler, Long userId) {
		try {
			synchronized (mOtherHandlers) {
				mOtherHandlers.put(userId, handler);
			}
			// Registers the login callback because the reply arrives through onUserInfo(long,
			// ...).
			OBaseProcess.getInstance().setUserLoginMsgCallback(this);
			AppKernelManager.jOBaseKernel.GetUserInfo(userId);
		} catch (Exception e) {
			LogUtil.log(TAG, "getOtherUserInfo " + e);
			send(handler, 3, 0, null);
		}
	}

	/**
	 * 修改资料。type 21 头像（裁好的 /photo/temp.png），22 昵称，23 性别 "0" 男 "1" 女，
	 * 24 生日 {年, 月(0起), 日}，25 {省, 市}，26 心情。
	 * 头像：121 arg1 为新头像编号（已存为 /photo/<uid>_<编号>.png），120 arg1 1 上传失败、2 没有文件、3 太大、4 修改失败；
	 * 其他：122 arg1 为结果（1 成功）；3 网络失败
	 */
	public void updateUserMsg(Handler handler, Integer type, Object value) {
		// update stays null until it is queued, so the catch removes nothing when the failure
		// happened earlier.
		Object[] update = null;
		try {
			LocalUserInfo me = AppKernelManager.localUserInfo;
			MDUserItemInfo[] items;
			int number = 0;
			switch (type) {
			case 21:
				// Example: current 32010 → 32011; current 32767, or 5, → 32000.
				number = me.getAusPhotoNumber() >= PHOTO_MIN_NUMBER && me.getAusPhotoNumber() < PHOTO_MAX_NUMBER
						? me.getAusPhotoNumber() + 1 : PHOTO_MIN_NUMBER;
				// The file is uploaded before the kernel change. A negative error is reported as
				// 3, and a positive one as 120 with the error in arg1.
				int error = uploadPhoto(me.getAiUserId(), number);
				if (error != 0) {
					send(handler, error < 0 ? 3 : 120, error, null);
					return;
				}
				items = new MDUserItemInfo[] { new MDUserItemInfo((byte) 1, "" + number) };
				break;
			case 22:
				items = new MDUserItemInfo[] { new MDUserItemInfo((byte) 2, (String) value) };
				break;
			case 23:
				items = new MDUserItemInfo[] { new MDUserItemInfo((byte) 3, (String) value) };
				break;
			case 24:
				String[] date = (String[]) value;
				items = new MDUserItemInfo[] {
						new MDUserItemInfo((byte) 5, date[0] + "-" + (Integer.parseInt(date[1]) + 1) + "-" + date[2]) };
				break;
			case 25:
				String[] area = (String[]) value;
				// Province and city are sent together as items 9 and 10 in one request.
				items = new MDUserItemInfo[] { new MDUserItemInfo((byte) 9, area[0]), new MDUserItemInfo((byte) 10, area[1]) };
				break;
			default:
				// Any type other than 21–25, including 26, is sent as item 12.
				items = new MDUserItemInfo[] { new MDUserItemInfo((byte) 12, (String) value) };
				break;
			}
			// Queued in submission order, with number left at 0 for non-photo types. onChgUserInfo
			// pairs each kernel result with the oldest entry, so results must come back in the
			// same order.
			update = new Object[] { handler, type, number };
			synchronized (mUpdates) {
				mUpdates.add(update);
			}
			OBaseProcess.getInstance().setUserUpdateDataCallback(this);
			AppKernelManager.jOBaseKernel.SetUserInfo(items);
		} catch (Exception e) {
			LogUtil.log(TAG, "updateUserMsg " + e);
			synchronized (mUpdates) {
				mUpdates.remove(update);
			}
			send(handler, 3, 0, null);
		}
	}

	/**
	 * 上传 /photo/temp.png 为 <uid>_<number>.png，成功后存为 /photo/<uid>_<number>.png。
	 * 返回 0 成功，1 上传失败，2 没有文件，3 太大，-1 网络失败
	 */
	private int uploadPhoto(long userId, int number) throws Exception {
		File temp = new File(IOManager.getPhotoFolder() + "temp.png");
		// The checks run before any network use: a missing file gives 2 and a file over 512 KB
		// gives 3.
		if (!temp.isFile()) {
			return 2;
		}
		if (temp.length() > PHOTO_MAX) {
			return 3;
		}
		String name = userId + "_" + number + ".png";
		// The hash input joins user ID, file length, file name and key with no separators, e.g.
		// "1234" + "2048" + "1234_32001.png" + key.
		String code = MD5Util.getMD5Str("" + userId + temp.length() + name + UPLOAD_KEY);
		String ret = UtilHttp.queryStringForPostWithFile(String.format(URL_UPLOAD, name, userId, temp.length(), code), temp);
		if (ret == null) {
			return -1;
		}
		// Any reply without num=1 counts as an upload failure (1).
		if (!ret.contains("num=1")) {
			return 1;
		}
		// Copies the temp file into the photo folder under the uploaded name, so the new picture
		// exists locally before the kernel confirms it.
		InputStream in = new FileInputStream(temp);
		OutputStream out = new FileOutputStream(IOManager.getPhotoFolder() + name);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return 0;
	}

	/**
	 * 修改资料的结果，按提交顺序对应请求
	 */
	@Override
	public void onChgUserInfo(byte result, byte count, long seqNum) {
		Object[] update;
		synchronized (mUpdates) {
			// Takes the oldest pending request, and a result with nothing pending is dropped.
			// result, count and seqNum play no part in matching.
			update = mUpdates.poll();
		}
		if (update == null) {
			return;
		}
		Handler handler = (Handler) update[0];
		int number = (Integer) update[2];
		// Non-photo types pass result straight through in arg1. A photo succeeds only with result
		// 1 and a logged-in user, which also updates the cached photo number; otherwise the reply
		// is 120 with 4.
		if ((Integer) update[1] != 21) {
			send(handler, 122, result, null);
		} else if (result == 1 && AppKernelManager.localUserInfo != null) {
			AppKernelManager.localUserInfo.setAusPhotoNumber(number);
			send(handler, 121, number, null);
		} else {
			send(handler, 120, 4, null);
		}
	}

	// ===================意见反馈==========================

	/**
	 * 意见反馈：123 成功，124 失败，3 网络失败
	 */
	public void commitFeedback(Handler handler, String content) {
		try {
			String json = HttpUtil.queryStringForGet(
					String.format(URL_FEEDBACK, AppKernelManager.localUserInfo.getAiUserId(), encode(content)));
			if (json == null) {
				send(handler, 3, 0, null);
			} else {
				// Succeeds only when type is the string "1"; a missing type gives an empty string
				// and 124.
				send(handler, "1".equals(new JSONObject(json).optString("type")) ? 123 : 124, 0, null);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "commitFeedback " + e);
			send(handler, 124, 0, null);
		}
	}

	// ===================工具==========================

	private static Context context() {
		return UtilManager.getApplicationContext();
	}

	private static String encode(String s) {
		return StringUtil.urlEncode(s, "UTF-8");
	}

	/** 网页接口的 pwd 参数：用户密码的 MD5（Base64），URL 编码 */
	static String pwd(LocalUserInfo user) {
		// Hashes the stored password and then URL-encodes the result for use as a query parameter.
		return encode(UtilMD5.EncoderByMD5(user.getPassword()));
	}

	/** 回复界面；没有 handler 的任务不回复 */
	static void send(Handler handler, int what, int arg1, Object obj) {
		// A null handler makes the call do nothing, so callers need not check. arg2 is always 0.
		if (handler != null) {
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}
}
