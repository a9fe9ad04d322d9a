/*
 * Builds the settings page shown inside MoreSettingActivityGroup: a list of rows that open item
 * pages through startIntent, plus logout, app update and the avatar in the header. onCreate wires
 * the views once. onResume re-reads the shared state in Constant and AppKernelManager on every
 * return, and from it sets which rows guests see, the update marker, the header nickname and the
 * photo. TaskManager.logoutUser and UtilSina.isInstall360Body are given mHandler, which handles
 * messages 110, 3 and 178 on the main thread. Update downloads run in UpdateService, which
 * checkUpdate both starts and binds through sConnection, and cancle stops and unbinds.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.dao.DaoLocalUser;
import com.sina.show.dao.DaoUser;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.SharedPreferencesUtil;
import com.sina.show.utils.StringUtil;

/**
 * 更多--设置
 */
public class MoreSettingActivity extends MoreSettingGroupItemActivity implements
		BaseInterface, View.OnClickListener {
	private static final String TAG = MoreSettingActivity.class
			.getSimpleName();

	/**
	 * Set to this activity in initVars; used as the context for toasts, DAOs and intents.
	 */
	private Context _context;
	private SharedPreferencesUtil mUtilSharedP;
	private DaoLocalUser mDaoLocalUser;
	private DaoUser mDaoUser;
	/**
	 * A single progress dialog reused for every logout; created lazily on the parent activity and
	 * closed by mHandler when any message arrives.
	 */
	private ProgressDialog _dialog;

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;

	private LinearLayout mLinMyData;
	private LinearLayout mLinMyWallet;
	private LinearLayout mLinUserManager;
	private LinearLayout mLinAlertManager;
	private LinearLayout mLin360Clean;
	private LinearLayout mLin3G;
	private LinearLayout mLinFeedback;
	private LinearLayout mLinAppUpdate;
	private LinearLayout mLinAboutUs;
	private Button mBtnLogout;

	private ImageView mImgPhoto;

	// for update
	private Intent service;
	/**
	 * Non-null only while UpdateService is connected; cancle relies on it to decide whether there
	 * is a binding to undo.
	 */
	private UpdateService mService;
	/**
	 * Receives the binder from UpdateService after checkUpdate binds through the application
	 * context.
	 */
	private ServiceConnection sConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			System.out.println("UpdateService onServiceConnected");
			mService = ((UpdateService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("UpdateService onServiceDisconnected");
			mService = null;
		}
	};

	private static final int MSG_LOGOUTUSER = 11;// 用户注销
	/**
	 * Created on the main thread, so the toasts and activity starts below run on the UI thread;
	 * every message first closes the logout progress dialog, whatever its case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			// msg.obj must be the account name as a String; it goes to loginHall and to
			// LivingLoginActivity as the "name" extra, started from the parent because this page
			// lives inside the group.
			case 110:// 重新登录.跳转到登录界面
				// 帐号已注销：以游客回到大厅（同上次注销的用户启动时），登录页填上帐号名
				loginHall((String) msg.obj, "");
				Intent i_login = new Intent(_context, LivingLoginActivity.class);
				i_login.putExtra("name", (String) msg.obj);
				getParent().startActivity(i_login);

				break;
			case 3:// 網絡連接失敗
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// msg.obj holds the download link as a String, which is opened in a browser.
			case 178:// 360软件更新

				String downUrl = (String) msg.obj;

				LogUtil.log(TAG, "360下载地址" + downUrl);

				Uri uri = Uri.parse(downUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Pins the stock browser component; without it any browser opens the link.
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				try {
					_context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					_context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initComponent looks up views; loadData is left to
		// onResume, which runs after onCreate anyway.
		setContentView(R.layout.more_setting);

		initVars();
		initComponent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Guests have no account, so the account rows and logout are hidden; this is re-checked on
		// every resume because the login state can change while this page is kept.
		if (Constant.isGuest) {// 游客
			mLinMyData.setVisibility(View.GONE);
			mLinMyWallet.setVisibility(View.GONE);
			mLinUserManager.setVisibility(View.GONE);
			mBtnLogout.setVisibility(View.GONE);
		} else {
			mLinMyData.setVisibility(View.VISIBLE);
			mLinMyWallet.setVisibility(View.VISIBLE);
			mLinUserManager.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.VISIBLE);
		}

		// A non-zero updateType means a newer version is known; the marker is only shown here and
		// is not hidden again in this class.
		if (Constant.updateType != 0) {
			findViewById(R.id.more_setting_txt_new).setVisibility(View.VISIBLE);
		}

		loadData();

		if (Constant.isGuest) {
			mTxtTitleSmall.setText(R.string.base_str_tourist);
		} else {
			// The user info may not have arrived yet; the loading text stays until a later resume
			// finds it.
			if (AppKernelManager.localUserInfo != null) {
				mTxtTitleSmall
						.setText(""
								+ AppKernelManager.localUserInfo.getApszNickName());
			} else {
				mTxtTitleSmall.setText(R.string.livingmain_loding);
			}
		}

		// 360相关
		bind360Service();
	}

	/**
	 * Releases what bind360Service set up in onResume, so each resume/stop cycle binds once and
	 * releases once.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// 360相关
		stop360Service();
	}

	@Override
	public void initVars() {
		// Must run before initComponent and loadData, because mDaoUser is read by loadData on each
		// resume.
		_context = this;
		mUtilSharedP = new SharedPreferencesUtil(_context);
		mDaoLocalUser = new DaoLocalUser(_context);
		mDaoUser = new DaoUser(_context);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresetting_title);

		mLinMyData = (LinearLayout) findViewById(R.id.more_setting_lin_mydata);
		mLinMyWallet = (LinearLayout) findViewById(R.id.more_setting_lin_mywallet);
		mLinUserManager = (LinearLayout) findViewById(R.id.more_setting_lin_usermanager);
		mLinAlertManager = (LinearLayout) findViewById(R.id.more_setting_lin_alertmanager);
		mLin360Clean = (LinearLayout) findViewById(R.id.more_setting_lin_360clean);
		mLin3G = (LinearLayout) findViewById(R.id.more_setting_lin_3g);
		mLinFeedback = (LinearLayout) findViewById(R.id.more_setting_lin_feedback);
		mLinAppUpdate = (LinearLayout) findViewById(R.id.more_setting_lin_appupdate);
		mLinAboutUs = (LinearLayout) findViewById(R.id.more_setting_lin_aboutus);
		mLinMyData.setOnClickListener(MoreSettingActivity.this);
		mLinMyWallet.setOnClickListener(MoreSettingActivity.this);
		mLinUserManager.setOnClickListener(MoreSettingActivity.this);
		mLinAlertManager.setOnClickListener(MoreSettingActivity.this);
		mLin360Clean.setOnClickListener(MoreSettingActivity.this);
		mLin3G.setOnClickListener(MoreSettingActivity.this);
		mLinFeedback.setOnClickListener(MoreSettingActivity.this);
		mLinAppUpdate.setOnClickListener(MoreSettingActivity.this);
		mLinAboutUs.setOnClickListener(MoreSettingActivity.this);

		mBtnLogout = (Button) findViewById(R.id.more_setting_btn_logout);
		mBtnLogout.setOnClickListener(MoreSettingActivity.this);

		mImgPhoto = (ImageView) findViewById(R.id.more_setting_img_photo);

		mTxtTitleSmall.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadData() {

		// Prefers the in-memory user. If there is none, falls back to the first stored user from
		// DaoUser; before the first login there is neither, and the photo stays as it is.
		LocalUserInfo localUser = null;

		if (AppKernelManager.localUserInfo == null) {
			if (mDaoUser.isHaveData()) {
				localUser = (LocalUserInfo) mDaoUser.getAll().get(0);
			}
		} else {
			localUser = AppKernelManager.localUserInfo;
		}

		if (localUser != null) {
			setImagePhoto(localUser);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.more_setting_lin_mydata:// 我的资料
			// My data and my wallet need the logged-in user in memory; without it only a toast is
			// shown.
			if (AppKernelManager.localUserInfo == null) {// 还没有赋值
				Toast.makeText(_context,
						R.string.livingmain_err_user_null,
						Toast.LENGTH_SHORT).show();
			} else {
				startIntent(
						new Intent(_context, MoreSettingMyDataActivity.class),
						MoreSettingActivityGroup.ID_MYDATA, false);
			}
			break;
		case R.id.more_setting_lin_mywallet:// 我的钱包

			if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context,
						R.string.livingmain_err_user_null,
						Toast.LENGTH_SHORT).show();
			} else {
				startIntent(new Intent(_context,
						MoreSettingMyWalletActivity.class),
						MoreSettingActivityGroup.ID_MYWALLET, false);
			}
			break;
		case R.id.more_setting_lin_usermanager:// 用户管理
			// Unlike the two rows above, a missing user blocks user management only when online;
			// offline the page opens even without user info.
			if (AppKernelManager.localUserInfo == null) {
				if (Constant.isNetConnect) {
					Toast.makeText(_context,
							R.string.livingmain_err_user_null,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			startIntent(new Intent(_context,
					MoreSettingUserManagerActivity.class),
					MoreSettingActivityGroup.ID_USERMANAGER, false);
			break;
		case R.id.more_setting_lin_alertmanager:// 提醒管理
			startIntent(new Intent(_context,
					MoreSettingAlertManagerActivity.class),
					MoreSettingActivityGroup.ID_ALERTMANAGER, false);
			break;
		case R.id.more_setting_lin_360clean:// 360VS
			// Passes mHandler along so the outcome can come back through handleMessage.
			UtilSina.isInstall360Body(iBDCooperationService, mHandler,
					getParent());
			break;
		case R.id.more_setting_lin_3g:// 3G使用设置
			startIntent(new Intent(_context, MoreSetting3GActivity.class),
					MoreSettingActivityGroup.ID_3G, false);
			break;
		case R.id.more_setting_lin_feedback:// 意见反馈
			startIntent(new Intent(_context,
					MoreSettingFeedbackActivity.class),
					MoreSettingActivityGroup.ID_FEEDBACK, false);
			break;
		case R.id.more_setting_lin_appupdate:// 应用更新
			// Offline, the check is skipped and message 3 shows the network-failure toast through
			// the handler.
			if (Constant.isNetConnect) {
				checkUpdate();
			} else {
				mHandler.sendEmptyMessage(3);
			}
			break;
		case R.id.more_setting_lin_aboutus:// 关于我们
			startIntent(new Intent(_context,
					MoreSettingAboutUsActivity.class),
					MoreSettingActivityGroup.ID_ABOUTUS, false);
			break;
		case R.id.more_setting_btn_logout:// 注销
			// Created once on the parent window and then reused; its message is reset on each
			// press.
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}

			_dialog.setMessage(getString(R.string.dialog_logoutuser));
			_dialog.show();

			// Whatever message logoutUser sends to mHandler closes this dialog before that message
			// is handled.
			TaskManager.logoutUser(mHandler);
			break;
		}
	}

	/**
	 * 检查更新，有新版本时弹出更新对话框
	 */
	private void checkUpdate() {
		// updateType and updateStr are filled outside this class; zero means the installed version
		// is the newest, so only a toast appears.
		if (Constant.updateType != 0) {

			AlertDialog.Builder dialogPL = new AlertDialog.Builder(getParent());
			// Not cancelable, so the dialog closes only through a button; the positive "next"
			// button has an empty listener and only dismisses it.
			dialogPL
					.setTitle(R.string.tab_str_update_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.tab_str_update_next,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton(R.string.tab_str_update_now,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击立即更新
									if (Constant.isUpdating) {
										Toast.makeText(
												_context,
												R.string.tab_str_update_already,
												Toast.LENGTH_SHORT).show();
									} else {

										// Empties /apk (an empty folder is removed with it),
										// then creates it again for the download.
										IOManager.deleteApkFile();
										boolean isFolder = IOManager
												.CreatedApkFolder();
										// Folder creation failed: the tab_str_update_full toast is
										// shown and no download is started.
										if (!isFolder) {
											Toast.makeText(
													_context,
													R.string.tab_str_update_full,
													Toast.LENGTH_SHORT).show();
										} else {
											// Kept in the field so cancle can stop the same
											// service later.
											service = new Intent(_context,
													UpdateService.class);
											// Bound on the application context, not this child
											// activity; cancle unbinds on that same context, which
											// Android requires.
											getApplicationContext()
													.bindService(
															service,
															sConnection,
															BIND_AUTO_CREATE);
											// Also started, so the download keeps running after
											// the binding is released.
											_context.startService(service);
										}
									}
								}
							});
			// The dialog message is set only when updateStr has non-blank text; otherwise only the
			// title shows.
			if ((Constant.updateStr != null)
					&& !Constant.updateStr.trim().equals("")) {
				dialogPL.setMessage(Constant.updateStr);
			}
			dialogPL.create().show();
		} else {
			Toast.makeText(_context, R.string.tab_str_update_new,
					Toast.LENGTH_SHORT).show();
		}
	}

	/******************************* 立即更新 下载 ******************************/
	public void cancle() {
		// service stays null until an update has been started here, and mService is null unless
		// connected, so calling cancle before either does nothing.
		if (service != null) {
			stopService(service);
		}
		if (mService != null) {
			getApplicationContext().unbindService(sConnection);
		}

	}

	/**
	 * 设置头像
	 */
	private void setImagePhoto(LocalUserInfo localUser) {
		// Looks up a bundled drawable named "icon" plus the photo number; for example, number 12
		// looks for icon12, and getIdentifier returns 0 when there is no such resource.
		int icon = localUser.getAusPhotoNumber();
		int tempId = _context.getResources().getIdentifier(
				"icon" + icon, "drawable", _context.getPackageName());

		if (tempId > 0) {
			mImgPhoto.setImageResource(tempId);
		} else {
			String photoUrl = "";

			// Numbers below 32000 pick a shared face image, so 12 gives a URL ending in
			// /80/12.png; from 32000 up the image is a user upload named userId_number, so user
			// 1001 with 32005 gives 1001_32005.png.
			if (icon < 32000) {
				photoUrl = "http://faces.example/uc/client/3.0/face/80/" + icon
						+ ".png";
			} else {
				photoUrl = "http://upload.example/upload/uploadimg/"
						+ localUser.getAiUserId() + "_" + icon
						+ ".png";
			}

			if (!StringUtil.isEmpty(photoUrl)) {
				final ImageView iv = mImgPhoto;
				// The tag records which URL this view currently wants, so the callback ignores a
				// late download for an older URL.
				iv.setTag(photoUrl);
				// The cache lookup is keyed by the file name after the last slash, such as
				// 1001_32005.png, under photo/.
				Bitmap bmp = ImageUtil.getBitmap(
						photoUrl.substring(photoUrl.lastIndexOf("/") + 1),
						"photo/");
				if (bmp == null) {
					ImageUtil.getBitmap(photoUrl, "photo/",
							new ImageUtil.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									// The image is applied only if the view still asks for this
									// URL.
									if ((iv.getTag()).equals(imageUrl)) {
										if (imageDrawable != null) {
											imageDrawable = UtilImage
													.getRoundedCornerBitmap(
															imageDrawable,
															-1.0F);
											iv.setImageBitmap(imageDrawable);
										}
									}
								}
							});
				} else {
					bmp = UtilImage.getRoundedCornerBitmap(bmp, -1.0F);
					iv.setImageBitmap(bmp);
				}
			}
		}

	}

}
