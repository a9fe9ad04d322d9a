/*
 * Shared base for the app's screens, linking them to ControllerService and to the room and hall
 * kernels. onCreate records the screen size, starts and binds the service and applies StrictMode
 * on API 14 and later; onResume refreshes Constant.isNetConnect and installs this activity's
 * handler with TaskManager and the static kernel handler with BaseProcess. Hall login goes from
 * loginHall to onLoginRet, which requests the profile, and then to onUserInfo, which reports to
 * the UserLoginCallback; isLoginHall gates both callbacks. Room login goes through loginRoom, an
 * optional password prompt and a direct kernel login answered by onLoginSucc or onLoginFailed, and
 * a connectivity receiver forwards network changes to _netChangeCallback.
 */
package com.sina.show.ktv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import com.qihoo360.mobilesafe.service.IBDCooperationService;
import com.sina.show.bin.AlertCallback;
import com.sina.show.callback.ConnectAbortedCallback;
import com.sina.show.callback.MpsCallBack;
import com.sina.show.callback.NetChangeCallback;
import com.sina.show.callback.UserLoginCallback;
import com.sina.show.callback.UserLoginMsgCallback;
import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.ControllerService;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.AppSplashService;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilActivity;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilXML;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.NetUtil;
import com.sina.show.utils.PhoneWrap;
import com.sina.show.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * Base for the app's activities. onCreate pushes each instance onto UtilActivity's stack and
 * starts and binds ControllerService; onDestroy removes the instance from that stack.
 */
