/*
 * Forwards the logged-in-elsewhere event as message 4 to the Handler last given to initHandler,
 * and re-registers itself with OBaseProcess on each call.
 */
package com.sina.show.bin;

import android.os.Handler;

import com.sina.show.callback.UserStatusChangeCallback;
import com.sina.show.sroom.OBaseProcess;

/**
 * 帐号状态：帐号在另一地点登录时，向最近登记的界面（BaseActivity 每次 onResume 登记）发 4
 */
public class UserStatusChangeBin implements UserStatusChangeCallback {

	private Handler mHandler;

	public void initHandler(Handler handler) {
		mHandler = handler;
		OBaseProcess.getInstance().setUserStatusChangeCallback(this);
	}

	@Override
	public void onLoginElsewhere() {
		// Before any initHandler, mHandler is null and the event is dropped.
		UserHallBin.send(mHandler, 4, 0, null);
	}
}
