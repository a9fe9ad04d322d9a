/*
 * Handles hall login and logout, room logout and user switching through shared static state in
 * Constant, AppKernelManager and PromotionService. loginHall first logs out any existing session,
 * then initializes the OMG JNI layer once and sends the login. logoutHall tears down in a fixed
 * order: MPS connection, room, promotion report, optional saving of the user, then the kernel
 * logout, and when finishing it also shuts the thread pool and clears both activity stacks.
 */
package com.sina.show.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sina.show.dao.DaoUser;
import com.sina.show.manager.ActivityManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilActivity;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.ThreadUtil;

public class UserBehaviorService {
	private static final String TAG = UserBehaviorService.class.getSimpleName();

	/**
	 * 登陆大厅
	 */
	public static void loginHall(Context context, String userName, String userPwd) {
		if (AppKernelManager.localUserInfo != null) {
			logoutHall(context, false);
		}
		// isLogin keeps the OMG JNI setup to one run until something resets the flag.
		if (!Constant.isLogin) {
			AppKernelManager.initOMGJNISetting();
			Constant.isLogin = true;
		}

		// The channel ids are sent as "QID1,QID2"; a null id becomes the text "null" through
		// string concatenation.
		AppKernelManager.jOBaseKernel.Login(userName, userPwd, "2.5.852.0", IMEIUtil.getIMEI(context), PromotionService.QID1 + "," + PromotionService.QID2, 13);
	}

	/**
	 * 从大厅退出。
	 * 
	 * @param isFinish
	 *            是否要finish到登陆大厅
	 */
	public static void logoutHall(Context context, boolean isFinish) {
		if (!Constant.isGuest) {
			if (AppKernelManager.localUserInfo != null && Constant.isLogin) {
				AppKernelManager.jMpsKernel.CloseMpsConnection();
			}
		}
		if (AppKernelManager.localUserInfo != null) {
			// A room id of 0 is treated as not being in a room, so no room logout is done.
			if (AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() != 0) {
				logoutRoom();
				Constant.isBackFromRoom = false;
			}
		}

		// validUser reads localUserInfo, so it must run before the user is nulled below; clear
		// then resets the timing counters.
		PromotionService.validUser(context);
		PromotionService.clear();

		if (isFinish) {
			if (!Constant.isGuest) {
				if (AppKernelManager.localUserInfo != null) {
					// 将用户信息保存进数据库
					DaoUser _daoUser = new DaoUser(context);
					// Any stored user row is deleted first so only the current user is saved.
					if (_daoUser.isHaveData()) {
						_daoUser.delete();
					}
					_daoUser.save(AppKernelManager.localUserInfo);
				}
			}
		}

		AppKernelManager.localUserInfo = null;
		AppKernelManager.jOBaseKernel.LogOut();

		if (isFinish) {
			// After the pool shutdown it accepts no new tasks, so this path is only for leaving
			// the app.
			ThreadUtil.getInstance().getPool().shutdown();
			UtilActivity.clearActivtyStack();
			// 旧一代界面在 manager.ActivityManager 的栈里
			ActivityManager.clearActivtyStack();
		}
	}

	/**
	 * 退出大厅时，显示的对话框
	 */
	public static void logoutHallDialog(final Context context, final ProgressDialog pd) {
		new AlertDialog.Builder(context).setMessage("确定退出系统吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				pd.setIndeterminate(true);
				pd.setMessage("正在退出，请稍后");
				pd.show();

				Constant.isChangeUser = false;
				// Logout runs on a background thread while the progress dialog stays shown.
				new Thread() {
					public void run() {
						logoutHall(context, true);
					};
				}.start();
			}
		}).show();
	}

	/**
	 * 登出房间
	 */
	public static void logoutRoom() {
		// Stopping the timer first adds the time spent in the room to the online total before the
		// room state is cleared.
		PromotionService.timeStop();
		// localUserInfo must be non-null here; only the room part is checked.
		if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
			AppKernelManager.jBaseKernel.logOut((int) AppKernelManager.localUserInfo.getInfoRoom().getId());
		}
		Constant.isReconnecting = false;
		Constant.isFlagWifi = false;
		Constant.isBackFromRoom = false;
		AppKernelManager.jMedia.mediaClose();
		Constant.isMedioOpen = false;
		if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
			AppKernelManager.localUserInfo.getInfoRoom().clear();
			AppKernelManager.localUserInfo.setInfoRoom(null);
		}
	}

	public static void changeUser(Context context) {
		AppSplashService.initLoginSuc(context);

		Constant.isChangeUser = true;

		// Cached room and anchor maps are emptied so the new user's data is loaded again.
		Constant.roomStoreMap.clear();
		Constant.anchorStoreMap.clear();

		Intent intent = new Intent();
		// Receivers registered for this action are told that the user has changed.
		intent.setAction("com.activity.maintabactivity.changeuser");
		context.sendBroadcast(intent);
	}
}
