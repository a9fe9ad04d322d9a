package com.sina.show.callback;

import android.os.Message;

/**
 * video_data_cb and audio_data_cb receive android.os.Message objects, so the sender decides their
 * payload layout.
 */
public interface RoomVideoCallback {
	/**
	 * 有人推流或者改变流的状态的时候通知该函数
	 */
	void video_data_cb(Message msg);
	
	/***
	 * 音频接收回调接口
	 * @param msg
	 */
	void audio_data_cb(Message msg);
	
	/**
	 * 麦序变化时回调该函数，及处理上下麦时界面处理，如播放动画，改变麦序。
	 * 
	 * @param mic
	 *            麦序
	 */
	void onMicList(int mic);

	/**
	 * 当有人上下麦，都会被调用
	 */
	void onSpeakerList();

	/**
	 * 收到房间消息时通知本地的回调函数
	 * 
	 * @param subtype
	 * @param infoType
	 * @param infoContent
	 */
	void message_cb(short subtype, short infoType, byte[] infoContent, int infoContent_len);

}
