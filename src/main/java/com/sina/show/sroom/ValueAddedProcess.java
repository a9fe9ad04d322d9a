/*
 * Receives gift and loudspeaker events through one lazily created instance and sends each event to
 * up to three places. The first is shared state: the local user's balance and the current room's
 * message and gift lists. The second is an optional registered callback. The third is a Bundle
 * posted through BaseProcess.toOlder to a static handler of an older screen, with one message code
 * per event type. Result events set the balance before any listener runs, so a listener that reads
 * localUserInfo already sees the new value.
 */
package com.sina.show.sroom;

import android.os.Bundle;

import com.sina.show.callback.RoomGiftSendCallback;
import com.sina.show.callback.RoomMsgBaseCallback;
import com.sina.show.info.GiftNotify;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.activity.RoomLoudspeakerActivity;
import com.sina.show.ktv.activity.RoomMsgActivity;
import com.sina.show.ktv.activity.RoomMsgWithSomeBodyActivity;
import com.sina.show.manager.AppKernelManager;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.LoudSpeakerNotifyInfo;

/**
 * 房间增值业务（礼物、喇叭）事件的处理者（内核在主线程调用）：更新本人的余额与房间消息，
 * 交给登记的回调（礼物通知给 BaseProcess 登记的 RoomMsgBaseCallback）；旧一代界面在前台时发给旧界面的静态 Handler。
 */
public class ValueAddedProcess {

	/**
	 * Created on the first getInstance call; that method is synchronized so that two threads
	 * cannot create two instances.
	 */
	private static ValueAddedProcess instance;

	private RoomGiftSendCallback roomGiftSendCallback;

	private BaseProcess.IChatMessageWithSomeBody icmwsb;

	public static synchronized ValueAddedProcess getInstance() {
		if (instance == null) {
			instance = new ValueAddedProcess();
		}
		return instance;
	}

	/**
	 * 送礼的结果：1 成功，15 余额不足，其他失败；balance 为本人现在的余额
	 */
	public void onSendGiftResult(byte result, int balance) {
		if (AppKernelManager.localUserInfo != null) {
			AppKernelManager.localUserInfo.setValuesum(balance);
		}
		// The result byte is passed on unchanged, so the callback itself must tell 1 (success)
		// from 15 (low balance) and from other failures.
		if (roomGiftSendCallback != null) {
			roomGiftSendCallback.onSendGiftResult(result);
		}
		Bundle b = new Bundle();
		b.putByte("result", result);
		// The older screen gets the same byte under key "result", even when the callback above has
		// already handled it.
		BaseProcess.toOlder(RoomMsgWithSomeBodyActivity.handler, 29, b);
	}

	/**
	 * 房间里有人送了礼物：进消息列表，也进房间界面礼物条的队列
	 */
	public void onGiftNotify(long fromId, long toId, int giftId, String name, int count) {
		InfoRoom room = BaseProcess.room();
		if (room != null) {
			InfoGiftNotify notify = new InfoGiftNotify(fromId, toId, giftId, name, count);
			// The same notify object is added to both lists, so the message list and the gift bar
			// queue share one instance.
			room.getMsgList().add(notify);
			room.getGiftList().add(notify);
		}
		RoomMsgBaseCallback callback = BaseProcess.getInstance().roomMsgBaseCallback;
		if (callback != null) {
			callback.onGiftNotify(fromId, giftId);
		}
		// The older screen receives its own GiftNotify built from the same values, with count
		// passed for two of its fields.
		BaseProcess.toOlder(RoomMsgActivity.handler, 31, BaseProcess.bean(new GiftNotify(fromId, toId, giftId, name, count,
				count)));
	}

	/**
	 * 房间里有人送了大礼物
	 */
	public void onBigGiftNotify(BigGiftNotifyInfo info) {
		InfoRoom room = BaseProcess.room();
		if (room != null) {
			// Big gifts go only into the message list, not into the gift bar queue.
			room.getMsgList().add(info);
		}
		RoomMsgBaseCallback callback = BaseProcess.getInstance().roomMsgBaseCallback;
		if (callback != null) {
			callback.onBigGiftNotify(info.getMi64FromID(), info.getMiGiftID());
		}
		BaseProcess.toOlder(RoomMsgActivity.handler, 25, BaseProcess.bean(info));
	}

	/**
	 * 发喇叭的结果：1 成功，15 余额不足，其他失败；balance 为本人现在的余额
	 */
	public void onLoudSpeakerResult(int result, int balance) {
		if (AppKernelManager.localUserInfo != null) {
			AppKernelManager.localUserInfo.setValuesum(balance);
		}
		Bundle b = new Bundle();
		// This result is an int, so a reader must use getInt here, not getByte as for the gift
		// result.
		b.putInt("result", result);
		BaseProcess.toOlder(RoomLoudspeakerActivity.handler, 27, b);
	}

	/**
	 * 有人发了喇叭
	 */
	public void onLoudSpeakerNotify(LoudSpeakerNotifyInfo info) {
		// Loudspeakers sent by others reach only the older loudspeaker screen; no room list or
		// callback is touched.
		BaseProcess.toOlder(RoomLoudspeakerActivity.handler, 28, BaseProcess.bean(info));
	}

	public void setRoomGiftSendCallback(RoomGiftSendCallback callback) {
		roomGiftSendCallback = callback;
	}

	public void setIcmwsb(BaseProcess.IChatMessageWithSomeBody icmwsb) {
		this.icmwsb = icmwsb;
	}
}
