/*
 * Receives mic and video events from the room kernel and passes each one on in a fixed order:
 * first the current room data, then the static RoomVideoCallback, then the older
 * RoomVideoActivity. The callback is static, so it reaches every MediaProcess instance the kernel
 * was given.
 */
package com.sina.show.sroom;

import android.os.Bundle;
import android.os.Message;

import com.sina.show.callback.RoomVideoCallback;
import com.sina.show.ktv.activity.RoomVideoActivity;
import com.sina.show.info.InfoRoom;

import java.util.Arrays;

import sinashow1android.info.MicInfo;

/**
 * 房间麦序事件的处理者（内核在主线程调用）：更新当前房间的麦序，交给登记的 RoomVideoCallback；
 * 旧一代界面在前台时，更新 RoomVideoActivity 的麦序并发 42。视频帧交给 RoomVideoCallback，旧一代界面在前台时
 * 也以 TYPE_VIDEO 发给 RoomVideoActivity（像素在 video 下）。
 */
public class MediaProcess {

	private static RoomVideoCallback roomVideoCallback;

	public static void setRoomVideoCallback(RoomVideoCallback callback) {
		roomVideoCallback = callback;
	}

	/**
	 * 麦序 mic 有变化，mics 为房间现在的各麦；麦上的用户按麦的顺序即房间的麦序
	 */
	public void onMicList(int mic, MicInfo[] mics) {
		InfoRoom room = BaseProcess.room();
		if (room != null) {
			// Both lists are rebuilt from scratch on every event rather than patched.
			room.getMicList().clear();
			room.getMicList().addAll(Arrays.asList(mics));
			room.getMicOrderList().clear();
			for (MicInfo m : mics) {
				// Mics whose speaker has no user are skipped, so the order list can be shorter
				// than mics.
				if (m.getmSpeaker().getmUser() != null) {
					room.getMicOrderList().add(m.getmSpeaker().getmUser());
				}
			}
		}
		if (roomVideoCallback != null) {
			roomVideoCallback.onMicList(mic);
			roomVideoCallback.onSpeakerList();
		}
		if (BaseProcess.isOlder()) {
			// The static list is replaced in place only when the older screen is in front.
			RoomVideoActivity.mMicInfos.clear();
			RoomVideoActivity.mMicInfos.addAll(Arrays.asList(mics));
		}
		// toOlder checks older itself, so this line needs no outer check.
		BaseProcess.toOlder(RoomVideoActivity.handler, 42, new Bundle());
	}

	/**
	 * 一帧视频：videoBuffer（int[] 像素）、index（麦）、width、height；旧一代界面读 video
	 */
	public void onVideoData(Bundle frame) {
		if (roomVideoCallback != null) {
			Message msg = new Message();
			msg.setData(frame);
			roomVideoCallback.video_data_cb(msg);
		}
		// Adds the same pixel array under a second key in the frame Bundle that the callback's
		// message already shares, after the callback has run.
		frame.putIntArray("video", frame.getIntArray("videoBuffer"));
		BaseProcess.toOlder(RoomVideoActivity.handler, RoomVideoActivity.TYPE_VIDEO, frame);
	}
}
