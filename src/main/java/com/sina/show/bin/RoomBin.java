/*
 * Enters and leaves the one current room and tracks each login attempt until the kernel answers.
 * loginRoom first leaves any room, stores the new room on localUserInfo, then calls login. login
 * records the handler, arms a 15-second timeout on the main looper and calls
 * jBaseKernel.loginRoom. Whichever comes first, onLoginSucc, onLoginFailed or TIMEOUT, takes the
 * handler through takeLoginHandler, so each attempt gets a single result. reconnect reuses the
 * stored password after the network drops. afterLogined loads the room's gift categories.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.info.Gifts;
import com.sina.show.info.GiftsType;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进出房间：经 jBaseKernel 登录房间（结果由 BaseProcess 回调），退出房间，进入后加载礼物分类。
 * 一次只在一个房间里，房间为 AppKernelManager.localUserInfo.getInfoRoom()。
 */
public class RoomBin implements UserLoginRoomCallback {
	private static final String TAG = RoomBin.class.getSimpleName();

	/** 房间的礼物分类 */
	private static final String URL_GIFT = "http://gift.api.vendor.example/interface/getgiftlist.php?entry=13&hall_id=";

	/** 进房间多久没有结果算超时 */
	private static final long TIME_LOGIN = 15 * 1000;

	/** 进房间的结果发给它，收到结果后为 null */
	private static Handler sLoginHandler;
	/** 这次登录是断网后的重连 */
	private static boolean sReconnect;
	/** 当前房间的密码，重连时再用 */
	private static String sPassword = "";
	/** 已进入当前房间 */
	private static boolean sLogined;

	private static Handler sTimer;

	/** 内核进房间的结果交给它 */
	private static RoomBin sBin;

	/**
	 * Fires TIME_LOGIN after login if no kernel answer has taken the handler yet. After a
	 * reconnect the timeout sends 202 true, the same message as a failed reconnect.
	 */
	private static final Runnable TIMEOUT = new Runnable() {
		@Override
		public void run() {
			Handler handler = takeLoginHandler();
			if (handler != null) {
				handler.obtainMessage(202, sReconnect).sendToTarget();
			}
		}
	};

	/**
	 * The state is static and shared by all instances. Each new RoomBin replaces sBin and sTimer
	 * and registers itself with BaseProcess, and login posts its timeout on sTimer, so a RoomBin
	 * must exist before any login.
	 */
	public RoomBin() {
		sTimer = new Handler(Looper.getMainLooper());
		sBin = this;
		BaseProcess.getInstance().setUserLoginRoomCallback(this);
	}

	/**
	 * 进入房间（先退出所在的房间）：203 成功，201 失败（arg1 2、3 房间不存在，4 obj 为原因），202 false 超时
	 */
	public void loginRoom(Handler handler, InfoRoom room, String pwd) {
		try {
			leave();
			// Set before login, because login reads the room back from localUserInfo.
			AppKernelManager.localUserInfo.setInfoRoom(room);
			sPassword = pwd == null ? "" : pwd;
			login(handler, false);
		} catch (Exception e) {
			LogUtil.log(TAG, "loginRoom: " + e);
			// arg1 1 marks an exception raised here, as opposed to a failure code from the kernel.
			handler.obtainMessage(201, 1, 0).sendToTarget();
		}
	}

	/**
	 * 退出房间：204
	 */
	public void logoutRoom(Handler handler) {
		try {
			leave();
		} catch (Exception e) {
			LogUtil.log(TAG, "logoutRoom: " + e);
		}
		handler.sendEmptyMessage(204);
	}

