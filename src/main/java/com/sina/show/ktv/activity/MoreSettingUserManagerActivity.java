/*
 * Lists cached local accounts and switches the login to a chosen one. Each onResume calls
 * loadData, which shows a dialog that cannot be cancelled, empties the list, and starts
 * LoadDataThread to read DaoLocalUser off the main thread. The thread posts message 1 to fill the
 * list. Tapping a different user starts TaskManager.userLoginTask and arms a 15-second MSG_TIMEOUT
 * message, which the success, failure and network replies remove. On success a change-user
 * broadcast is sent and goBack runs; with no logged-in user, goBack shows logoutHallDialog instead
 * of returning to settings.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.dao.DaoLocalUser;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListMoreSettingUserManager;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

import java.util.ArrayList;

/**
 * 产品乿--⽤用户管理⻚页
 * 
 */
public class MoreSettingUserManagerActivity extends MoreSettingGroupItemActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MoreSettingUserManagerActivity.class.getSimpleName();

	private Context _context;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private ProgressDialog _dialog;

	private ArrayList<LoginUserCache> mData;
	private AdpListMoreSettingUserManager mAdapter;
	private ListView mLstUser;
	private Button mBtnRegist;
	private Button mBtnLogin;

	private DaoLocalUser mDaoUser;
	private LoginUserCache mInfoUser;
	/**
	 * Sent to this handler 15000 ms after a switch starts, unless a login reply removes it first.
	 */
	private static final int MSG_TIMEOUT = 12;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any message closes the dialog, including the timeout.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			msg.getData();
			switch (msg.what) {
			case 1:
				// The list is filled in place rather than replaced, because the adapter holds this
				// same object. The ListView becomes visible only after this first fill.
				mData.clear();
				mData.addAll((ArrayList<LoginUserCache>) msg.obj);
				mLstUser.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				break;
			case 106:
				// 停止超时消息
				mHandler.removeMessages(MSG_TIMEOUT);
				// 切换⽤用户
				Intent intent = new Intent();
				// The broadcast goes out before goBack, so it is sent whichever page goBack then
				// shows.
				intent.setAction("com.sina.show.broadcast.changeuser");
				_context.sendBroadcast(intent);
				goBack();
				break;
			// On 105, when no user is logged in, the back button is hidden. The toast uses msg.obj
			// as text when present, and a default message otherwise.
			case 105:
				mHandler.removeMessages(MSG_TIMEOUT);
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}
				if (msg.obj == null) {
					Toast.makeText(_context, R.string.livinglogin_err_weibo, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;

			// On timeout the kernel logs out and a toast is shown. A login reply that arrives
			// later is still handled by the cases above.
			case MSG_TIMEOUT:
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}

				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			// Codes 3 and 101 are treated alike: the timeout is cancelled and a network toast is
			// shown.
			case 3:
			case 101:
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void clear() {
		_dialog = null;
	}

	@Override
	public void goBack() {
		clear();
		// 如果未登录跳转⾄至⾯面板⾯面
		if (AppKernelManager.localUserInfo == null) {
			// With no logged-in user, the page does not return to settings; it shows the parent's
			// logout dialog with a new progress dialog.
			logoutHallDialog(getParent(), new ProgressDialog(getParent()));
		} else {
			Intent intent = new Intent(_context, MoreSettingActivity.class);
			startIntent(intent, 1, true);
		}

	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingusermanager_title);

		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mBtnRegist = (Button) this.findViewById(R.id.more_setting_usermanager_btn_regist);
		mBtnLogin = (Button) this.findViewById(R.id.more_setting_usermanager_btn_login);
		mBtnRegist.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);

		mLstUser = (ListView) findViewById(R.id.more_setting_usermanager_lst);
		// Hidden until message 1 delivers the first list.
		mLstUser.setVisibility(View.GONE);
		// The adapter wraps mData, so initVars must run before this.
		mAdapter = new AdpListMoreSettingUserManager(_context, mData);
		mLstUser.setAdapter(mAdapter);
		mLstUser.setOnItemClickListener(this);
	}

	@Override
	public void initVars() {
		_context = this;
		mDaoUser = new DaoLocalUser(_context);
		mData = new ArrayList<LoginUserCache>();
	}

	@Override
	public void loadData() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		// The dialog cannot be cancelled, so the user waits until message 1 closes it.
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.show();
		// Emptied before the thread starts, so stale rows are not shown while loading.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		new Thread(new LoadDataThread()).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		// 注册
		case R.id.more_setting_usermanager_btn_regist:
			Intent intentR = new Intent(_context, LivingPhoneRegistActivity.class);
			getParent().startActivity(intentR);
			break;
		// 登陆
		case R.id.more_setting_usermanager_btn_login:
			Intent intent = new Intent(_context, LivingLoginActivity.class);
			// The extra changerUser true is passed to the login page.
			intent.putExtra("changerUser", true);
			getParent().startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_usermanager);
		initVars();
		// loadData is not called here because onResume follows onCreate and loads, which also
		// refreshes the list after returning from the login or register page.
		initComponent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 这里处理返回键
			goBack();
			return true;
		}
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 从数据朿库中获取⽤用户列列表
	 */
	private class LoadDataThread implements Runnable {

		@Override
		public void run() {
			// Reads and copies the DAO list on the background thread. Only the handler touches
			// mData, on the main thread.
			ArrayList<LoginUserCache> users = new ArrayList<LoginUserCache>(mDaoUser.getAll());
			System.out.println(users.size());
			// Message 1 fills and shows the list and refreshes the adapter on the main thread.
			mHandler.obtainMessage(1, users).sendToTarget();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mData directly, so it matches the adapter's order.
		mInfoUser = mData.get(position);
		if (AppKernelManager.localUserInfo != null
				&& mInfoUser.getAiUserId() == AppKernelManager.localUserInfo.getAiUserId()) {
			Toast.makeText(_context, R.string.moresettingusermanager_msg_sameuser,
					Toast.LENGTH_SHORT).show();
		} else {
			if (_dialog == null) {
				_dialog = new ProgressDialog(getParent());
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_changeuser));
			_dialog.show();
			_dialog.setCancelable(false);
			_dialog.setCanceledOnTouchOutside(false);
			// The timeout is armed before the login task starts, so a reply cannot arrive before
			// it is set.
			mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15000L);
			// The user id is turned into a string and sent first, followed by the cached password.
			String[] loginInfo = new String[] { mInfoUser.getAiUserId() + "",
					mInfoUser.getPassword() };
			TaskManager.userLoginTask(mHandler, loginInfo);
		}
	}
}
