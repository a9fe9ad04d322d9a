/*
 * Base Android activity that tracks the foreground screen and routes app-wide events to it on the
 * main thread. onResume stores the instance in the static _base and hands the shared static
 * handler to BaseProcess. onDestroy clears _base only if it still points at this instance. The
 * handler switches on msg.what to show network toasts, call _base's overridable login and
 * user-info hooks, force a logout, or call solveTask on a kernel. The connectivity receiver, added
 * by register() and removed by unRegister(), posts the -2 and -3 network messages.
 */
package com.sina.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sina.show.ktv.activity.RoomTabMainActivity;
import com.sina.show.manager.ActivityManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.utils.Constant;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.PhoneWrap;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

	/**
	 * 定义类型:升级
	 */
	public static final int TASK_TYPE_UPDATE_APP = 1;

	/**
	 * 定义类型:与SDK交互，处理SDK传给mainactivity线程的数据
	 */
	public static final int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 2;

	/**
	 * 定义类型:与OMG交互，处理OMG传给mainactivity主线程的数据
	 */
	public static final int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 3;

	private static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * The most recently resumed activity, used as the Context by the static handler and by the
	 * logout confirm buttons.
	 */
	private static BaseActivity _base;

	private BaseBroadcast _baseBrd;

	/**
	 * Holds the progress dialog built by the latest logout confirmation, from either logout() or
	 * handler case 86.
	 */
	public static ProgressDialog pd;

	/**
	 * 通用按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.log(TAG, "BaseActivity");
		boolean ret;
		// The back key is consumed by returning true, so the activity does not finish by default
		// and a confirm dialog opens instead. Other keys get the platform default.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键弹出退出确认
			logout();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	public void logout() {
		new AlertDialog.Builder(this).setMessage("确定退出系统吗？").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog and logoutHall take _base, the last resumed
						// activity, not this instance.
						pd = new ProgressDialog(_base);
						pd.setIndeterminate(true);
						pd.setMessage("正在退出，请稍后");
						pd.show();
						UserBehaviorService.logoutHall(_base, true);
					}
				}).show();
	}

	/**
	 * 通用activity oncreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivityFromStack in onDestroy, so the stack holds only activities
		// that are not yet destroyed.
		ActivityManager.pushActivityToStack(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivityFromStack(this);
		// Another activity may have resumed since this one and now owns _base, so it is cleared
		// only when it still points here.
		if (_base == this) {
			_base = null;
		}
	}

	/**
	 * 通用handler, 处理各种消息
	 */

	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// -2 and -3 come from BaseBroadcast. 2 and 3 match the TASK_TYPE constants. 1 is
			// ignored, and any other code is only logged.
			switch (msg.what) {
			case -2:
				if (_base != null)
					Toast.makeText(_base, "网络连接已断开,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case -3:
				if (_base != null)
					Toast.makeText(_base, "网络连接成功", Toast.LENGTH_SHORT).show();
				// On reconnect, RoomTabMainActivity's handler also gets code 89, but only while
				// Constant.ROOM is nonzero.
				if (Constant.ROOM != 0) {
					RoomTabMainActivity.handler.sendEmptyMessage(89);
				}
				break;
			case 80:
				// Keys missing from the Bundle read as 0, or as null for reason.
				long userId = b.getLong("userId");
				int result = b.getInt("result");
				String reason = b.getString("reason");
				int isNew = b.getInt("isNew");
				if (_base != null)
					_base.login(result, userId, reason, isNew);
				break;
			case 81:
				if (_base != null)
					_base.getUserInfo();
				break;
			case 86:
				// 帐号在别处登录，强制下线
				if (_base == null)
					break;
				// Not cancelable, so back cannot dismiss it and only the button leads on to
				// logout.
				new AlertDialog.Builder(_base).setMessage("您的帐号在另一地点登录，您被迫下线!").setCancelable(
						false).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pd = new ProgressDialog(_base);
								pd.setIndeterminate(true);
								pd.setMessage("正在退出，请稍后");
								pd.show();

								UserBehaviorService.logoutHall(_base, true);

							}
						}).show();
				break;

			case 1:
				break;
			case 2:// SDK回调消息
				AppKernelManager.jRoomKernel.solveTask();
				break;
			case 3:// OMG回调消息
				AppKernelManager.jOmgKernel.solveTask();
				break;
			default:
				LogUtil.log(TAG, "任务类型不匹配!>>" + msg.what);
				break;
			}
		}
	};

	/**
	 * Empty hooks that subclasses override to receive messages 80 and 81 while they are the
	 * resumed activity.
	 */
	public void login(int result, long userId, String reason, int isNew) {
	}

	public void getUserInfo() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on each resume so handler messages reach whichever activity resumed last.
		_base = this;
		// 内核的任务（2、3）与旧界面的事件（80、81）经此静态handler交给主线程
		BaseProcess.setHandler(handler, true);
		LogUtil.log(TAG, _base.toString());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void register() {
		_baseBrd = new BaseBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(_baseBrd, filter);
	}

	public void unRegister() {
		// Needs a prior register(); unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(_baseBrd);
	}

	private class BaseBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager conMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo net = conMgr.getActiveNetworkInfo();
				// Constant.isNetNull records a loss so -3 is sent only on the first active network
				// after it. For example, a loss sends -2 and sets the flag true; Wi-Fi then sends
				// -3 and sets it false; a later switch to mobile sends nothing.
				if (net == null) {
					LogUtil.log(TAG, "net==null");
					Constant.isNetNull = true;
					handler.sendEmptyMessage(-2);

				} else if (net != null && Constant.isNetNull) {
					LogUtil.log(TAG, "net=" + net.getTypeName());
					handler.sendEmptyMessage(-3);
					Constant.isNetNull = false;
				}

				if (net != null) {
					// 获取手机网络状态
					if (PhoneWrap.IsMobileNetWrok(context)) {
						PhoneWrap.GetCurrentApn(context);
					} else {
						Constant.isWap = false;
					}
				}
			}
		}
	}
}
