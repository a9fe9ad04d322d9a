/*
 * Connects room kernel events to the screens. Static fields hold the current main-thread handler
 * and whether an older-generation screen registered it; setHandler replaces both on every resume.
 * Each on* method first updates the current room taken from localUserInfo, then calls the
 * new-style callbacks that are registered, and then, only when older is true, sends a Bundle to
 * the matching static handler of an older activity. The other processors use the static helpers
 * here to reach the same handler and room.
 */
package com.sina.show.sroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.show.callback.ConnectAbortedCallback;
import com.sina.show.callback.RoomMsgBaseCallback;
import com.sina.show.callback.RoomMsgPrivateCallback;
import com.sina.show.callback.RoomUserInOutCallback;
import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.dao.DaoLateRoom;
import com.sina.show.info.FireWorks;
import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.activity.OutRoomListActivity;
import com.sina.show.ktv.activity.RoomMsgActivity;
import com.sina.show.ktv.activity.RoomUserActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.LogUtil;

import sinashow1android.info.UserInfo;

/**
 * 房间基本事件（进房、房间用户、聊天、烟花）的处理者。
 * 内核在主线程调用 on* 方法（BaseActivity 的静态 handler 收到 2 后的 jRoomKernel.solveTask()），
 * 这里更新当前房间的数据，交给新界面登记的回调；旧一代界面（com.sina.show.BaseActivity）在前台时，
 * 还按消息码发给旧界面的静态 Handler。
 */
public class BaseProcess {

	private static final String TAG = BaseProcess.class.getSimpleName();

	/**
	 * Shared instance created lazily by getInstance.
	 */
	private static BaseProcess instance;

	/**
	 * 前台界面那一代 BaseActivity 的静态 handler：2 -> jRoomKernel.solveTask()，3 -> jOmgKernel.solveTask()
	 */
	private static Handler handler;

	/**
	 * 登记 handler 的是旧一代界面
	 */
	private static boolean older;

	private UserLoginRoomCallback userLoginRoomCallback;

	private ConnectAbortedCallback connectAbortedCallback;

	private RoomUserInOutCallback roomUserInOutCallback;

	/**
	 * 房间消息的回调，ValueAddedProcess 的礼物通知也交给它
	 */
	RoomMsgBaseCallback roomMsgBaseCallback;

	private IChatMessageWithSomeBody icmwsb;

	private IOnLineWarn iow;

	private IOnChatVerifyCode icvc;

	/**
	 * 和某人的聊天有更新
	 */
	public interface IChatMessageWithSomeBody {
		public void update(long fromId);
	}

	/**
	 * 用户上线、下线提醒
	 */
	public interface IOnLineWarn {
		public void onLine(long userId);

		public void offLine(long userId);
	}

	/**
	 * 聊天验证码
	 */
	public interface IOnChatVerifyCode {
		public void updateChatVerifyCode(String url);
	}

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized BaseProcess getInstance() {
		if (instance == null) {
			instance = new BaseProcess();
		}
		return instance;
	}

	/**
	 * 两代 BaseActivity 在 onResume 中登记自己的静态 handler
	 * 
	 * @param isOlder
	 *            是旧一代界面（com.sina.show.BaseActivity）
	 */
	public static void setHandler(Handler h, boolean isOlder) {
		// The last caller wins; only one handler is registered at a time.
		handler = h;
		older = isOlder;
		// 登记之前内核通知的任务（如 onCreate 里的自动登录）这时交给主线程
		h.sendEmptyMessage(2);
		// Both codes are sent even when nothing is pending, so both kernels drain their queues on
		// the newly resumed screen.
		h.sendEmptyMessage(3);
	}