public abstract class BaseActivity extends Activity implements BaseInterface, AlertCallback, MpsCallBack, UserLoginMsgCallback,
		UserLoginRoomCallback, ConnectAbortedCallback {
	/**
	 * Codes 2 and 3 are run by the static handler, which has the room or hall kernel solve its
	 * queued task; code 4 goes to the per-instance _handler.
	 */
	public final static int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 2;
	public final static int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 3;
	public final static int TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG = 4;

	private final static String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Shared by every instance and bound to the Looper of the thread that loads the class;
	 * BaseProcess receives it in onResume and loginHall, and what values other than 2 and 3 are
	 * ignored here.
	 */
	public static Handler handler = new Handler() {
		@SuppressWarnings({ "unused" })
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
				case TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS:
					AppKernelManager.jRoomKernel.solveTask();
					break;
				case TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS:
					AppKernelManager.jOmgKernel.solveTask();
					break;
			}
		}
	};
	/**
	 * Null until ControllerService connects and again after a disconnect.
	 */
	public ControllerService _service;
	/**
	 * Result of bindService; it makes stopService and onDestroy unbind at most once per bind.
	 */
	private boolean _bound;
	/**
	 * On connect, the service's room bin becomes this activity's network callback and alert
	 * target, so alert calls reach whichever activity connected last.
	 */
	public ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder value) {
			LogUtil.log(TAG, "ControllerServiceonService Connected");
			_service = ((ControllerService.ServiceBinder) value).getService();
			_netChangeCallback = _service.get_binManager()._roomInBin;
			_service.get_binManager()._roomInBin._alertCallback = BaseActivity.this;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.log(TAG, "ControllerService onService Disconnected");
			_service = null;
		}
	};
	public IBDCooperationService iBDCooperationService;
	public ServiceConnection serviceConnection360 = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			iBDCooperationService = IBDCooperationService.Stub.asInterface(iBinder);
			LogUtil.log("onServiceDisconnected", iBDCooperationService.toString());
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			LogUtil.log("onServiceDisconnected", "onServiceDisconnected");
			iBDCooperationService = null;
		}
	};
	protected int mScreenHeight;
	protected int mScreenWidth;
	/**
	 * Set only when ControllerService connects; the connectivity receiver skips its calls while it
	 * is null.
	 */
	public NetChangeCallback _netChangeCallback;
	private Context _base;
	/**
	 * Intent for ControllerService, created in onCreate; it is null before that, hence the check
	 * in stopService.
	 */
	private Intent intent;
	/**
	 * Created by register(); a second register replaces it, so only the newest receiver can be
	 * unregistered.
	 */
	private BaseBroadcast _baseBroadcast;
	/**
	 * 加载、登录房间时的进度框（子类在界面的父 Activity 上创建）
	 */
	protected ProgressDialog _dialog;
	/**
	 * 进房间后打开的麦（从1起），登录房间成功时交给 RoomMainActivity
	 */
	protected int mMicIndex;
	/**
	 * 大厅登录的结果交给它
	 */
	private UserLoginCallback mUserLoginCallback;
	/**
	 * 正在登录大厅的帐号，名字为空是游客；登录完成前 isLoginHall 为 true
	 */
	private String mLoginName;
	/**
	 * Password sent with the current hall login; empty for a guest and copied into the new
	 * LocalUserInfo on success.
	 */
	private String mLoginPwd;
	/**
	 * True from the start of loginHall until onLoginRet fails or onUserInfo finishes; while false
	 * both callbacks return at once.
	 */
	private boolean isLoginHall;
	/**
	 * On code 4 it shows a non-cancelable forced-logout dialog on the parent when this activity is
	 * hosted in a group, else on itself; confirming shows a progress dialog and starts the logout
	 * task.
	 */
	private Handler _handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG:
					System.out.println("444444444444444444444");
					if (((Activity) _base).getParent() != null)
						new AlertDialog.Builder(((Activity) _base).getParent()).setMessage("您的帐号在另一地点登录，您被迫下线!").setCancelable(false)
								.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {

										ProgressDialog _dialog = new ProgressDialog(((Activity) _base).getParent());
										_dialog.setIndeterminate(true);
										_dialog.setMessage(getString(R.string.base_logout_prg));
										_dialog.show();

										TaskManager.userLogoutTask(true);
									}
								}).show();
					else
						new AlertDialog.Builder(_base).setMessage("您的帐号在另一地点登录，您被迫下线!").setCancelable(false)
								.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {

										ProgressDialog _dialog = new ProgressDialog(_base);
										_dialog.setIndeterminate(true);
										_dialog.setMessage(getString(R.string.base_logout_prg));
										_dialog.show();

										TaskManager.userLogoutTask(true);
									}
								}).show();
					break;

			}
		}
	};

	/**
	 * Binds through the application context, so every unbind must go through it too.
	 */
	public void bindService() {
		_bound = getApplicationContext().bindService(intent, _connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The started service is stopped through intent. Unbinding happens only while the connection is
	 * bound, including after a disconnect.
	 */
	public void stopService() {
		if (intent != null)
			stopService(intent);
		if (_bound) {
			getApplicationContext().unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * 绑定 360 手机卫士的服务；服务的 Intent 须指明应用（SDK 21 起只收显式 Intent）
	 */
	public void bind360Service() {
		getApplicationContext()
				.bindService(new Intent("com.qihoo360.mobilesafe.service.BD_COOPERATION").setPackage("com.qihoo360.mobilesafe"),
						serviceConnection360, Context.BIND_AUTO_CREATE);
	}

	public void stop360Service() {
		// The catch absorbs the IllegalArgumentException that unbindService throws when the
		// connection is not bound.
		if (serviceConnection360 != null)
			try {
				getApplicationContext().unbindService(serviceConnection360);
			} catch (Exception e) {
			}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_base = this;
		UtilActivity.pushActivityToStack(this);
		// 初始化xmlmps的callback
		UtilXML.set_mpsCallback(this);
		// 获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Starting before binding keeps the service running after onDestroy unbinds; only
		// stopService() stops it.
		intent = new Intent(_base, ControllerService.class);
		_base.startService(intent);
		// Then, on API 14 and later, StrictMode logs disk and network use on this thread and kills
		// the process on a leaked SQLite object.
		bindService();
		//当系统Api版本不低于14的时候
		if (UtilManager.getInstance()._utilPhone.getSystemVersion() >= 14) {
			/**
			 * 设置当前的线程策略
			 */
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			/**
			 * 设置Vm策略
			 */
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilActivity.removeActivityFromStack(this);
		if (_bound) {
			getApplicationContext().unbindService(_connection);
			_bound = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume because the connectivity receiver updates it only while
		// registered.
		Constant.isNetConnect = NetUtil.checkAppNetConnectionState(_base);
		MobclickAgent.onResume(this);

		TaskManager.initUserStateChange(_handler);
		// 内核的任务（2、3）经此静态handler交给主线程
		BaseProcess.setHandler(handler, false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void alertVideo() {

		// Only a RoomMainActivity closes its video, and only while the user is in a room.
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null && this instanceof RoomMainActivity) {
			((RoomMainActivity) this).closeVideo();
		}

	}

	@Override
	public void alertVibrator() {

		// Vibrates for 200 ms while in a room, posted through the static handler onto its thread.
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 震动
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
				}
			});
		}

	}

	@Override
	public void alertSound() {

	}

	@Override
	public void alertMsg() {

		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(_base, R.string.msg_net_3g, Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	@Override
	public void alertMPS(byte type, String msg) {
		try {
			// The message's GB2312 bytes are decoded as UTF-8; an unsupported charset only prints
			// the stack trace.
			Toast.makeText(_base, new String(msg.getBytes("gb2312"), "utf-8"), Toast.LENGTH_SHORT).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void loginRoomDialog(final InfoRoom info, final ProgressDialog tDialog, final Handler handler) {

		// A lock of 1 asks for a password first; any other value logs in with an empty one. Cancel
		// starts nothing, so the progress dialog, shown only by loginRoom, stays hidden.
		if (info.getLock() == 1) {
			final Context context = getParent() != null ? getParent() : this;
			final EditText ev_pass = new EditText(context);
			new AlertDialog.Builder(context).setMessage(R.string.livingroomlist_dialog_msg_password).setView(ev_pass)
					.setPositiveButton(R.string.livingroomlist_dialog_btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 执行登入
							loginRoom(info, tDialog, handler, ev_pass.getText().toString());
						}

					}).setNegativeButton(R.string.livingroomlist_dialog_btn_cancle, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
		} else {
			loginRoom(info, tDialog, handler, "");
		}
	}

	public void logoutHallDialog(final Context context, final ProgressDialog _dialog) {
		// Yes turns the caller's progress dialog into the logout message and starts the logout
		// task; Cancel only closes the prompt.
		new AlertDialog.Builder(context).setMessage(R.string.base_logout_msg).setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				_dialog.setIndeterminate(true);
				_dialog.setMessage(getString(R.string.base_logout_prg));
				_dialog.show();

				TaskManager.userLogoutTask(true);
			}
		}).show();
	}

	private void loginRoom(InfoRoom info, ProgressDialog tDialog, Handler handler, String password) {
		tDialog.setMessage(getString(R.string.dialog_loginroom_login));
		tDialog.setCancelable(false);
		tDialog.setCanceledOnTouchOutside(false);
		// Shown only if not already visible; on the direct path onLoginSucc and onLoginFailed
		// dismiss it when it is _dialog.
		if (!tDialog.isShowing()) {
			tDialog.show();
		}
		if (handler == null) {
			// 不经任务：先退出所在的房间，房间内核直接登录，结果经 BaseProcess 回调本界面的 onLoginSucc / onLoginFailed
			if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
				UserBehaviorService.logoutRoom();
			}
			// Registered before the kernel call so the result reaches this activity; the room is
			// stored first because onLoginFailed logs out of it by id.
			BaseProcess.getInstance().setUserLoginRoomCallback(this);
			AppKernelManager.localUserInfo.setInfoRoom(info);
			AppKernelManager.jBaseKernel.loginRoom((int) info.getId(), info.getIp(), info.getPort(), password, IMEIUtil.getIMEI(_base));
			return;
		}
		// With a handler the login runs as a task that receives the room and the password, in that
		// order.
		TaskManager.roomLogin(handler, new Object[] { info, password });
	}

	/**
	 * 登录房间：有锁的房间先输入密码；结果经 BaseProcess 回调 onLoginSucc / onLoginFailed
	 */
	public void loginRoom(InfoRoom info) {
		// Created once, on the parent when hosted in a group; the null handler always selects the
		// direct kernel path.
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent() != null ? getParent() : this);
		}
		loginRoomDialog(info, _dialog, null);
	}

	public void setUserLoginCallback(UserLoginCallback callback) {
		mUserLoginCallback = callback;
	}

	/**
	 * 登录大厅的入口，子类可改写
	 */
	public void loginHallPuc(String name, String password) {
		loginHall(name, password);
	}

	/**
	 * 登录大厅（可在工作线程中调用）。没有密码时以游客登录，有名字的（上次注销的用户）再交给
	 * onLastLogoutUser；没有网络时回调 onLoginNetFial。结果由 OBaseProcess 在主线程回调
	 * onLoginRet、onUserInfo，再交给 UserLoginCallback。
	 */
	public void loginHall(final String name, String password) {
		// Without network the failure is reported on the UI thread and no login state changes.
		if (!NetUtil.checkAppNetConnectionState(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mUserLoginCallback != null) {
						mUserLoginCallback.onLoginNetFial();
					}
				}
			});
			return;
		}
		// Example: name "abc" with password "" logs in as a guest with both values blanked and
		// posts onLastLogoutUser("abc"); with password "x" it logs in as abc.
		boolean isGuest = StringUtil.isEmpty(password);
		mLoginName = isGuest ? "" : name;
		mLoginPwd = isGuest ? "" : password;
		isLoginHall = true;
		if (isGuest && !StringUtil.isEmpty(name)) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mUserLoginCallback != null) {
						mUserLoginCallback.onLastLogoutUser(name);
					}
				}
			});
		}
		// Registered before the login starts so onLoginRet and onUserInfo reach this activity.
		OBaseProcess.getInstance().setUserLoginMsgCallback(this);
		// 内核的结果经静态 handler 交给主线程
		BaseProcess.setHandler(handler, false);
		UserBehaviorService.loginHall(this, mLoginName, mLoginPwd);
	}

	@Override
	public void onLoginRet(Message msg) {
		if (!isLoginHall) {
			return;
		}
		// Failure clears isLoginHall and passes on "reason". Success keeps the flag set, replaces
		// the global LocalUserInfo with one holding only the user id and password, and requests
		// that profile, whose arrival calls onUserInfo.
		if (msg.what != LOGIN_SUC) {
			isLoginHall = false;
			if (mUserLoginCallback != null) {
				mUserLoginCallback.onLoginFail(msg.getData().getString("reason"));
			}
			return;
		}
		Constant.isGuest = StringUtil.isEmpty(mLoginName);
		LocalUserInfo me = new LocalUserInfo();
		me.setAiUserId(msg.getData().getLong("userId"));
		me.setPassword(mLoginPwd);
		AppKernelManager.localUserInfo = me;
		AppKernelManager.jOBaseKernel.GetUserInfo(me.getAiUserId());
	}

	/**
	 * 登录者的资料已在 localUserInfo 中：完成登录
	 */
	@Override
	public void onUserInfo() {
		if (!isLoginHall) {
			return;
		}
		// Cleared first, so a repeated callback is ignored; with no UserLoginCallback the user is
		// switched instead.
		isLoginHall = false;
		if (mUserLoginCallback == null) {
			// 不经大厅页的登录（注销后以游客登录）：如切换用户，大厅回到前台时显示新的状态
			UserBehaviorService.changeUser(this);
			return;
		}
		// Setup runs before the callback hears of it: onLoginGuest or onGetUserInfoSuc comes
		// first, then onLoginSuccess in either case.
		AppSplashService.initLoginSuc(this);
		if (Constant.isGuest) {
			mUserLoginCallback.onLoginGuest();
		} else {
			mUserLoginCallback.onGetUserInfoSuc();
		}
		mUserLoginCallback.onLoginSuccess();
	}

	@Override
	public void onUserInfo(long userId, String nickName, int level, boolean vip, int coin, int score, byte gender, byte status,
			byte role, String pic, String result, String description, String province, String city) {
	}

	/**
	 * 进入房间
	 */
	@Override
	public void onLoginSucc() {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
		// Opens the room screen with the mic index, started from the parent when this activity is
		// hosted in a group.
		Intent intent = new Intent(_base, RoomMainActivity.class);
		intent.putExtra("userMic", mMicIndex);
		(getParent() != null ? getParent() : this).startActivity(intent);
	}

	@Override
	public void onLoginFailed(Message msg) {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
		// Logs out of the room that loginRoom stored and clears it, so getInfoRoom must still hold
		// that room here; an "error" string is shown as HTML, else a default message.
		AppKernelManager.jBaseKernel.logOut((int) AppKernelManager.localUserInfo.getInfoRoom().getId());
		AppKernelManager.localUserInfo.setInfoRoom(null);
		String error = msg.getData().getString("error");
		if (error == null) {
			Toast.makeText(_base, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(_base, Html.fromHtml(error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConnetAborted() {
	}

	public void register() {
		_baseBroadcast = new BaseBroadcast();

		IntentFilter filter = new IntentFilter();

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// netConnection
		registerReceiver(_baseBroadcast, filter);
	}

	public void unRegister() {
		unregisterReceiver(_baseBroadcast);
	}

	private class BaseBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.log(TAG, action);
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// netConnection

				// Connected: the Wi-Fi or mobile callback runs, then the flag is set true, and a
				// link that is neither gets no callback. Disconnected: the flag is set false, then
				// onNetCancle runs.
				if (NetUtil.checkAppNetConnectionState(_base)) {

					//WIFI网络
					if (PhoneWrap.IsWifiNetWork(_base)) {
						if (_netChangeCallback != null) {
							_netChangeCallback.onNetConnectedWifi();
						}
					}//3G网络
					else if (PhoneWrap.IsMobileNetWrok(_base)) {
						if (_netChangeCallback != null) {
							_netChangeCallback.onNetConnected3G();
						}
					}
					Constant.isNetConnect = true;
				} else {
					Constant.isNetConnect = false;

					if (_netChangeCallback != null) {
						_netChangeCallback.onNetCancle();
					}
				}

			}
		}
	}

}
