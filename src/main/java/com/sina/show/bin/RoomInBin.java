/*
 * Turns the kernel's in-room events into messages for the room screen and carries out that
 * screen's requests: chat, flowers and gifts, hiding, storing the room, media and mics. send
 * delivers events to the one handler set by initHandler, and drops them while no handler is set.
 * Chat and gift requests wait in FIFO queues until the kernel's result callback polls them, so
 * results are matched to requests by order alone. onNetCancle marks a disconnect, and the next
 * Wi-Fi or mobile connection calls RoomBin.reconnect with the current handler.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.callback.ConnectAbortedCallback;
import com.sina.show.callback.NetChangeCallback;
import com.sina.show.callback.RoomGiftSendCallback;
import com.sina.show.callback.RoomMsgPrivateCallback;
import com.sina.show.callback.RoomUserInOutCallback;
import com.sina.show.callback.RoomVideoCallback;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.ValueAddedProcess;
import com.sina.show.util.Constant;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import sinashow1android.info.MicInfo;
import sinashow1android.info.UserInfo;

/**
 * 房间内：聊天、送花送礼、隐身、收藏、音视频与麦序。内核的房间事件（用户进出、消息、礼物、麦序、断开）
 * 在主线程回调到这里，转成消息发给当前房间界面的 handler（initHandler）。
 * 网络断开时通知重连，网络恢复后重新进入房间；移动网络下按设置提醒（_alertCallback）。
 */