	/**
	 * 把内核的任务交给主线程：2 房间内核，3 大厅内核
	 */
	static void toMainThread(int what) {
		// The field is read once into a local; before any screen registers, the request is only
		// logged and then dropped.
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(what);
		} else {
			LogUtil.log(TAG, "没有登记handler: " + what);
		}
	}

	/**
	 * 旧一代界面在前台时，发给旧的 BaseActivity 的静态 handler
	 */
	static void toOlderBase(int what, Bundle data) {
		// older only becomes true inside setHandler, so handler is set whenever this sends.
		if (older) {
			send(handler, what, data);
		}
	}

	/**
	 * 旧一代界面在前台
	 */
	static boolean isOlder() {
		return older;
	}

	/**
	 * 旧一代界面在前台时，发给旧界面的静态 handler h
	 */
	static void toOlder(Handler h, int what, Bundle data) {
		// h is the static handler of an older activity and must be non-null for send.
		if (older) {
			send(h, what, data);
		}
	}

	private static void send(Handler h, int what, Bundle data) {
		// obtainMessage ties the message to h, so sendMessage delivers it on h's thread.
		Message msg = h.obtainMessage(what);
		msg.setData(data);
		h.sendMessage(msg);
	}

	/**
	 * 当前所在的房间，不在房间为 null
	 */
	static InfoRoom room() {
		// Null when nobody is logged in, and also when the logged-in user has no room.
		return AppKernelManager.localUserInfo == null ? null : AppKernelManager.localUserInfo.getInfoRoom();
	}

	static Bundle bean(java.io.Serializable bean) {
		Bundle b = new Bundle();
		// Wraps a single serializable object under the key "bean".
		b.putSerializable("bean", bean);
		return b;
	}

	/**
	 * 登陆房间的结果：1 成功，text 为房间名；否则 text 为原因
	 */
	public void onLoginRoom(int result, String text) {
		Bundle b = new Bundle();
		// Only 1 means success; every other value is treated as a failure.
		if (result == 1) {
			// 最近访问（新一代界面进的房间）：进过的更新时间，否则满了先删最老的再保存
			InfoRoom room = room();
			if (room != null) {
				DaoLateRoom dao = new DaoLateRoom(UtilManager.getApplicationContext());
				// A room already on record only has its entry refreshed.
				if (dao.getById(room.getId()) != null) {
					dao.update(room);
				} else {
					// For a new room, the oldest entry is deleted whenever the table has any data,
					// and then the room is saved.
					if (dao.isHaveData()) {
						dao.deleteOld();
					}
					dao.save(room);
				}
			}
			if (userLoginRoomCallback != null) {
				userLoginRoomCallback.onLoginSucc();
			}
			b.putString("pszTopic", text);
			// Older screens get code 6 with pszTopic on success, or code 1 with pszError on
			// failure.
			toOlder(OutRoomListActivity.handler, 6, b);
		} else {
			if (userLoginRoomCallback != null) {
				Message msg = new Message();
				// arg1 carries the raw failure code and the text goes under "error".
				msg.arg1 = result;
				Bundle error = new Bundle();
				error.putString("error", text);
				msg.setData(error);
				userLoginRoomCallback.onLoginFailed(msg);
			}
			b.putString("pszError", text);
			toOlder(OutRoomListActivity.handler, 1, b);
		}
	}

	/**
	 * 用户进入房间（登陆房间时房间里的每个用户，包括自己）
	 */
	public void onUserEnter(UserInfo user) {
		InfoRoom room = room();
		if (room != null) {
			// The map key is the user id as a decimal string, so a repeated enter replaces the
			// earlier entry.
			room.getUserMap().put("" + user.getM_i64UserID(), user);
		}
		if (roomUserInOutCallback != null) {
			roomUserInOutCallback.onUserEnter(user.getM_i64UserID());
		}
		if (iow != null) {
			// The online alert fires for every entering user, including each one listed during
			// room login.
			iow.onLine(user.getM_i64UserID());
		}
		toOlderUser(user);
	}

	/**
	 * 房间用户的信息（状态）有变化
	 */
	public void onUserUpdate(UserInfo user) {
		InfoRoom room = room();
		if (room != null) {
			room.getUserMap().put("" + user.getM_i64UserID(), user);
		}
		// instanceof is false for null, so no separate null check is needed; only the private
		// variant is told about profile changes.
		if (roomMsgBaseCallback instanceof RoomMsgPrivateCallback) {
			((RoomMsgPrivateCallback) roomMsgBaseCallback).onUserGeneralInfo();
		}
		toOlderUser(user);
	}

	private void toOlderUser(UserInfo user) {
		Bundle b = new Bundle();
		b.putSerializable("user", user);
		// The older room user list gets code 2 with the user under "user".
		toOlder(RoomUserActivity.handler, 2, b);
	}

	/**
	 * 发送聊天的结果
	 */
	public void onChatResult(long result, long msgServerId) {
		if (roomMsgBaseCallback != null) {
			// result and msgServerId are passed through unchanged.
			roomMsgBaseCallback.onChatMessage(result, msgServerId);
		}
	}

	/**
	 * 房间里放了一轮烟花（有人送花）
	 */
	public void onFireWorks(long fromId, int giftId, int count) {
		InfoRoom room = room();
		if (room != null) {
			// Builds two objects from the same values: an InfoFireWorks goes into the room's
			// message list, and a FireWorks goes in the bundle for the older screen, both with 0
			// as the last argument.
			room.getMsgList().add(new InfoFireWorks(fromId, giftId, count, 0));
		}
		if (roomMsgBaseCallback != null) {
			roomMsgBaseCallback.onFireWorksNotify();
		}
		// The older message screen gets code 34.
		toOlder(RoomMsgActivity.handler, 34, bean(new FireWorks(fromId, giftId, count, 0)));
	}

	public void setUserLoginRoomCallback(UserLoginRoomCallback callback) {
		userLoginRoomCallback = callback;
	}

	public void setConnectAbortedCallback(ConnectAbortedCallback callback) {
		connectAbortedCallback = callback;
	}

	public void setRoomUserInOutCallback(RoomUserInOutCallback callback) {
		roomUserInOutCallback = callback;
	}

	/**
	 * 也可以是 RoomMsgPrivateCallback，它还收用户信息的更新
	 */
	public void setRoomMsgBaseCallback(RoomMsgBaseCallback callback) {
		roomMsgBaseCallback = callback;
	}

	public void setIcmwsb(IChatMessageWithSomeBody icmwsb) {
		this.icmwsb = icmwsb;
	}

	public void setIow(IOnLineWarn iow) {
		this.iow = iow;
	}

	public void setIcvc(IOnChatVerifyCode icvc) {
		this.icvc = icvc;
	}
}
