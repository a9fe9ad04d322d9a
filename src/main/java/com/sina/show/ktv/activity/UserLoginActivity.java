/*
 * Drives a login screen where the user enters a numeric ID or an email with a password, picks a
 * cached account from a drop-down, or logs in as a guest. Each path calls
 * UserBehaviorService.loginHall and arms a 15-second MSG_TIMEOUT on the static handler. A result
 * comes back to the handler as message 80, which calls login(). On success, login() asks the
 * kernel for user info, and getUserInfo() then stores the account and auto-login preferences and
 * opens OutTabMainActivity. State lives in static fields shared by the activity, the handler and
 * worker threads, so onCreate sets _context, userUtil and spUtil before init() runs.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.LoginUserCacheAdapter;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.PromotionService;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.utils.Constant;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.LocalUserUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.SharedPreferencesUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The handler casts this to UserLoginActivity for message 80, so it must be set in onCreate
	 * before any login result arrives.
	 */
	private static Context _context;
	/**
	 * Preferences holding UserName, UserPassword, UserID and flat for auto-login; loadLoginInfo
	 * reads them and saveUserInfo writes them.
	 */
	private static SharedPreferences userLoginStatus;
	private static final String TAG = UserLoginActivity.class.getSimpleName();
	/**
	 * Each login attempt posts this with a 15-second delay; login() and the dialog's cancel
	 * listener remove it.
	 */
	private static final int MSG_TIMEOUT = 90;
	private static final int MSG_LOGOUT = 91;
	private static Button tvVisitorlogin;
	private static EditText editView;
	private static ProgressDialog pd;

	public static String strName;
	public static String strPassword;
	private static String strId;
	/**
	 * Holds 1 when the saved name is an email, 0 when it is a numeric user ID, and -1 when nothing
	 * is saved.
	 */
	private static int strFlat;
	private static CheckBox cbRememberPasw, cbAuto;
	private static LocalUserUtil userUtil;
	private static boolean isEmail;
	private Button matchButton;
	private ListView listView;
	private static Button mTitleRight;
	/**
	 * Cached accounts, replaced in init by userUtil.getAll(); the drop-down adapter and the ID
	 * text watcher both read this list.
	 */
	private List<LoginUserCache> items = new ArrayList<LoginUserCache>();
	private LoginUserCacheAdapter adapter;
	private PopupWindow popupWindow;
	private EditText passView;
	private Button tvRegister;
	private Button mBtnWeibo;
	/**
	 * Set true when the progress dialog is cancelled; login() and getUserInfo() return early while
	 * it is set, and each new attempt clears it.
	 */
	private static boolean isStopLogin = false;
	private static boolean isChangeUser;
	private static SharedPreferencesUtil spUtil;
	/**
	 * True from the visitor button press until login() handles the result; on success it is copied
	 * into Constant.isGuest.
	 */
	private boolean isGuestLogin = false;

	private Intent service;
	private NotifiService mService;
	/**
	 * Records that cancle() has already unregistered and unbound, so onDestroy skips doing it a
	 * second time.
	 */
	private boolean isCancelled = false;

	/**
	 * mService stays null until the binding connects and returns to null when it disconnects.
	 */
	private ServiceConnection sConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((NotifiService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("onServiceDisconnected");
			mService = null;
		}
	};

	/**
	 * Calls mService.cancle() first, so the service binding must already have connected.
	 */
	public void cancle() {
		isCancelled = true;
		mService.cancle();
		unRegister();
		stopService(service);
		unbindService(sConnection);
	}

	// Returns false if the name contains any of the forbidden characters.
	private static boolean isAllLegal(String str) {
		// Each character of the name is compared with every listed one: "tom!1" fails at '!',
		// while an empty name passes because the loop never runs.
		String illegalStr = "`~!#%^&*=+\\|{};:'\",<>/?○●★☆☉♀♂※¤╬の〆";
		for (int i = 0; i < str.length(); i++) {
			for (int j = 0; j < illegalStr.length(); j++)
				if (str.charAt(i) == illegalStr.charAt(j)) {
					return false;
				}
		}
		return true;
	}

	/**
	 * On first run the keys are missing, so the defaults "" and -1 make init's emptiness test skip
	 * auto-login.
	 */
	private void loadLoginInfo() {
		strName = userLoginStatus.getString("UserName", "");
		strPassword = userLoginStatus.getString("UserPassword", "");
		strFlat = userLoginStatus.getInt("flat", -1);
	}

	/**
	 * commit() writes synchronously; UserID is stored here but is not read back by loadLoginInfo.
	 */
	private static void saveUserInfo() {
		SharedPreferences.Editor edit = userLoginStatus.edit();
		edit.putString("UserName", strName);
		edit.putString("UserPassword", strPassword);
		edit.putString("UserID", strId);
		edit.putInt("flat", strFlat);
		edit.commit();
	}

	/**
	 * Empty fields each get their own toast, and a name with a rejected character stops before the
	 * dialog appears. Otherwise loginHall runs on a new thread, not the UI thread.
	 */
	private void startLogin(final String name, final String password) {
		if (StringUtil.isEmpty(name) || StringUtil.isEmpty(password)) {
			if (!StringUtil.isEmpty(name) && StringUtil.isEmpty(password)) {
				Toast.makeText(_context, "密码不能为空", 0).show();
			} else if (StringUtil.isEmpty(name) && !StringUtil.isEmpty(password)) {
				Toast.makeText(_context, "用户名不能为空", 0).show();
			} else if (StringUtil.isEmpty(name) && StringUtil.isEmpty(password)) {
				Toast.makeText(_context, "用户名，密码不能为空", 0).show();
			}
		} else {
			if (!isAllLegal(name)) {
				Toast.makeText(_context, "输入有误,用户名包含非法字符!", 0).show();
			} else {
				LogUtil.log(TAG, "name: " + name);
				pd.setMessage("登录中，请稍候...");
				pd.show();
				IMEIUtil.getIMEI(_context);
				new Thread(new Runnable() {
					public void run() {
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000);
						try {
							// The parsed value is discarded; only success or failure matters,
							// because it decides isEmail.
							Long.parseLong(name);
							isEmail = false;
						} catch (NumberFormatException e) {
							isEmail = true;
						}
						UserBehaviorService.loginHall(_context, name, password);
					}
				}).start();
			}
		}

	}

	/**
	 * Static so that worker threads and the dialog's cancel listener can post to it. Message 80
	 * carries result, userId, reason and isNew in its Bundle.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_LOGOUT:
				mTitleRight.setEnabled(true);
				tvVisitorlogin.setEnabled(true);
				break;
			case MSG_TIMEOUT:
				// On timeout it logs the kernel out and dismisses the dialog, so the user can try
				// again.
				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, "登录超时，请重新登录", 0).show();
				pd.dismiss();
				isEmail = false;
				break;
			// Login result; it is routed to login() on the activity held in _context.
			case 80:
				int result = bundle.getInt("result");
				long guestId = bundle.getLong("userId");
				String reason = bundle.getString("reason");
				int isNew = bundle.getInt("isNew");
				((UserLoginActivity) _context).login(result, guestId, reason, isNew);
				break;
			}
		}
	};

	@Override
	public void getUserInfo() {
		// Skipped when the user cancelled the dialog, so a cancelled login never opens the main
		// screen.
		if (isStopLogin) {
			return;
		}
		// Builds a cache entry from the kernel's localUserInfo, which login() created with the new
		// user ID.
		LoginUserCache entity = new LoginUserCache();
		if (isEmail) {
			entity.setEmail(editView.getText().toString());
		}
		entity.setAiUserId(AppKernelManager.localUserInfo.getAiUserId());
		entity.setApszNickName(AppKernelManager.localUserInfo.getApszNickName());
		entity.setAusPhotoNumber(AppKernelManager.localUserInfo.getAusPhotoNumber());
		AppKernelManager.localUserInfo.setPassword(strPassword);
		entity.setLoginTime(new Date().getTime());
		if (!Constant.isGuest) {
			// The password is cached only when "remember password" is checked, so the drop-down
			// can prefill it later.
			if (cbRememberPasw.isChecked()) {
				entity.setPassword(strPassword);
			}
			if (isEmail) {
				entity.setFlat(1);
			} else {
				entity.setFlat(0);
			}

			// When this ID is not cached and the store already has data, delete() runs before
			// save; a known ID is updated in place.
			if (userUtil.getById(entity.getAiUserId()) == null) {
				if (userUtil.isHaveData()) {
					userUtil.delete();
				}
				userUtil.save(entity);
			} else {
				userUtil.update(entity);
			}
			// For auto-login the saved name is the email with flat 1 for email logins, or the
			// numeric ID with flat 0 otherwise.
			if (cbAuto.isChecked()) {
				if (!Constant.isGuest) {
					strId = entity.getAiUserId() + "";
					if (isEmail) {
						strName = entity.getEmail();
						strFlat = 1;
					} else {
						strName = entity.getAiUserId() + "";
						strFlat = 0;
					}
					saveUserInfo();
				}

			} else if (!cbAuto.isChecked() && !Constant.isGuest && spUtil.isAutoLogin(entity.getAiUserId() + "")) {
				spUtil.setAudioLogin("", "", "", -1);
			}
		}
		isEmail = false;
		Intent intent = new Intent(_context, OutTabMainActivity.class);
		_context.startActivity(intent);
		pd.dismiss();
	}

	/**
	 * Sets up the dialog and views, then takes one of three paths: saved credentials without the
	 * "change" extra start auto-login, user_id and password extras start a login, or else the
	 * first cached account is prefilled.
	 */
	public void init() {
		Intent intent = getIntent();
		isChangeUser = intent.getBooleanExtra("change", false);
		userLoginStatus = new SharedPreferencesUtil(this).getSp();
		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		// Cancelling stops the timeout and disables the login and visitor buttons until the
		// background LogOut finishes and MSG_LOGOUT re-enables them.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isStopLogin = true;
				handler.removeMessages(MSG_TIMEOUT);
				mTitleRight.setEnabled(false);
				tvVisitorlogin.setEnabled(false);
				new Thread() {
					@Override
					public void run() {
						AppKernelManager.jOBaseKernel.LogOut();
						handler.sendEmptyMessage(MSG_LOGOUT);
					}
				}.start();
			}
		});
		// userUtil must be created before this, which onCreate does.
		items = userUtil.getAll();
		mTitleRight = (Button) findViewById(R.id.title_right);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setText("登录");
		mTitleRight.setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("用户登录");

		matchButton = (Button) findViewById(R.id.btn_automatch_button);
		editView = (EditText) findViewById(R.id.et_user_login_input_userid);
		editView.addTextChangedListener(new TextWatcher() {

			// Walks the cache and fills the password on an email or ID match. A non-matching entry
			// clears the field before the loop moves on: with IDs [1, 2], typing "2" clears the
			// field at 1 and then fills it at 2.
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str == null || str.equals("")) {
					return;
				}
				for (LoginUserCache bean : items) {
					if (bean.getEmail() != null) {
						System.out.println("bean.getEmail() " + bean.getEmail() + "  str" + str + "   "
								+ bean.getEmail().equals(str));
					}
					if (bean.getEmail() != null && bean.getEmail().equals(str)) {
						passView.setText(bean.getPassword());
						return;
					}
					// -1 marks non-numeric text, so a cached entry whose ID is -1 never matches.
					long userId = -1;
					try {
						userId = Long.parseLong(str);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (userId != -1 && userId == bean.getAiUserId()) {
						passView.setText(bean.getPassword());
						return;
					}
					passView.setText("");

				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		passView = (EditText) findViewById(R.id.et_user_login_input_userpasw);
		tvRegister = (Button) findViewById(R.id.tv_user_login_register);
		tvVisitorlogin = (Button) findViewById(R.id.tv_user_login_visitorlogin);
		cbAuto = (CheckBox) findViewById(R.id.cb_user_login_auto);
		cbRememberPasw = (CheckBox) findViewById(R.id.cb_user_login_remember_pasw);
		mBtnWeibo = (Button) findViewById(R.id.tv_user_login_weibologin);

		// Uses _context, which onCreate assigns before calling init.
		listView = new ListView(_context);
		listView.setDividerHeight(0);
		adapter = new LoginUserCacheAdapter(items, UserLoginActivity.this);
		listView.setAdapter(adapter);

		matchButton.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvVisitorlogin.setOnClickListener(this);
		cbAuto.setOnClickListener(this);
		cbRememberPasw.setOnClickListener(this);
		mBtnWeibo.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				popupWindow.dismiss();
				// position indexes items directly because the adapter was built on the same list.
				LoginUserCache bean = items.get(position);
				if (bean.getFlat() == 0) {
					editView.setText(bean.getAiUserId() + "");
				} else {
					editView.setText(bean.getEmail());
				}
				if (bean.getPassword() == null || "".equals(bean.getPassword())) {
					passView.setText("");
				} else {
					passView.setText(bean.getPassword());
					cbRememberPasw.setChecked(true);
				}

			}
		});
		loadLoginInfo();
		// Auto-login marks both checkboxes and arms the timeout, then calls loginHall here on the
		// UI thread, unlike startLogin.
		if (!StringUtil.isEmpty(strName) && !StringUtil.isEmpty(strPassword) && !isChangeUser) {
			pd.setMessage("自动登录中，请稍后...");
			pd.show();
			isStopLogin = false;
			editView.setText(strName);
			passView.setText(strPassword);
			cbRememberPasw.setChecked(true);
			cbAuto.setChecked(true);
			handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000);
			try {
				Long.parseLong(strName);
				isEmail = false;
			} catch (NumberFormatException e) {
				isEmail = true;
			}
			UserBehaviorService.loginHall(_context, strName, strPassword);
		} else {
			// These extras are read only when auto-login did not start.
			strName = intent.getStringExtra("user_id");
			strPassword = intent.getStringExtra("password");
			if (!StringUtil.isEmpty(strName) && !StringUtil.isEmpty(strPassword)) {
				pd.setMessage("登录中，请稍后...");
				pd.show();
				isStopLogin = false;
				editView.setText(strName);
				passView.setText(strPassword);
				UserBehaviorService.loginHall(_context, strName, strPassword);
			} else if (!isChangeUser && items != null && items.size() > 0) {
				LoginUserCache entity = items.get(0);
				if (entity.getFlat() == 0) {
					editView.setText(entity.getAiUserId() + "");
				} else {
					editView.setText(entity.getEmail());
				}
				if (entity.getPassword() != null && !"".equals(entity.getPassword())) {
					passView.setText(entity.getPassword());
					cbRememberPasw.setChecked(true);
				}
			}
		}

	}

	@Override
	public void login(int result, long guestId, String reason, int isNew) {
		handler.removeMessages(MSG_TIMEOUT);
		if (isStopLogin)
			return;
		switch (result) {
		// The dialog stays open on success; getUserInfo dismisses it once the user info has
		// loaded.
		case 1:
			isChangeUser = false;
			if (isGuestLogin) {
				Constant.isGuest = true;
			}
			if (Constant.isGuest) {
				// guestId is the user ID for every login, but it is stored as Constant.guestId
				// only for guests.
				Constant.guestId = guestId;
			}
			isGuestLogin = false;
			PromotionService.isNew(isNew);
			AppKernelManager.localUserInfo = new LocalUserInfo();
			AppKernelManager.localUserInfo.setAiUserId(guestId);
			AppKernelManager.jOBaseKernel.GetUserInfo(guestId);
			break;
		case 2:
			isGuestLogin = false;
			pd.dismiss();
			Toast.makeText(_context, "密码错误", 0).show();
			break;
		default:
			isGuestLogin = false;
			pd.dismiss();
			Toast.makeText(_context, reason, 0).show();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			try {
				// The static strName and strPassword are read later by getUserInfo when it caches
				// the account.
				strName = editView.getText().toString();
				strPassword = passView.getText().toString();
				isStopLogin = false;
				startLogin(strName, strPassword);
			} catch (Exception e) {
			}
			break;
		case R.id.btn_automatch_button:
			// The popup is built on the first click, using editView's width at that moment; later
			// clicks reuse the same window.
			if (popupWindow == null) {
				if (items.size() > 0) {
					popupWindow = new PopupWindow(listView, editView.getWidth(), LayoutParams.WRAP_CONTENT);
				} else {
					View view = LayoutInflater.from(_context).inflate(R.layout.login_user_catch_item_empty, null);
					popupWindow = new PopupWindow(view, editView.getWidth(), LayoutParams.WRAP_CONTENT);
				}
				// A background drawable is set so that, with outside touch enabled, tapping
				// outside dismisses the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(editView);
			} else {
				popupWindow.showAsDropDown(editView);
			}
			break;
		case R.id.cb_user_login_remember_pasw:
			// Unchecking "remember password" also clears auto-login, because auto-login needs a
			// stored password.
			if (!cbRememberPasw.isChecked()) {
				cbAuto.setChecked(false);
			}
			break;
		case R.id.cb_user_login_auto:
			// Checking auto-login also checks "remember password".
			if (cbAuto.isChecked()) {
				cbRememberPasw.setChecked(true);
			}
			break;
		case R.id.tv_user_login_weibologin:
			Intent intent = new Intent(_context, UserWeiboLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_login_visitorlogin:
			IMEIUtil.getIMEI(_context);
			isGuestLogin = true;
			isStopLogin = false;
			pd.setMessage("登录中，请稍候...");
			pd.show();
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000);
					// A guest login passes an empty name and password to loginHall.
					UserBehaviorService.loginHall(_context, "", "");
				}
			}.start();
			break;
		case R.id.tv_user_login_register:
			Intent regIntent = new Intent(_context, OutMoreCreateUserActivity.class);
			startActivity(regIntent);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		register();
		// isExit is set and the native settings are initialised before any login can start.
		Constant.isExit = true;
		AppKernelManager.initOMGJNISetting();
		// Must come before userUtil, spUtil and init, which all use _context.
		_context = this;
		userUtil = new LocalUserUtil(_context);
		spUtil = new SharedPreferencesUtil(this);
		init();
		service = new Intent(_context, NotifiService.class);
		// The service is both bound and started, so it keeps running after unbindService.
		_context.bindService(service, sConnection, Context.BIND_AUTO_CREATE);
		_context.startService(service);
		PromotionService.firstInstall(this, spUtil);
	}

	@Override
	protected void onDestroy() {
		System.out.println("cancle");
		if (!isCancelled) {
			unRegister();
			unbindService(sConnection);
		}
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Stores the app's data directory, the parent of its files directory, on every resume.
		Constant.packagePath = getFilesDir().getParent();
	}

}
