/*
 * Login screen offering account and password login plus Weibo, QQ, Twitter and Facebook sign-in.
 * Once credentials are in hand, each path shows the progress dialog and arms a 15-second
 * MSG_TIMEOUT. It then passes a string array to a TaskManager task together with mHandler, whose
 * switch turns task results into UI feedback. On code 106 it broadcasts a user change and finishes
 * with RESULT_OK and isupdate=true. onCreate clears any Facebook session, then runs initVars,
 * initComponent and loadData in that order. onActivityResult passes each result on to the
 * registration flow, Twitter, Weibo SSO, Tencent and the Facebook helper.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.sina.show.info.InfoQQ;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilFacebook;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilTwitter;
import com.sina.show.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

/**
 * 登录.
 */
public class LivingLoginActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, UtilTwitter.OnTwitterLoginListener,
		UtilFacebook.OnFacebookLoginListener {
	private static final String TAG = LivingLoginActivity.class
			.getSimpleName();

	/**
	 * These share mHandler's switch with the numeric task codes 101, 104, 105 and 106, so they
	 * must differ from them; duplicate case labels would not compile.
	 */
	private static final int MSG_TIMEOUT = 12;
	private static final int MSG_NULL = 13;

	/**
	 * Weibo authorization callbacks. Only onComplete moves on to the server login; the other
	 * callbacks just toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String strUid = values.getString("uid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			// With an invalid session nothing more happens: no toast, no dialog, no timeout.
			if (accessToken.isSessionValid()) {

				Toast.makeText(_context, R.string.livinglogin_str_suc,
						Toast.LENGTH_SHORT).show();
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
				_dialog.show();
				mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
						15000L);

				// Order is uid first, token second, as passed to userLoginWeiboTask.
				String[] params = new String[2];
				params[0] = strUid;
				params[1] = token;
				TaskManager.userLoginWeiboTask(mHandler, params);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * QQ login callbacks. onError and onCancel only print to stdout and show nothing to the user.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			System.out.println("onComplete");
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			// The raw response JSON is re-serialized and parsed into InfoQQ; its openid and
			// access_token become the task parameters in that order.
			InfoQQ info = UtilJSON.parseQQLogin(values.toString());
			LogUtil.log(TAG, "mOpenId: " + info.openid);

			Toast.makeText(_context, R.string.livinglogin_str_suc,
					Toast.LENGTH_SHORT).show();
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
			_dialog.show();
			mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
					15000L);
			String[] params = new String[2];
			params[0] = info.openid;
			params[1] = info.access_token;
			TaskManager.userLoginQQTask(mHandler, params);

		}

		@Override
		public void onError(UiError e) {
			System.out.println("onError " + e.errorMessage);
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}

	}

	private static final String CALLBACK = "auth://tauth.qq.com/";

	private Context _context;
	private ProgressDialog _dialog;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;
	private String mStrName;
	private String mStrPwd;
	private EditText mEdtUserName, mEdtPassword;
	private Button mBtnLogin, mBtnWeibo, mBtnQQ,mBtnTwitter,mBtnFacebook;
	private Button mBtnRegist;
	private Tencent mTencent;
	private BroadcastReceiver mQQReceiver;
	private UtilTwitter mUtilTwitter;
	private UtilFacebook mUtilFacebook;
	private GraphUser mFacebookUser;

	/**
	 * Created anew on each Weibo click, so onActivityResult passes results to it only after a
	 * Weibo attempt.
	 */
	private SsoHandler mSsoHandler;
	/** Weibo 实例 */
	private Weibo mWeibo;

	/**
	 * Every message first dismisses the dialog, including MSG_NULL and the timeout. Task result
	 * codes 101, 104, 105 and 106 cancel the pending MSG_TIMEOUT, so a late timeout cannot log the
	 * kernel out after a reply. Codes with no case still dismiss the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 101:
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 104:
				mHandler.removeMessages(MSG_TIMEOUT);
				break;
			// Fires only if no result code arrived within 15000 ms. It logs the kernel out and
			// hides the left title button when there is no local user.
			case MSG_TIMEOUT:
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}
				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}
				break;
			case MSG_NULL:
				Toast.makeText(_context, R.string.livinglogin_err_null,
						Toast.LENGTH_SHORT).show();
				break;
			// Broadcasts the change-user action, then returns the same isupdate=true result that a
			// successful registration passes back in onActivityResult.
			case 106:
				mHandler.removeMessages(MSG_TIMEOUT);
				Intent brcIntent = new Intent();
				brcIntent.setAction("com.sina.show.broadcast.changeuser");
				_context.sendBroadcast(brcIntent);

				Intent intent = new Intent();
				intent.putExtra("isupdate", true);
				LivingLoginActivity.this.setResult(RESULT_OK, intent);
				clear();
				finish();
				break;
			case 105:
				mHandler.removeMessages(MSG_TIMEOUT);
				if (AppKernelManager.localUserInfo == null) {
					mImgLeft.setVisibility(View.GONE);
				}
				// A String in msg.obj is shown as the error text; otherwise the default Weibo
				// error string is used.
				if (msg.obj == null) {
					Toast.makeText(_context, R.string.livinglogin_err_weibo,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	};

	@Override
	public void clear() {

	}

	/**
	 * Back is consumed on both key down and key up, so the default finish never runs. goBack fires
	 * only on down, so one press calls it once.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * With no local user the screen is not simply closed: it goes to logoutHallDialog. Otherwise
	 * it returns RESULT_CANCELED.
	 */
	@Override
	public void goBack() {
		clear();
		if (AppKernelManager.localUserInfo == null) {
			logoutHallDialog(_context, new ProgressDialog(_context));
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Must run after initVars, which sets _context, mStrName and mStrPwd.
	 */
	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		// TEXT
		mTxtTitleBig.setText(R.string.livinglogin_title);

		mImgLeft.setText(R.string.livinglogin_btn_cancle);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mBtnLogin = (Button) findViewById(R.id.living_login_btn_login);
		mBtnWeibo = (Button) findViewById(R.id.living_login_btn_weibo);
		mBtnQQ = (Button) findViewById(R.id.living_login_btn_qq);
		mBtnTwitter = (Button) findViewById(R.id.living_login_btn_twitter);
		mBtnFacebook= (Button) findViewById(R.id.living_login_btn_facebook);
		mBtnFacebook.setBackgroundResource(R.drawable.living_login_btn_login_facebook);
		
		mBtnRegist = (Button) findViewById(R.id.living_login_btn_regist);

		mBtnLogin.setOnClickListener(this);
		mBtnWeibo.setOnClickListener(this);
		mBtnQQ.setOnClickListener(this);
		mBtnTwitter.setOnClickListener(this);
		mBtnFacebook.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);

		mEdtPassword = (EditText) findViewById(R.id.living_login_edt_password);
		mEdtUserName = (EditText) findViewById(R.id.living_login_edt_username);
		// The cancel button is made visible above, then hidden again when no user is logged in.
		if (AppKernelManager.localUserInfo == null) {
			mImgLeft.setVisibility(View.GONE);
		}
		// Prefills only non-empty values; a missing extra leaves the field empty.
		if (mStrName != null && !mStrName.equals("")) {
			mEdtUserName.setText(mStrName);
		}
		if (mStrPwd != null && !mStrPwd.equals("")) {
			mEdtPassword.setText(mStrPwd);
		}
	}

	@Override
	public void initVars() {
		_context = this;
		mStrName="";
		mStrPwd="";
		// bundle.getString returns null for an absent key, so mStrName or mStrPwd can become null
		// here; initComponent's null checks cover that.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			mStrName=bundle.getString("name");
			mStrPwd=bundle.getString("password");
		}
		// 创建微博实例
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mUtilTwitter = new UtilTwitter(_context, this);
		mUtilTwitter.setOnTwitterLoginListener(this);
		mUtilTwitter.initTwitter();
		
		mUtilFacebook = new UtilFacebook(_context, this);
		mUtilFacebook.initFacebook();
		mUtilFacebook.setOnFacebookLoginListener(this);
	}

	@Override
	public void loadData() {

	}

	/**
	 * requestCode 1 is the registration screen started in onClick; requestCode 10 goes to
	 * mUtilTwitter.loginAfterTwitter. Both are handled only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					if (data.getBooleanExtra("isupdate", false)) {
						Intent intent = new Intent();
						intent.putExtra("isupdate", true);
						setResult(RESULT_OK, intent);
						clear();
						finish();
					}
				}
				break;

			case 10:
				mUtilTwitter.loginAfterTwitter(data);
				break;
			}
		}
		// These three forwards run for every result, whatever its request or result code.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		//facebook
		mUtilFacebook.mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;

		case R.id.living_login_btn_regist:
			Intent intent1 = new Intent(_context,
					LivingPhoneRegistActivity.class);
			startActivityForResult(intent1, 1);
			break;

		case R.id.living_login_btn_login:
			// The dialog is shown before validation; with empty input, MSG_NULL dismisses it again
			// and shows the empty-field message.
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
			_dialog.show();
			String userName = mEdtUserName.getText().toString();
			String pwd = mEdtPassword.getText().toString();

			if (userName == null || "".equals(userName) || pwd == null
					|| "".equals(pwd)) {
				mHandler.sendEmptyMessage(MSG_NULL);
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
						15000L);
				// Order is userName, then password, as passed to userLoginTask.
				String[] params = { userName, pwd };
				TaskManager.userLoginTask(mHandler, params);
			}

			break;
		case R.id.living_login_btn_qq:
			mTencent.login(this, "get_user_info,get_simple_userinfo",
					new BaseUiListener());
			break;

		case R.id.living_login_btn_weibo:
			// A fresh handler per click lets onActivityResult reach the current authorization.
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener());

			break;
		case R.id.living_login_btn_twitter:
			mUtilTwitter.loginTwitter();

			break;
		case R.id.living_login_btn_facebook:
			//facebook login
			mUtilFacebook.loginFacebook();
			break;
		}
	}

	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.living_login);
		
		// Clears any active Facebook session so no earlier token carries into this login.
		Session session = Session.getActiveSession();//facebook
	   	 if(session!=null){
	   		session.closeAndClearTokenInformation();
	   	 }
		initVars();
		initComponent();
		loadData();

		// Must come after initVars, which creates mUtilFacebook.
		mUtilFacebook.mUiHelper.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending timeout so it cannot fire after the screen is gone and log the kernel
		// out.
		mHandler.removeMessages(MSG_TIMEOUT);
		if (mQQReceiver != null) {
			unregisterReceiver(mQQReceiver);
			mQQReceiver = null;
		}
		mUtilFacebook.mUiHelper.onDestroy();
		Session session = Session.getActiveSession();//facebook
	   	 if(session!=null){
	   		session.closeAndClearTokenInformation();
	   	 }
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUtilFacebook.mUiHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUtilFacebook.mUiHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUtilFacebook.mUiHelper.onSaveInstanceState(outState);
	}



	@Override
	public void onTwitterLoginSuc(String at, String ats, String tUserId,
			String name) {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
		_dialog.show();
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15000L);

		// Order is token, secret, user id, name. The "" + at concatenation turns a null token into
		// the text "null".
		String[] params = new String[4];
		params[0] = "" + at;
		params[1] = ats;
		params[2] = tUserId;
		params[3] = name;
		TaskManager.userLoginTwitterTask(mHandler, params);
	}

	@Override
	public void onTwitterOAuthFail() {
		// Posting through mHandler shows the toast on the thread that built the handler, the one
		// that created this activity.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(_context, "twitter oauth error ",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onTwitterLoginFail() {

	}

	@Override
	public void onFacebookLoginFail() {
		
	}

	@Override
	public void onFacebookLoginSuc(GraphUser userId) {
		mFacebookUser=userId;
		// A null user is only logged, and no dialog or timeout starts. When a user is present,
		// getActiveSession must be non-null, because its access token is read without a check.
		if(mFacebookUser!=null){
			LogUtil.log(TAG, mFacebookUser.getId()+"  userId");
			  Toast.makeText(_context, R.string.livinglogin_str_suc,
						Toast.LENGTH_SHORT).show();
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				_dialog.setMessage(getString(R.string.dialog_loginroom_loginhall));
				_dialog.show();
				mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
						15000L);

			Session session = Session.getActiveSession();
				String[] params = new String[2];
				params[0] = mFacebookUser.getId();
				params[1] = session.getAccessToken();
				TaskManager.userLoginFacebookTask(mHandler, params);
		}else{
			LogUtil.log(TAG, "null  userId");
		}
		
	}

}
