/*
 * Signs a user in with a username and password against a web endpoint, then hands the returned
 * pair to a login service and waits for the kernel to call back. A click on the title button feeds
 * startLogin, which checks the input and starts a worker thread. That thread builds a checksummed
 * GET request, parses the XML reply into arrays, and either posts MSG_ERROR or calls
 * UserBehaviorService.loginHall. A message with code 80 on the static handler leads to login(); on
 * success that asks the kernel for user info, and the getUserInfo override then caches the user,
 * saves preferences and opens OutTabMainActivity. A 15-second MSG_TIMEOUT guards the attempt, and
 * cancelling the dialog sets isStopLogin so that later callbacks return early.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.BaseActivity;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.info.LoginUserCache;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.service.PromotionService;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.utils.Constant;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.LocalUserUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.SharedPreferencesUtil;
import com.sina.show.utils.StringUtil;
import com.sina.show.utils.XMLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public class UserWeiboLoginActivity extends BaseActivity implements View.OnClickListener{

///////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////// 登录账号类型 0表示用户名 1表示邮箱 //////////////////////////////////
	private static EditText editView;			// 声明用户名输入框
	private EditText passView;			// 声明密码输入框

	public static String strName;		// 声明用户名字符串
	public static String strPassword;	// 声明密码字符串
	public static String strNameWeibo; //微博用户名
	public static String strPasswordWeibo;//微博密码
	private static String strId; 		// 声明账号ID
	private static int strFlat;		// 登录账号类型

	/**
	 * Set to this activity in onCreate; the handler casts it to UserWeiboLoginActivity for message
	 * 80, so it must hold this activity when that message arrives.
	 */
	private static Context _context;
	
	static SharedPreferences userLoginStatus;
	
	private static ProgressDialog pd;
	private static Button mTitleRight;
	
	/**
	 * Besides these codes the handler accepts 80, the login result, whose Bundle carries result,
	 * userId, reason and isNew.
	 */
	private static final int MSG_TIMEOUT = 90;
	private static final int MSG_LOGOUT = 91;
	private static final int MSG_ERROR = 92;
	
	private static LocalUserUtil userUtil;
	
	private static final String TAG = UserWeiboLoginActivity.class.getSimpleName();

	/**
	 * Set true when the progress dialog is cancelled and reset on every login click; login and
	 * getUserInfo do nothing while it is true.
	 */
	private static boolean isStopLogin = false;
	/**
	 * Filled by the worker thread from the parsed reply and read later by getUserInfo; entries 0
	 * and 1 must both be non-empty, and entry 1 is kept as the password.
	 */
	private String[] arrays;
	private InputMethodManager imm;
	
	public static Handler handler = new Handler() {
		public void handleMessage(Message message) {
			Bundle returnData = message.getData();
			switch (message.what) {
			case 80:
				int result = returnData.getInt("result");
				long userId = returnData.getLong("userId");
				String reason = returnData.getString("reason");
				int isNew = returnData.getInt("isNew");
				 ((UserWeiboLoginActivity)_context).login(result, userId, reason, isNew);
				break;
			// Fires 15 s after the worker thread starts unless login() or MSG_ERROR removes it
			// first.
			case MSG_TIMEOUT:
				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
				pd.dismiss();
				break;
			// Posted by the logout thread started on cancel, so the login button stays disabled
			// until that logout has finished.
			case MSG_LOGOUT:
				mTitleRight.setEnabled(true);
				break;
			case MSG_ERROR:
				handler.removeMessages(MSG_TIMEOUT);
				pd.dismiss();
				Toast.makeText(_context, "新浪微博登陆失败", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};

///////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////// 自定义方法 ////////////////////////////////////////////
	/** 判断用户名中是否含有非法字符 */
	private static boolean isAllLegal(String name) {
		String[] illegals = {"`", "~", "!", "#", "%", "^", "&", "*", "=", "+", "\\", "|" ,"{", "}", ";", ":", "'", "\"", ",", "<", ">", "/", "?",
								"○", "●", "★", "☆", "☉", "♀", "♂", "※", "¤", "╬", "の", "〆"};
		boolean legal = false;
		for(int j=0;j<name.length();j++){
			for(int i=0;i<illegals.length;i++){
				if(name.charAt(j)==illegals[i].charAt(0)){
					return legal;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Missing keys yield "", so the fields start empty on first use.
	 */
	private void loadLoginInfo(){
		strName = userLoginStatus.getString("WeiboUserName", "");
		strPassword = userLoginStatus.getString("WeiboUserPassword", "");
	}
	
	/**
	 * Writes the generic account keys and the separate weibo keys together; after a login the
	 * generic name holds the numeric user id.
	 */
	private static void saveUserInfo(){
		SharedPreferences.Editor editor = userLoginStatus.edit();
		editor.putString("UserName", strName);
		editor.putString("UserPassword", strPassword);
		editor.putString("UserID", strId);
		editor.putInt("flat", strFlat);
		
		editor.putString("WeiboUserName", strNameWeibo);
		editor.putString("WeiboUserPassword", strPasswordWeibo);
		editor.commit();
	}
	
	/**
	 * Runs the request only when both values are non-empty; the other three branches cover each
	 * remaining empty or non-empty combination with its own toast.
	 */
	private void startLogin(final String userName,final String password) {
		if(!StringUtil.isEmpty(userName)&&!StringUtil.isEmpty(password)) {
			if(!isAllLegal(userName)) {
				Toast.makeText(_context, "输入有误,用户名包含非法字符!", Toast.LENGTH_SHORT).show();
				return;
			}
			LogUtil.log(TAG, "name: "+userName);
			pd.setMessage("登录中，请稍候...");
			pd.show();
			IMEIUtil.getIMEI(_context);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Posted from the worker thread, so the 15 s cover both the HTTP request and
					// the hand-off to loginHall.
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15000L);
					String url = "http://passport.show.example/weibo/clientsso.php?username=%s&password=%s&chk=%s";
					// The checksum is taken over the raw, unencoded name and password plus a fixed
					// suffix, then lower-cased into the chk parameter.
					String md5str = userName+password+"CHK_SALT_PLACEHOLDER";
					String md5 = MD5Util.getMD5Str(md5str);
					
					// 参数需编码，避免特殊字符破坏查询串
					String encodedName;
					String encodedPassword;
					try {
						encodedName = URLEncoder.encode(userName, "UTF-8");
						encodedPassword = URLEncoder.encode(password, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedName = userName;
						encodedPassword = password;
					}
					String loginUrl = String.format(url, encodedName,encodedPassword,md5.toLowerCase());
					String xml = HttpUtil.queryStringForGet(loginUrl);
					arrays = XMLUtil.parseWeiboLogin(xml);
					
					// Either value missing or empty goes to MSG_ERROR, which removes the timeout
					// and dismisses the dialog.
					if(arrays[0]==null 
							|| arrays[0].equals("") 
							|| arrays[1]==null 
							|| arrays[1].equals("")) {
						handler.sendEmptyMessage(MSG_ERROR);
					}else {
						UserBehaviorService.loginHall(_context,arrays[0],arrays[1]);
					}
				}
			}).start();
		}else if(!StringUtil.isEmpty(userName)&&StringUtil.isEmpty(password)) {
			Toast.makeText(_context, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isEmpty(userName)&&!StringUtil.isEmpty(password)) {
			Toast.makeText(_context, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isEmpty(userName)&&StringUtil.isEmpty(password)) {
			Toast.makeText(_context, "用户名，密码不能为空", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void getUserInfo() {
		if(isStopLogin) {
			return;
		}
		//保持本地用户信息
		LoginUserCache lu = new LoginUserCache();
		lu.setAiUserId(AppKernelManager.localUserInfo.getAiUserId());
		lu.setApszNickName(AppKernelManager.localUserInfo.getApszNickName());
		lu.setAusPhotoNumber(AppKernelManager.localUserInfo.getAusPhotoNumber());
		
		//模拟登陆成功后保持密码
		AppKernelManager.localUserInfo.setPassword(arrays[1]);
		
		lu.setLoginTime(new Date().getTime());
		
		// Guests skip local persistence but still move on to the main screen.
		if(!Constant.isGuest) {
			lu.setFlat(0);
			// For a new id, existing stored data is deleted before saving; a known id is updated
			// in place.
			if(null == userUtil.getById(lu.getAiUserId())) {
				if(userUtil.isHaveData()) {
					userUtil.delete();
				}
				userUtil.save(lu);
			}else {
				userUtil.update(lu);
			}
			// Order matters: strName and strPassword still hold the typed credentials, so they are
			// copied into the weibo fields before being overwritten. For example, typed "alice"
			// with id 1234 is saved as WeiboUserName "alice" and UserName "1234".
			strNameWeibo = strName;
			strPasswordWeibo= strPassword;
			strId = lu.getAiUserId()+"";
			strName = lu.getAiUserId()+"";
			strPassword = arrays[1];
			strFlat = 0;
			saveUserInfo();
		}
		
		Intent intent = new Intent(_context,OutTabMainActivity.class);
		_context.startActivity(intent);
		
		pd.dismiss();
	}
	
	
	/**
	 * Must run after setContentView, because it looks up views from the layout.
	 */
	public void init() {

		// 初始化本地存储参数
		userLoginStatus = (new SharedPreferencesUtil(this)).getSp();
		
		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		// Because the dialog can be cancelled, the back key during a login triggers the cancel
		// listener below.
		pd.setCancelable(true);
		
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancel stops the current attempt: later callbacks are ignored, the timeout is
				// removed, and the kernel logs out on a separate thread before the button is
				// re-enabled.
				isStopLogin  = true;
				handler.removeMessages(MSG_TIMEOUT);
				mTitleRight.setEnabled(false);
				new Thread(){
					public void run() {
						AppKernelManager.jOBaseKernel.LogOut();
						handler.sendEmptyMessage(MSG_LOGOUT);
					};
				}.start();
			}
		});
		
		ImageButton mTitleLeft = (ImageButton)findViewById(R.id.title_left);
		mTitleLeft.setVisibility(View.VISIBLE);
		mTitleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				finish();
			}
		});
		
		mTitleRight = (Button)findViewById(R.id.title_right);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setText("登录");
		mTitleRight.setOnClickListener(this);
		
		TextView title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("新浪微博登录");
		
		
		// 初始化用户名和密码的输入框
		editView = (EditText) findViewById(R.id.et_user_login_input_weibo_userid);
		passView = (EditText) findViewById(R.id.et_user_login_input__weibo_userpasw);

		// 加载上次用户登录信息，并将其显示于界面上
		loadLoginInfo();

		editView.setText(strName);
		passView.setText(strPassword);		
	}
	


	@Override
	public void login(int result, long userId,String reason,int isNew) {
		handler.removeMessages(MSG_TIMEOUT);
		if(isStopLogin) {
			return;
		}
		switch (result) {
			case 1:
				PromotionService.isNew(isNew);
				AppKernelManager.localUserInfo = new LocalUserInfo();
				AppKernelManager.localUserInfo.setAiUserId(userId);
				
				AppKernelManager.jOBaseKernel.GetUserInfo(userId);
				break;
			case 2:
				pd.dismiss();
				Toast.makeText(_context, "密码错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				pd.dismiss();
				Toast.makeText(_context, reason, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_right:
			try {
				strName = editView.getText().toString();
				strPassword = passView.getText().toString();
				// Reset so a new attempt after a cancel is not ignored.
				isStopLogin = false;
				startLogin(strName,strPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_login_viewstub);
		
		_context = this;
		
		userUtil = new LocalUserUtil(_context);
		
		// 初始化UI布局框架
		init();	
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Focuses the name field and shows the soft keyboard 300 ms after creation rather than
		// immediately.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				editView.setFocusable(true);
				imm.showSoftInput(editView, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
		
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		
		// Refreshed on every resume as the parent directory of the app's files directory.
		Constant.packagePath = getFilesDir().getParent();
	}

}
