/*
 * Drives a user-name registration screen that uses an image verification code. loadData asks
 * TaskManager.loadVcode for the picture, which arrives on mHandler as message 115 and is shown in
 * mImgVcode; message 108 requests a new picture. The register button runs check() and then
 * TaskManager.userRegistTask, whose success reply carries the new user id as a Long. That id and
 * the form values are saved through mDaoUser, and LivingRegistSucActivity is opened with request
 * code 1. An isupdate result from that screen is passed back to this screen's caller before this
 * screen finishes.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.dao.DaoLocalUser;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilString;

import java.util.regex.Pattern;

/**
 * <p>Description: 用户注册<／p> 
 */
public class LivingRegistActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener {
	private static final String TAG = LivingRegistActivity.class.getSimpleName();

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private EditText mEdtUserName;
	private EditText mEdtPassword;
	private EditText mEdtPasswordAgain;
	private EditText mEdtNick;
	private EditText mEdtVcode;
	private ImageView mImgVcode;
	private TextView mTxtDoc;

	private Pattern mPattern;
	/**
	 * For example "abc123" passes, "9abcde" fails on the leading digit, and a 5-character name
	 * fails on length.
	 */
	private static final String PATTERN_USERNAME = "^[a-zA-Z]{1}[a-zA-Z0-9]{5,15}$";// 6到16个字符，字母开头由字母或数字组成
	private static final String PATTERN_PASSWORD = "^.{6,16}$";// 6到16个字符
	/**
	 * Allows 1 to 20 ASCII letters, digits or characters in the CJK range U+4E00 to U+9FA5; spaces
	 * and punctuation fail.
	 */
	private static final String PATTERN_NICK = "^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$";

	private static final int LENGTH_USERNAME_MIN = 6;
	private static final int LENGTH_PASSWORD_MIN = 6;
	private static final int LENGTH_NICK_MIN = 1; // 至少1个字符

	private Button mBtnRegist;
	private Context _context;
	/**
	 * Created on the first registration attempt and reused after that; clear() drops the
	 * reference.
	 */
	private ProgressDialog _dialog;
	private String mCookies;

	private LoginUserCache mInfoUser;

	private DaoLocalUser mDaoUser;

