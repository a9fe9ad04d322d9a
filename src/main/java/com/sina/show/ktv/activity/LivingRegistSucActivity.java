/*
 * Shows the user name, nickname and id of an account passed in the Intent extra "info", and lets
 * the user log in as that account from either of two buttons. Each button shows a progress dialog,
 * schedules a 15-second MSG_TIMEOUT and starts a login task that reports back through mHandler;
 * isClickData records which button started it. The handler dismisses the dialog on every message.
 * On code 106 it finishes the screen, broadcasting a user change and returning isupdate only when
 * the title-bar button started the login. Back and the left button go through goBack, whose path
 * depends on whether AppKernelManager holds a local user.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

public class LivingRegistSucActivity extends BaseActivity implements BaseInterface, View.OnClickListener{
	private static final String TAG = LivingRegistSucActivity.class.getSimpleName();
	
	private Context _context;
	private TextView mTxtTitleBig,mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;
	private ProgressDialog _dialog;
	
	private LoginUserCache mInfoUser;
	
	private TextView mTxtUserName, mTxtNick, mTxtId;
	private Button mBtnData;
	
	private boolean isClickData;
	
	private static final int MSG_TIMEOUT = 12;
	
	/**
	 * Runs on the main thread for the login task's replies and for the timeout. Codes 104, 101,
	 * 105 and 106 each cancel the pending timeout so it cannot fire later; 105 shows the String
	 * carried in msg.obj and 101 a network-failure toast.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			msg.getData();
			switch (msg.what) {

			case 104:
				mHandler.removeMessages(MSG_TIMEOUT);
				
				break;
			// Reached only if no cancelling reply arrived within 15 seconds; it logs the kernel
			// out, and if there is no local user it also hides the left button.
			case MSG_TIMEOUT:
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}
				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				
				break;
			case 105:
				mHandler.removeMessages(MSG_TIMEOUT);
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}
				Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				
				break;

			case 106:
				mHandler.removeMessages(MSG_TIMEOUT);
				// isClickData is true when the details button started the login; the screen then
				// finishes with no broadcast and no result set, so the caller receives the default
				// result.
				if(!isClickData){
					Intent ittBroad = new Intent();
					ittBroad.setAction("com.sina.show.broadcast.changeuser");
					_context.sendBroadcast(ittBroad);
					
					Intent itt = new Intent();
					itt.putExtra("isupdate", true);
					setResult(RESULT_OK, itt);
				}
		
				clear();
				finish();
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_regist_suc);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a still-pending MSG_TIMEOUT so the handler does not log out or toast after this
		// activity has been destroyed.
		mHandler.removeMessages(MSG_TIMEOUT);
	}
	
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		// With no local user, the base class's logout dialog is used instead of finishing here;
		// otherwise the caller receives RESULT_OK with isupdate set to true.
		if (AppKernelManager.localUserInfo == null) {
			logoutHallDialog(_context, new ProgressDialog(_context));
		}else {
			clear();
			
			Intent itt = new Intent();
			itt.putExtra("isupdate", true);
			setResult(RESULT_OK, itt);
			finish();
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.livingregistsuc_title);
		mBtnRight.setBackgroundResource(R.drawable.living_regist_btn_right_click_xml);
		mBtnRight.setText(R.string.livingregistsuc_btn_login);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.VISIBLE);
		
		mTxtUserName = (TextView) findViewById(R.id.living_regist_suc_txt_username);
		mTxtNick = (TextView) findViewById(R.id.living_regist_suc_txt_nick);
		mTxtId = (TextView) findViewById(R.id.living_regist_suc_txt_id);
		mBtnData = (Button) findViewById(R.id.living_regist_suc_btn_data);
		mBtnData.setOnClickListener(this);
		
		mTxtUserName.setText(mInfoUser.getEmail());
		mTxtNick.setText(mInfoUser.getApszNickName());
		mTxtId.setText(mInfoUser.getAiUserId() + "");
	}

	@Override
	public void initVars() {
		_context = this;
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// Callers must pass the account under "info", since initComponent and both login
			// buttons read mInfoUser.
			mInfoUser = (LoginUserCache) bd.getSerializable("info");
		}
		
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.frame_title_img_right:
			isClickData = false;
			if (_dialog == null) {
				_dialog = new ProgressDialog(this);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_changeuser));
			_dialog.show();
			// Fails the login if no result arrives within 15 seconds
			mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 15);
			// The login task takes the numeric user id, converted to a string, followed by the
			// password.
			String[] ss = {"" + mInfoUser.getAiUserId(), mInfoUser.getPassword()};
			TaskManager.userLoginTask(mHandler, ss);
			break;
		case R.id.living_regist_suc_btn_data:
			isClickData = true;
			if (_dialog == null) {
				_dialog = new ProgressDialog(this);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_changeuserdata));
			_dialog.show();
			mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 15);
			String[] ss2 = {"" + mInfoUser.getAiUserId(), mInfoUser.getPassword()};
			TaskManager.userLoginTask(mHandler, ss2);
			
			break;
		}
	}
}
