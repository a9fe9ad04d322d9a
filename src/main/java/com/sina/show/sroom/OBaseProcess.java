/*
 * Receives hall kernel events on the main thread. When an event concerns the logged-in user, it
 * first updates that user in AppKernelManager and then passes the event to the registered
 * callbacks. taskNotify is how the kernel asks for work: through BaseProcess it has the registered
 * screen's handler run the hall kernel's queued tasks, and those in turn call the other on*
 * methods.
 */
package com.sina.show.sroom;

import android.os.Bundle;
import android.os.Message;

import com.sina.show.callback.UserLoginMsgCallback;
import com.sina.show.callback.UserStatusChangeCallback;
import com.sina.show.callback.UserStoreRoomListCallback;
import com.sina.show.callback.UserUpdateDataCallback;
import com.sina.show.callback.UserValueCallback;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import sinashow1android.info.RoomInfo;
import sinashow1android.info.UserValueInfo;

/**
 * 大厅事件（登录、用户资料、财富、收藏房间、资料修改）的处理者。
 * 内核在主线程调用 on* 方法（BaseActivity 的静态 handler 收到 3 后的 jOmgKernel.solveTask()），
 * 这里交给新界面登记的回调；旧一代界面在前台时，登录结果（80）和本人资料（81）发给旧的 BaseActivity。
 */
public class OBaseProcess {

	/**
	 * Shared instance created lazily by getInstance.
	 */
	private static OBaseProcess instance;

	private UserLoginMsgCallback userLoginMsgCallback;

	private UserStoreRoomListCallback userStoreRoomListCallback;

	private UserValueCallback userValueCallback;

	private UserUpdateDataCallback userUpdateDataCallback;

	private UserStatusChangeCallback userStatusChangeCallback;

	public static synchronized OBaseProcess getInstance() {
		if (instance == null) {
			instance = new OBaseProcess();
		}
		return instance;
	}

	/**
	 * 内核有待处理的任务：交给主线程
	 */
	public void taskNotify() {
		// 3 selects the hall kernel; when no screen has registered, the request is only logged.
		BaseProcess.toMainThread(3);
	}

	/**
	 * 登录结果 result：1 成功（UserLoginMsgCallback.LOGIN_SUC），2 密码错误，其他失败（reason 为原因）
	 */
	public void onLoginRet(int result, long userId, String reason, int isNew) {
		Bundle b = new Bundle();
		b.putLong("userId", userId);
		b.putInt("result", result);
		b.putString("reason", reason);
		b.putInt("isNew", isNew);
		if (userLoginMsgCallback != null) {
			Message msg = new Message();
			// what carries the result code, and the bundle holds all four values; the older screen
			// receives the same bundle as code 80.
			msg.what = result;
			msg.setData(b);
			userLoginMsgCallback.onLoginRet(msg);
		}
		BaseProcess.toOlderBase(80, b);
	}

	/**
	 * 用户资料；是本人时先写入 AppKernelManager.localUserInfo
	 */
	public void onUserInfo(long userId, String nick, short photo, boolean sex, int year, byte month, byte day,
			String province, String city, String mood, byte power, int vip, int value) {
		LocalUserInfo me = AppKernelManager.localUserInfo;
		// Identity is decided by user id, and nothing is written when nobody is logged in.
		boolean isMe = me != null && me.getAiUserId() == userId;
		if (isMe) {
			me.setApszNickName(nick);
			me.setAusPhotoNumber(photo);
			// Stores the negation of sex, matching the 1 for false that the callback receives
			// below.
			me.setMbSex(!sex);
			me.setMwBirthdayYear(year);
			me.setMbyBirthdayMonth(month);
			me.setMbyBirthdayDay(day);
			me.setMacProvince(province);
			me.setMacCity(city);
			me.setMacUserEmotion(mood);
			me.setMbyPower(power);
			me.setValuesum(value);
		}
		if (userLoginMsgCallback != null) {
			if (isMe) {
				// The no-argument onUserInfo fires only for the logged-in user, before the
				// detailed one that every profile triggers.
				userLoginMsgCallback.onUserInfo();
			}
			// vip > 0 becomes the VIP flag, photo and year are passed as strings, sex is sent as 0
			// when true and 1 when false, and the remaining fixed fields are 0.
			userLoginMsgCallback.onUserInfo(userId, nick, vip, vip > 0, value, 0, (byte) (sex ? 0 : 1), (byte) 0,
					power, "" + photo, "" + year, mood, province, city);
		}
		if (isMe) {
			// The older base screen gets code 81 with an empty bundle, only for the user's own
			// profile.
			BaseProcess.toOlderBase(81, new Bundle());
		}
	}

	/**
	 * 用户的财富值；是本人时写入 AppKernelManager.localUserInfo
	 */
	public void onUserValue(long userId, int value) {
		LocalUserInfo me = AppKernelManager.localUserInfo;
		if (me != null && me.getAiUserId() == userId) {
			me.setValuesum(value);
			// The value is stored twice, once as the plain sum and once wrapped in a
			// UserValueInfo.
			me.setUserValueInfo(new UserValueInfo(value));
		}
		if (userValueCallback != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putLong("userId", userId);
			b.putInt("value", value);
			msg.setData(b);
			userValueCallback.getUserValue(msg);
		}
	}

	/**
	 * 收藏的房间：放进 Constant.roomStoreMap，房间列表里有的用列表里的房间
	 */
	public void onRoomList(RoomInfo[] rooms) {
		// Rebuilt from scratch for each list, so an empty array leaves no favourites.
		Constant.roomStoreMap.clear();
		for (RoomInfo r : rooms) {
			// Reuses the room-list InfoRoom when there is one, so a favourite shares that object;
			// otherwise it creates a new room holding only id and name, keyed by id as a decimal
			// string.
			InfoRoom room = Constant.roomInfoMap.get("" + r.getId());
			if (room == null) {
				room = new InfoRoom();
				room.setId(r.getId());
				room.setName(r.getName());
			}
			Constant.roomStoreMap.put("" + r.getId(), room);
		}
		if (userStoreRoomListCallback != null) {
			userStoreRoomListCallback.onRoomlist();
		}
	}

	/**
	 * 修改资料的结果：result 1 成功，count 为修改的项数，seq 为请求序号
	 */
	public void onChgUserInfo(byte result, byte count, long seq) {
		if (userUpdateDataCallback != null) {
			// result, count and seq are passed through unchanged.
			userUpdateDataCallback.onChgUserInfo(result, count, seq);
		}
	}

	/**
	 * 帐号在另一地点登录（MPS 推送）；旧一代界面在前台时发 86 给旧的 BaseActivity
	 */
	public void onLoginElsewhere() {
		if (userStatusChangeCallback != null) {
			userStatusChangeCallback.onLoginElsewhere();
		}
		// The older base screen gets code 86 with an empty bundle.
		BaseProcess.toOlderBase(86, new Bundle());
	}

	public void setUserLoginMsgCallback(UserLoginMsgCallback callback) {
		userLoginMsgCallback = callback;
	}

	public void setUserStoreRoomListCallback(UserStoreRoomListCallback callback) {
		userStoreRoomListCallback = callback;
	}

	public void setUserValueCallback(UserValueCallback callback) {
		userValueCallback = callback;
	}

	public void setUserUpdateDataCallback(UserUpdateDataCallback callback) {
		userUpdateDataCallback = callback;
	}

	public void setUserStatusChangeCallback(UserStatusChangeCallback callback) {
		userStatusChangeCallback = callback;
	}
}
