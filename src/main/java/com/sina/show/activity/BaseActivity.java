/*
 * Lets the hall screens enter a room by ID. A room already in Constant.roomInfoMap is entered at
 * once; otherwise TaskManager looks it up, and mRoomHandler enters it when the lookup replies with
 * 180. The no-argument loginRoom re-enters the room stored on the local user. The parent's
 * lifecycle hooks are left empty here.
 */
package com.sina.show.activity;

import android.os.Handler;
import android.os.Message;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

/**
 * “我的”页面一代的基类：大厅界面的基类，另有按房间ID进入房间、回到所在房间与推送标签
 */
public abstract class BaseActivity extends com.sina.show.ktv.activity.BaseActivity {

	private static final String TAG = "BaseActivity";

	/**
	 * 按ID找到的房间（180）：进入
	 */
	private Handler mRoomHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 180) {
				loginRoom((InfoRoom) msg.obj);
			}
		}
	};

	/**
	 * 进入房间：房间列表里有的直接登录，没有的先按ID查找
	 */
	public void loginRoom(long roomId) {
		InfoRoom room = Constant.roomInfoMap.get("" + roomId);
		if (room != null) {
			loginRoom(room);
		} else {
			// The ID is narrowed to int for the lookup. Only a 180 reply goes on to login; every
			// other reply from the lookup is ignored.
			TaskManager.findRoomByIdTask(mRoomHandler, (int) roomId);
		}
	}

	/**
	 * 回到当前用户所在的房间（重新登录大厅之后）
	 */
	public void loginRoom() {
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			loginRoom(AppKernelManager.localUserInfo.getInfoRoom().getId());
		}
	}

	@Override
	public void initVars() {

	}

	@Override
	public void initComponent() {

	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

	}

	/**
	 * 友盟推送的标签（如主播上麦提醒）：本构建不带推送 SDK，只记日志
	 */
	public void umengAddTag(Handler handler, String tag, int type) {
		LogUtil.log(TAG, "umengAddTag " + tag + " " + type);
	}
}