	/**
	 * Built on the UI thread, so replies can update views; the progress dialog is closed before
	 * any reply is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 109:// 注册成功
				// msg.obj is cast straight to Long, so this reply must carry the user id as a
				// boxed Long.
				mInfoUser.setAiUserId((Long) msg.obj);// id
				mInfoUser.setApszNickName(mEdtNick.getText().toString());// 名字
				mInfoUser.setPassword(mEdtPassword.getText().toString());// 密码
				mInfoUser.setEmail(mEdtUserName.getText().toString());// 账号
				mInfoUser.setAusPhotoNumber(0);// 头像
				mInfoUser.setFlat(0);

				mDaoUser.save(mInfoUser);// 保存信息

				Intent intent = new Intent(_context,
						LivingRegistSucActivity.class);
				intent.putExtra("info", mInfoUser);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case 108:
				// A fresh picture is requested, and msg.arg1 is shown as a string resource id.
				TaskManager.loadVcode(mHandler);
				Toast.makeText(_context, msg.arg1,
						Toast.LENGTH_SHORT).show();
				break;
			case 115:// 图片验证码
				// Made visible only after a picture has been set.
				mImgVcode.setImageBitmap((Bitmap) msg.obj);
				mImgVcode.setVisibility(View.VISIBLE);
				break;
			case 107:// 网络失败
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_regist);
		// initComponent must run before loadData, because the picture reply writes into mImgVcode.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		mDaoUser = new com.sina.show.dao.DaoLocalUser (_context);
		mInfoUser = new LoginUserCache();
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.livingregist_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mEdtUserName = (EditText) findViewById(R.id.living_regist_edt_username);
		mEdtPassword = (EditText) findViewById(R.id.living_regist_edt_password);
		mEdtPasswordAgain = (EditText) findViewById(R.id.living_regist_edt_passwordagain);
		mEdtNick = (EditText) findViewById(R.id.living_regist_edt_nick);
		mEdtVcode = (EditText) findViewById(R.id.living_regist_edt_vcode);
		mImgVcode = (ImageView) findViewById(R.id.living_regist_img_vcode);
		mBtnRegist = (Button) findViewById(R.id.living_regist_btn_regist);
		mBtnRegist.setOnClickListener(this);
		mTxtDoc = (TextView)findViewById(R.id.living_regist_txt_doc);
		mTxtDoc.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// Requested at start so the picture can appear before the user types the code.
		TaskManager.loadVcode(mHandler);
	}

	@Override
	public void goBack() {
		clear();
		this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both back-key events are consumed, but goBack runs only on the down event, so one press
		// finishes once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.living_regist_btn_regist:
			if (check()) {
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				_dialog.setMessage(getString(R.string.dialog_registuser));
				_dialog.show();
				// Passed in this order: user name, password, nickname, verification code, then
				// mCookies.
				String[] params = new String[] { mEdtUserName.getText().toString(),
						mEdtPassword.getText().toString(), mEdtNick.getText().toString(), mEdtVcode.getText().toString(),
						mCookies};
				TaskManager.userRegistTask(mHandler, params);
			}
			break;
		case R.id.living_regist_txt_doc:
			startActivity(new Intent(_context,LivingRegistDocActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void clear() {
		_dialog = null;
	}

	/**
	 * 检查输入是否正确,不能为空，密码一致，6到16个字符，字母开头由字母或数字组成
	 */
	private boolean check() {
		// Stops at the first rule that fails and shows only that rule's message.
		boolean flg = true;
		String string = "";
		if (UtilString.isBlank(mEdtUserName.getText().toString())
				|| UtilString.isBlank(mEdtPassword.getText().toString())
				|| UtilString.isBlank(mEdtNick.getText().toString())
				) {// 不为空
			flg = false;
			string = getString(R.string.livingregist_msg_null);
		}  else if (!mEdtPassword.getText().toString().equals(mEdtPasswordAgain.getText().toString())) {// 密码一致
			flg = false;
			string = getString(R.string.livingregist_msg_passwordsame);
		} else if (UtilString.isBlank(mEdtVcode.getText().toString())) {// 验证码
			flg = false;
			string = getString(R.string.livingregist_msg_vcode_null);
		} else {
			mPattern = Pattern.compile(PATTERN_USERNAME);// 账号
			if (!mPattern.matcher(mEdtUserName.getText().toString()).matches()) {// 6到16个字符，字母开头由字母或数字组成
				flg = false;
				string = getString(R.string.livingregist_msg_usernameerror);
			} else {
				mPattern = Pattern.compile(PATTERN_PASSWORD);// 密码
				if (!mPattern.matcher(mEdtPassword.getText().toString())
						.matches()) {// 6到16个字符
					flg = false;
					string = getString(R.string.livingregist_msg_passworderror);
				} else {
					mPattern = Pattern.compile(PATTERN_NICK);// 昵称
					if (!mPattern.matcher(mEdtNick.getText().toString())
							.matches()) {// 1 到 20 个字符
						flg = false;
						string = getString(R.string.livingregist_msg_nickerror);
					} else {
						// The nickname is rejected only when both isLegalWithinMem and
						// isLegalWithinFile return 0.
						if(0==AppKernelManager.jkBaseKernel.isLegalWithinMem(mEdtNick.getText().toString()) && 0==AppKernelManager.jkBaseKernel.isLegalWithinFile(mEdtNick.getText().toString())){
							flg = false;
							string = getString(R.string.roommain_msg_isnotuserword);
						} 
					}
				}
			}
		}
		if (!flg) {
			Toast.makeText(_context, string, Toast.LENGTH_SHORT).show();
		}
		return flg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {// 注册成功页返回
			if (data != null) {
				// Only an isupdate flag of true is forwarded to this screen's caller; any other
				// return keeps the form open.
				if (data.getBooleanExtra("isupdate", false)) {
					Intent intent = new Intent();
					intent.putExtra("isupdate", true);
					setResult(Activity.RESULT_OK, intent);
					clear();
					this.finish();
				}
			}
		}
	}
}