public class RoomInBin implements NetChangeCallback, RoomUserInOutCallback, RoomMsgPrivateCallback,
		RoomGiftSendCallback, RoomVideoCallback, ConnectAbortedCallback {
	private static final String TAG = RoomInBin.class.getSimpleName();

	/** 收藏房间：ac 为 add、del */
	private static final String URL_STORE = "http://client.ktvapp.example/show/store.api.php?ac=%s&room_id=%d&user_id=%d&pwd=%s";

	/** 麦的开关（MySetMicState 的第二个参数） */
	private static final short VAR_CLOSE = 0;
	private static final short VAR_OPEN = 1;
	/** 媒体类型（MySetMicState 的第三个参数） */
	private static final short AUDIO = 0;
	private static final short VIDEO = 1;

	/** 用户状态位：0 禁言，1 隐身，4 有视频 */
	private static final int STATE_GAG = 0x1;
	private static final int STATE_HIDE = 0x2;
	private static final int STATE_VIDEO = 0x10;

	/** 最后绑定的界面，移动网络下的提醒交给它 */
	public AlertCallback _alertCallback;

	/** 房间事件发给它，为 null 时不发 */
	private volatile Handler _handler;

	/** 等待内核结果的聊天：{handler, 内容, 是否私聊, 对方} */
	private final Queue<Object[]> mChats = new ConcurrentLinkedQueue<Object[]>();
	/** 等待内核结果的送礼 */
	private final Queue<Handler> mGifts = new ConcurrentLinkedQueue<Handler>();

	/** 在房间里断了网，网络恢复后重连 */
	private boolean isDisconnected;

	/**
	 * Used only by netChange3G, to run the alert on the main thread whichever thread calls it.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Registers this instance for user, chat, disconnect, gift and video callbacks. A later
	 * instance takes all of them over.
	 */
	public RoomInBin() {
		BaseProcess.getInstance().setRoomUserInOutCallback(this);
		BaseProcess.getInstance().setRoomMsgBaseCallback(this);
		BaseProcess.getInstance().setConnectAbortedCallback(this);
		ValueAddedProcess.getInstance().setRoomGiftSendCallback(this);
		MediaProcess.setRoomVideoCallback(this);
	}

	// ****************************房间界面*********************************

	public void initHandler(Handler handler) {
		_handler = handler;
	}

	/**
	 * 不在房间界面时（回到广场），进出房间与重连的结果发给 handler
	 */
	public void initHandlerReconnected(Handler handler) {
		initHandler(handler);
	}

	public void releaseHandler() {
		_handler = null;
	}

	/**
	 * Reads the volatile field once, so a releaseHandler call between the check and the send
	 * cannot lead to a null dereference.
	 */
	private void send(int what, int arg1, Object obj) {
		Handler handler = _handler;
		if (handler != null) {
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}

	// ****************************聊天*********************************

	public void sendMsg(Handler handler, String text) {
		sendMsgPrivate(handler, text, false, 0L);
	}

	/**
	 * 发言，toUid 为 0 时对所有人。结果：私聊 263 long[]{自己, 对方}（消息记入 getUserMsgMap）；
	 * 公聊 259（消息记入 getMsgList），对某人说时另发 265 内容；含不允许的文字或失败 306
	 */
	public void sendMsgPrivate(Handler handler, String text, Boolean isPrivate, Long toUid) {
		Object[] chat = null;
		try {
			// Either filter returning 0 rejects the text before anything is queued or sent.
			if (AppKernelManager.jkBaseKernel.isLegalWithinMem(text) == 0
					|| AppKernelManager.jkBaseKernel.isLegalWithinFile(text) == 0) {
				handler.obtainMessage(306, R.string.roommain_msg_isnotuserword, 0).sendToTarget();
				return;
			}
			// A private chat needs a target, so toUid 0 turns a private request into a public
			// message. The kernel gets type 2 for private and 0 for public.
			boolean pri = isPrivate && toUid != 0;
			chat = new Object[] { handler, text, pri, toUid };
			// Queued before sendChat so the entry is in place whenever the result callback polls.
			// On an exception, this exact array is removed again.
			mChats.add(chat);
			AppKernelManager.jBaseKernel.sendChat((byte) (pri ? 2 : 0), toUid, "", "", text);
		} catch (Exception e) {
			LogUtil.log(TAG, "sendMsgPrivate: " + e);
			if (chat != null) {
				mChats.remove(chat);
			}
			handler.obtainMessage(306, R.string.roommain_msg_sendfail, 0).sendToTarget();
		}
	}

	@Override
	public void onChatMessage(long result, long _msgServerId) {
		// Each callback takes the oldest waiting chat; order alone ties a result to its request.
		Object[] chat = mChats.poll();
		if (chat == null) {
			return;
		}
		Handler handler = (Handler) chat[0];
		String text = (String) chat[1];
		long to = (Long) chat[3];
		LocalUserInfo me = AppKernelManager.localUserInfo;
		InfoRoom room = me == null ? null : me.getInfoRoom();
		// result 1 is the only success. Leaving the room in the meantime also counts as a failure.
		if (result != 1 || room == null) {
			handler.obtainMessage(306, R.string.roommain_msg_sendfail, 0).sendToTarget();
			return;
		}
		if ((Boolean) chat[2]) {
			InfoMsgI msg = new InfoMsgI();
			msg.setMsg(text);
			msg.setRead(true);
			// Private messages are kept per partner, keyed by the partner's ID as a string. The
			// list is created the first time it is used.
			ArrayList<InfoMsgBase> list = room.getUserMsgMap().get("" + to);
			if (list == null) {
				list = new ArrayList<InfoMsgBase>();
				room.getUserMsgMap().put("" + to, list);
			}
			list.add(msg);
			handler.obtainMessage(263, new long[] { me.getAiUserId(), to }).sendToTarget();
		} else {
			room.getMsgList().add(new InfoMsg((byte) 0, me.getAiUserId(), to, "", text));
			handler.sendEmptyMessage(259);
			if (to != 0) {
				handler.obtainMessage(265, text).sendToTarget();
			}
		}
	}

	// ****************************送花、送礼*********************************

	/**
	 * 送花（欢呼 cheerIndex）；房间里的烟花以 259 刷新
	 */
	public void sendFlower(Handler handler, Long toUid, Integer cheerIndex) {
		try {
			// cheerIndex is cut down to a byte, and no result is sent to the handler.
			AppKernelManager.jBaseKernel.sendFlower(toUid, (byte) (int) cheerIndex);
		} catch (Exception e) {
			LogUtil.log(TAG, "sendFlower: " + e);
		}
	}

	/**
	 * 送礼（price 为单价）：266 arg1 为结果（1 成功，余额已更新），隐身时 309，余额不够时 307
	 */
	public void sendGift(Handler handler, Long toUid, Integer giftId, String giftName, Integer count, Integer price) {
		boolean queued = false;
		try {
			LocalUserInfo me = AppKernelManager.localUserInfo;
			// The checks run in this order, each with its own message: guest (266, arg1 14), then
			// a gift to oneself (266, arg1 6), then hidden (309), then balance.
			if (Constant.isGuest) {
				handler.obtainMessage(266, 14, 0).sendToTarget();
			} else if (toUid == me.getAiUserId()) {
				handler.obtainMessage(266, 6, 0).sendToTarget();
			} else if (me.isHide()) {
				handler.sendEmptyMessage(309);
			} else if ((long) price * count > me.getValuesum()) {
				handler.sendEmptyMessage(307);
			} else {
				// The handler is queued before the kernel call, as with chats. queued records
				// whether it has to be taken back out on failure.
				mGifts.add(handler);
				queued = true;
				AppKernelManager.jValueAddedKernel.sendGift(toUid, giftId, giftName, count);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "sendGift: " + e);
			if (queued) {
				removeLast(mGifts, handler);
			}
			handler.obtainMessage(266, 0, 0).sendToTarget();
		}
	}

	/** 去掉队列里最后一个 handler */
	private static void removeLast(Queue<Handler> queue, Handler handler) {
		// Removes the last occurrence, not the first, because the entry just added sits at the
		// tail. With the same handler queued twice, n starts at 2 and the second match is removed.
		int n = 0;
		for (Handler h : queue) {
			if (h == handler) {
				n++;
			}
		}
		for (Iterator<Handler> it = queue.iterator(); it.hasNext();) {
			if (it.next() == handler && --n == 0) {
				it.remove();
				return;
			}
		}
	}

	@Override
	public void onSendGiftResult(byte result) {
		Handler handler = mGifts.poll();
		if (handler != null) {
			handler.obtainMessage(266, result, 0).sendToTarget();
		}
	}

	@Override
	public void onAwardPropInfo(String data) {
		send(270, 0, data);
	}

	/** 有人送礼：送礼界面 308 放动画，房间界面 262 放礼物条（礼物通知是对大家的） */
	@Override
	public void onGiftNotify(long fromUserId, long giftId) {
		// Three messages go out so that each listening screen can pick the one it handles. The
		// second slot of the long array is always 0.
		send(308, 0, null);
		send(262, 0, new long[] { fromUserId, 0 });
		send(252, 0, null);
	}

	@Override
	public void onBigGiftNotify(long fromUserId, long giftId) {
		send(252, 0, null);
	}

	@Override
	public void onFireWorksNotify() {
		send(259, 0, null);
	}

	// ****************************隐身、收藏*********************************

	/**
	 * 隐身或取消隐身：302 Boolean 现在是否隐身
	 */
	public void userHideChange(Handler handler) {
		try {
			// The new state is the negation of the local flag. The kernel is told first, and the
			// local flag only changes if that call does not throw.
			boolean hide = !AppKernelManager.localUserInfo.isHide();
			AppKernelManager.jBaseKernel.changeHermitState(hide);
			AppKernelManager.localUserInfo.setHide(hide);
			handler.obtainMessage(302, hide).sendToTarget();
		} catch (Exception e) {
			LogUtil.log(TAG, "userHideChange: " + e);
		}
	}

	/**
	 * 收藏或取消收藏房间，更新 Constant.roomStoreMap：304 Boolean 现在是否收藏，失败 306
	 */
	public void roomStoreChange(Handler handler, Boolean isStored, Integer roomId) {
		try {
			LocalUserInfo me = AppKernelManager.localUserInfo;
			// isStored chooses the action: a room that is stored gets removed, one that is not
			// gets added.
			String result = HttpUtil.queryStringForGet(String.format(URL_STORE, isStored ? "del" : "add", roomId,
					me.getAiUserId(), UserHallBin.pwd(me)));
			// Any reply that contains "succ" counts as success. The map is then updated to match,
			// with the current room object stored under roomId.
			if (result != null && result.contains("succ")) {
				if (isStored) {
					Constant.roomStoreMap.remove("" + roomId);
				} else {
					Constant.roomStoreMap.put("" + roomId, me.getInfoRoom());
				}
				handler.obtainMessage(304, !isStored).sendToTarget();
				return;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "roomStoreChange: " + e);
		}
		handler.obtainMessage(306, R.string.roommain_msg_storefail, 0).sendToTarget();
	}

	// ****************************用户*********************************

	@Override
	public void onUserEnter(long uid) {
		// User states are derived again before the 253 is sent, so the screen reads current flags.
		states();
		send(253, 0, uid);
	}

	@Override
	public void onUserLeave(long uid) {
		send(254, 0, uid);
	}

	@Override
	public void onUserGeneralInfo() {
		states();
		send(261, 0, null);
		send(252, 0, null);
	}

	/** 按用户的状态位设置禁言、隐身、视频，自己的隐身记入 localUserInfo */
	private void states() {
		LocalUserInfo me = AppKernelManager.localUserInfo;
		if (me == null || me.getInfoRoom() == null) {
			return;
		}
		for (UserInfo user : me.getInfoRoom().getUserMap().values()) {
			int state = user.getMlUserState();
			// Each flag is one bit of getMlUserState. For example, a state of 0x12 sets hide and
			// video and clears gag.
			user.setGad((state & STATE_GAG) != 0);
			user.setHide((state & STATE_HIDE) != 0);
			user.setHaveVideo((state & STATE_VIDEO) != 0);
			// The local user's own entry keeps localUserInfo's hide flag in step with the server;
			// sendGift and userHideChange read that flag.
			if (user.getM_i64UserID() == me.getAiUserId()) {
				me.setHide(user.isHide());
			}
		}
	}

	@Override
	public void OnRoomFull(String errMsg) {
		send(303, 0, errMsg);
	}

	@Override
	public void onChatVerifyCode() {
		LogUtil.log(TAG, "onChatVerifyCode");
	}

	@Override
	public void onConnetAborted() {
		send(255, 0, "与服务器的连接已断开，请重新进入房间");
	}

	// ****************************网络*********************************

	@Override
	public void onNetConnectedWifi() {
		reconnect();
	}

	@Override
	public void onNetConnected3G() {
		// On mobile data the alert runs before the reconnect, and it runs even when no reconnect
		// is needed.
		alert3G();
		reconnect();
	}

	@Override
	public void onNetCancle() {
		// A drop is only remembered while the user is in a room, so later connections trigger a
		// reconnect only in that case.
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			isDisconnected = true;
			send(250, 0, null);
		}
	}

	private void reconnect() {
		// The flag is cleared before the call, so a second connect event does not start another
		// login. The result goes to whatever handler is set at this moment, which may be null.
		if (isDisconnected) {
			isDisconnected = false;
			RoomBin.reconnect(_handler);
		}
	}

	/**
	 * 在房间里用移动网络：按设置提醒
	 */
	public void netChange3G(Handler handler) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				alert3G();
			}
		});
	}

	private void alert3G() {
		AlertCallback alert = _alertCallback;
		if (alert != null) {
			// Each setting turns on one alert by itself, and isVoiceAlert leads to the vibrator
			// alert. alertSound is not called from this class.
			if (Constant.isMsgAlert) {
				alert.alertMsg();
			}
			if (Constant.isVoiceAlert) {
				alert.alertVibrator();
			}
			if (Constant.isVideoAlert) {
				alert.alertVideo();
			}
		}
	}

	// ****************************音视频、麦序*********************************

	/**
	 * 打开房间的媒体：350 成功（界面再为每个麦 createMicIndex），351 失败
	 */
	public void openMeida(Handler handler) {
		try {
			LocalUserInfo me = AppKernelManager.localUserInfo;
			int roomId = (int) me.getInfoRoom().getId();
			// When Constant.androidVersion is 8 or below, the older My* media calls are used;
			// otherwise the SL calls are. Every media method in this class keeps the same split.
			int result = Constant.androidVersion <= 8 ? AppKernelManager.jMedia.MyOpen(me.getAiUserId(), roomId, 13)
					: AppKernelManager.jMedia.openSL(me.getAiUserId(), roomId, 13);
			// Any result above 0 counts as open. micState and closeMediaKernel do nothing while
			// isMedioOpen is false.
			Constant.isMedioOpen = result > 0;
			handler.sendEmptyMessage(result > 0 ? 350 : 351);
		} catch (Exception e) {
			LogUtil.log(TAG, "openMeida: " + e);
			handler.sendEmptyMessage(351);
		}
	}

	/**
	 * 建麦，建好即打开它的音视频（界面以三路都开着开始，离开时全关，回来时再开当前的一路）
	 */
	public void createMicIndex(int mic, int kbps) {
		if (Constant.androidVersion <= 8) {
			AppKernelManager.jMedia.MyCreateMic((short) mic);
		} else {
			AppKernelManager.jMedia.createMicSL((short) mic);
		}
		openAudio(mic);
		openVideo(mic);
	}

	public void openVideo(Integer mic) {
		micState(mic, VAR_OPEN, VIDEO);
	}

	public void closeVideo(Integer mic) {
		micState(mic, VAR_CLOSE, VIDEO);
	}

	public void openAudio(Integer mic) {
		micState(mic, VAR_OPEN, AUDIO);
	}

	public void closeAudio(Integer mic) {
		micState(mic, VAR_CLOSE, AUDIO);
	}

	/**
	 * 换麦：关 onMic（滑走的一路）的视频，看 downMic 的
	 */
	public void changeMic(int onMic, int downMic) {
		micState(onMic, VAR_CLOSE, VIDEO);
		micState(downMic, VAR_OPEN, VIDEO);
	}

	private void micState(int mic, short open, short type) {
		// Mic changes made before openMeida succeeds, or after the media is closed, are skipped
		// without any message.
		if (Constant.isMedioOpen) {
			if (Constant.androidVersion <= 8) {
				AppKernelManager.jMedia.MySetMicState((short) mic, open, type);
			} else {
				AppKernelManager.jMedia.setMicStateSL((short) mic, open, type);
			}
		}
	}

	public void closeMedia() {
		closeMediaKernel();
	}

	/** 关闭房间的媒体（退出房间时也关） */
	static void closeMediaKernel() {
		if (Constant.isMedioOpen) {
			// The flag is cleared first, so a second close does nothing, for example from leave
			// after closeMedia.
			Constant.isMedioOpen = false;
			if (Constant.androidVersion <= 8) {
				AppKernelManager.jMedia.close();
			} else {
				AppKernelManager.jMedia.closeSL();
			}
		}
	}

	/** 申请上麦；上麦后以 361 通知 */
	public void applyMic() {
		AppKernelManager.jMediaKernel.applyMic();
	}

	@Override
	public void video_data_cb(Message msg) {
		Handler handler = _handler;
		if (handler != null) {
			Message frame = handler.obtainMessage(355);
			frame.setData(msg.getData());
			frame.sendToTarget();
		}
	}

	@Override
	public void audio_data_cb(Message msg) {
	}

	/**
	 * 麦序变化：357 更新分组；自己上了这个麦 361，麦上没人了 360 关闭它的视频
	 */
	@Override
	public void onMicList(int mic) {
		send(357, 0, null);
		LocalUserInfo me = AppKernelManager.localUserInfo;
		// The bounds check skips any mic the room's list does not hold yet.
		if (me != null && me.getInfoRoom() != null && mic < me.getInfoRoom().getMicList().size()) {
			MicInfo info = me.getInfoRoom().getMicList().get(mic);
			// An empty speaker counts as user 0. A free mic therefore sends 360, and the local
			// user on the mic sends 361.
			long speaker = info.getmSpeaker() == null ? 0 : info.getmSpeaker().getMi64SpeakerUserID();
			if (speaker == me.getAiUserId()) {
				send(361, mic, null);
			} else if (speaker == 0) {
				send(360, mic, null);
			}
		}
	}

	/** 麦上的人变了：359 更新视频的名字 */
	@Override
	public void onSpeakerList() {
		send(359, 0, null);
	}

	@Override
	public void message_cb(short subtype, short infoType, byte[] infoContent, int infoContent_len) {
	}
}