	/**
	 * 进入房间后：加载礼物分类（205），再如 guestLike
	 */
	public void afterLogined(Handler handler, Long roomId) {
		try {
			String result = HttpUtil.queryStringForGet(URL_GIFT + roomId);
			InfoRoom room = AppKernelManager.localUserInfo.getInfoRoom();
			// The ID check drops a gift list that arrives after the user has moved to another
			// room. That room is left as it was and no 205 is sent.
			if (result != null && room != null && room.getId() == roomId) {
				room.getGiftTypeList().clear();
				room.getGiftMap().clear();
				JSONArray types = new JSONArray(result);
				for (int i = 0; i < types.length(); i++) {
					JSONObject t = types.getJSONObject(i);
					GiftsType type = new GiftsType(t.getInt("category_id"), t.getString("category_name"),
							t.getInt("category_type"));
					JSONArray items = t.getJSONArray("gift_item");
					for (int j = 0; j < items.length(); j++) {
						JSONObject g = items.getJSONObject(j);
						Gifts gift = new Gifts(g.getLong("gift_id"), g.getString("gift_name"), g.getString("gift_image"),
								g.getString("gift_desc"), g.getInt("gift_price"), g.getString("gift_unit"),
								g.getString("ap_pic_md5"), g.getString("at_pic_md5"), g.getInt("gift_property"));
						// 界面按所属分类（pId）筛选礼物
						gift.setpId(type.getCategory_id());
						type.getGift_items().add(gift);
						room.getGiftMap().put("" + gift.getGift_id(), gift);
					}
					room.getGiftTypeList().add(type);
				}
				// 界面以第一个分类为默认，没有分类时不通知
				if (room.getGiftTypeList().size() > 0) {
					handler.sendEmptyMessage(205);
				}
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "afterLogined: " + e);
		}
		// Runs even when the gift load fails, so the video setup messages are still sent.
		guestLike(handler, roomId);
	}

	/**
	 * 回到房间：初始化视频画面，358 arg1 为视频（麦）的个数，再 359 各麦的名字；游客另发 16 提示登录
	 */
	public void guestLike(Handler handler, Long roomId) {
		try {
			handler.obtainMessage(358, AppKernelManager.localUserInfo.getInfoRoom().getMicList().size(), 0)
					.sendToTarget();
			handler.sendEmptyMessage(359);
			if (Constant.isGuest) {
				handler.sendEmptyMessage(16);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "guestLike: " + e);
		}
	}

	/**
	 * 断网后重新进入所在的房间，结果发给 handler：203 成功，202 true 失败
	 */
	static void reconnect(Handler handler) {
		// Only a room that was fully entered is re-entered. After a failed or still-pending login
		// sLogined is false, and nothing happens.
		if (sLogined && AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			login(handler, true);
		}
	}

	private static synchronized void login(Handler handler, boolean reconnect) {
		InfoRoom room = AppKernelManager.localUserInfo.getInfoRoom();
		sLoginHandler = handler;
		sReconnect = reconnect;
		sLogined = false;
		sTimer.removeCallbacks(TIMEOUT);
		sTimer.postDelayed(TIMEOUT, TIME_LOGIN);
		// 大厅的界面也登记为进房间的回调（直接经内核进房间），这里收回
		BaseProcess.getInstance().setUserLoginRoomCallback(sBin);
		AppKernelManager.jBaseKernel.loginRoom((int) room.getId(), room.getIp(), room.getPort(), sPassword, "");
	}

	/**
	 * Clearing the field under the lock is what keeps the three result paths apart: any second
	 * caller gets null.
	 */
	private static synchronized Handler takeLoginHandler() {
		sTimer.removeCallbacks(TIMEOUT);
		Handler handler = sLoginHandler;
		sLoginHandler = null;
		return handler;
	}

	/** 退出所在的房间：内核、媒体与房间的状态 */
	private static synchronized void leave() {
		InfoRoom room = AppKernelManager.localUserInfo.getInfoRoom();
		// Clearing sLoginHandler drops the answer of any attempt still in flight for the old room.
		sLogined = false;
		sLoginHandler = null;
		if (room != null) {
			AppKernelManager.jBaseKernel.logOut((int) room.getId());
			RoomInBin.closeMediaKernel();
			room.clear();
			AppKernelManager.localUserInfo.setInfoRoom(null);
		}
	}

	@Override
	public void onLoginSucc() {
		Handler handler = takeLoginHandler();
		// sLogined is set even when the attempt has already timed out, so a later reconnect is
		// still allowed.
		sLogined = true;
		if (handler != null) {
			handler.sendEmptyMessage(203);
		}
	}

	@Override
	public void onLoginFailed(Message msg) {
		Handler handler = takeLoginHandler();
		if (handler == null) {
			return;
		}
		// A failed reconnect keeps the room on localUserInfo so the screen can try again; a failed
		// first entry clears it.
		if (sReconnect) {
			handler.obtainMessage(202, true).sendToTarget();
		} else {
			AppKernelManager.localUserInfo.setInfoRoom(null);
			handler.obtainMessage(201, msg.arg1, 0, msg.getData().getString("error")).sendToTarget();
		}
	}
}
