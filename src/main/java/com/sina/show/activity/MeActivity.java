/*
 * Shows the user's profile screen: nickname, U-point balance and avatar, plus entries for the
 * wealth center, saved anchors, saved rooms, feedback and settings. Each resume runs updateData,
 * which picks a guest layout or a member layout. For members it fills the views from the shared
 * AppKernelManager.localUserInfo, or from the first user stored through DaoUser, and asks
 * TaskManager for value info and store lists that are still missing. Those tasks reply through
 * mHandler, which refreshes the views or routes to the login screen. Click handlers gate most
 * entries on Constant.isGuest and GameInfo.isLogin, and the back key opens a logout confirmation.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.MyApplication;
import com.sina.show.dao.DaoUser;
import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.LivingLoginActivity;
import com.sina.show.ktv.activity.MoreSettingActivity;
import com.sina.show.ktv.activity.MoreSettingActivityGroup;
import com.sina.show.ktv.activity.MoreSettingMyDataActivity;
import com.sina.show.ktv.activity.PiazzaValueCenterActivity;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;
import com.umeng.fb.FeedbackAgent;

import sinashow1android.info.UserValueInfo;

public class MeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag used by onCreate and setImagePhoto.
	 */
	private String TAG = "MeActivity";
	/**
	 * Set to this activity in onCreate before anything else runs; every toast, intent, DAO and
	 * dialog here uses it, so the handler and click code rely on onCreate having run first.
	 */
	private Context _context;
	private ImageView iv_avatar;
	private ImageView iv_person;
	private TextView tv_login;
	private RelativeLayout ll_money_center;// 财富中心
	private RelativeLayout ll_anchor;// 收藏的主播
	private RelativeLayout ll_room;// 收藏的直播间
	private RelativeLayout ll_idea;// 意见反馈
	private RelativeLayout ll_set;// 设置
	private LinearLayout ll_money;
	private TextView tv_money;
	private TextView tv_name;

	/**
	 * Handler code that only redraws name, balance and avatar from mInfoUser, with no fetch.
	 */
	private static final int SET_USER_DATA = 1;

	private DaoUser mDaoUser;
	/**
	 * User whose data is on screen; setUserDate fills it from the shared user or the DAO, and it
	 * stays null if neither has one.
	 */
	private LocalUserInfo mInfoUser;
	/**
	 * Held as fields so each listener in showLoginDialog can recolour the other view; mCancelBtn
	 * is bound to the dialog's login view and mLoginBtn to its cancel view.
	 */
	private TextView mCancelBtn;
	private TextView mLoginBtn;

	/**
	 * 处理工作线程发送的消息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {

			// After a successful login, optionally re-enters the room and adds a push tag, then
			// refreshes the whole screen through updateData.
			case 106://这里就是回调login成功的
				if(MyApplication.isNotify){
					((BaseActivity)_context).loginRoom();
				}
				
		        if(Constant.isPhshAnchor){
		        	((BaseActivity)_context).umengAddTag(mHandler, "ZhuBoShangMai", 1);    	
		        }
		       updateData();  
		       break;

			case SET_USER_DATA:
				setNameAndMoneyAndImagePhoto();

				break;
				
			// Drops the session in the kernel and clears the shared user before opening login
			// again, passing on the name and password from the message data, with request code 1.
			case 111:// 登录超时
				AppKernelManager.jOBaseKernel.LogOut();
				AppKernelManager.localUserInfo = null;
				Toast.makeText(_context,
						R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(_context, LivingLoginActivity.class);
				intent.putExtra("name", data.getString("name"));
				intent.putExtra("password", data.getString("password"));
				startActivityForResult(intent, 1);
				break;
				
			// Marks the app as guest before leaving, so updateData shows the guest layout on
			// return; msg.obj must be a String.
			case 102:// 以游客身份转到登录页
				Constant.isGuest = true;
				Intent intent1 = new Intent(_context, LivingLoginActivity.class);
				intent1.putExtra("name", (String)msg.obj);
				startActivityForResult(intent1, 1);
				break;
				
			// The value info is stored on the shared user only when obj is a UserValueInfo, but
			// setUserDate runs either way, so the views refresh even on an empty reply.
			case 113:// 获取用户财富信息成功

				UserValueInfo userValueInfo = null;
				if(msg.obj != null && msg.obj instanceof UserValueInfo){
					userValueInfo = (UserValueInfo) msg.obj;
					AppKernelManager.localUserInfo.setUserValueInfo(userValueInfo);
				}
				
				setUserDate();

				break;
				
			// msg.obj must be a String; it is toasted before login opens.
			case 105:
				Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				Intent i = new Intent(_context, LivingLoginActivity.class);
				startActivityForResult(i, 1);
				break;

			}
		}

	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_me);
		_context = MeActivity.this;
		// Order matters: initVars creates the DAO that setUserDate reads, and initComponent binds
		// the views before loadData or updateData touch them.
		initVars();
		initComponent();
		loadData();
		LogUtil.log(TAG, "onCreate()");

	}

	@Override
	public void initVars() {
		mDaoUser = new DaoUser(_context);
		
	}

	@Override
	public void initComponent() {
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		iv_person = (ImageView) findViewById(R.id.iv_person);

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_name = (TextView) findViewById(R.id.tv_name);

		tv_login = (TextView) findViewById(R.id.tv_login);

		ll_money_center = (RelativeLayout) findViewById(R.id.ll_money_center);// 财富中心
		ll_anchor = (RelativeLayout) findViewById(R.id.ll_anchor);// 收藏的主播
		ll_room = (RelativeLayout) findViewById(R.id.ll_room);// 收藏的直播间
		ll_idea = (RelativeLayout) findViewById(R.id.ll_idea);// 意见反馈
		ll_set = (RelativeLayout) findViewById(R.id.ll_set);// 设置
		ll_money = (LinearLayout) findViewById(R.id.ll_money);

		iv_avatar.setOnClickListener(this);
		iv_person.setOnClickListener(this);
		ll_money_center.setOnClickListener(this);
		ll_anchor.setOnClickListener(this);
		ll_room.setOnClickListener(this);
		ll_idea.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		tv_login.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		/**
		 * 判断是否是直播界面进入
		 */
		if (_context instanceof LivingLoginActivity) {
			updateData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume makes the screen follow login, logout or guest changes made
		// on other screens.
		updateData();
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The avatar and the person icon behave the same way: a member who is logged in opens
		// profile data with activityGroup 2, a member not logged in gets a toast, and a guest goes
		// to login.
		switch (v.getId()) {
		case R.id.iv_avatar:
			if (!Constant.isGuest) {
				if(GameInfo.isLogin()){
					intent.setClass(_context, MoreSettingMyDataActivity.class);
					intent.putExtra("activityGroup", 2);
					startActivity(intent);
				}else{
					Toast.makeText(_context,
							R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (_context instanceof LivingLoginActivity) {
					return;
				}
				intent.setClass(_context, LivingLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_login:
			if (_context instanceof LivingLoginActivity) {
				return;
			}
			intent.setClass(_context, LivingLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_person:
			if (!Constant.isGuest) {
				if(GameInfo.isLogin()){
					intent.setClass(_context, MoreSettingMyDataActivity.class);
					intent.putExtra("activityGroup", 2);
					startActivity(intent);
				}else{
					Toast.makeText(_context,
							R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (_context instanceof LivingLoginActivity) {
					return;
				}
				intent.setClass(_context, LivingLoginActivity.class);
				startActivity(intent);
			}
			break;
		// The wealth center, anchor and room entries differ from the avatar only for guests, who
		// get showLoginDialog instead of going straight to login.
		case R.id.ll_money_center:
			if (!Constant.isGuest) {
				if(GameInfo.isLogin()){
					intent.setClass(_context, PiazzaValueCenterActivity.class);
					intent.putExtra("activityGroup", 2);
					startActivity(intent);
				}else{
					Toast.makeText(_context,
							R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_anchor:
			if (!Constant.isGuest) {
				if(GameInfo.isLogin()){
					intent.setClass(_context, AnchorCollectActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(_context,
							R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_room:
			if (!Constant.isGuest) {
				if(GameInfo.isLogin()){
					intent.setClass(_context, RoomColllectActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(_context,
							R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_idea:
			/**
			 * 意见反馈
			 */
			FeedbackAgent agent = new FeedbackAgent(_context);
			agent.startFeedbackActivity();
			break;
		case R.id.ll_set:
			// Skipped when the context is already the settings activity, so a repeat tap does not
			// open a second copy.
			if (_context instanceof MoreSettingActivity) {
				return;
			}
			// 设置页在它的组里才能打开下一页、注销
			intent.setClass(_context, MoreSettingActivityGroup.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 更新界面数据
	 */
	public void updateData() {
		// Members see name, balance and person icon, and the login link is hidden.
		if (!Constant.isGuest) {
			tv_login.setVisibility(View.GONE);
			ll_money.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.VISIBLE);
			iv_person.setVisibility(View.VISIBLE);
			setUserDate();
			
			// Each fetch starts only when its data is missing: value info null, or a store map
			// null or empty; results come back through mHandler. Example: on a return visit with
			// value info set and both maps filled, no request is sent.
			if (null != AppKernelManager.localUserInfo) {
				if (null == AppKernelManager.localUserInfo.getUserValueInfo()) {
					TaskManager.userGetValue(mHandler);
				}

				if (Constant.roomStoreMap == null || Constant.roomStoreMap.size() <= 0) {
					TaskManager.roomGetStore(MeActivity.this.mHandler);
				}
				
				if (Constant.anchorStoreMap == null || Constant.anchorStoreMap.size() <= 0) {
					TaskManager.getStoreAnchor(MeActivity.this.mHandler, "" + AppKernelManager.localUserInfo.getAiUserId());
				}
			}

		} else {
			// Guests get the default picture; INVISIBLE rather than GONE keeps the hidden views'
			// space in the layout.
			iv_avatar.setImageResource(R.drawable.none_pic_user);

			tv_login.setVisibility(View.VISIBLE);
			ll_money.setVisibility(View.INVISIBLE);
			tv_name.setVisibility(View.INVISIBLE);
			iv_person.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Prefers the shared in-memory user; when that is null it takes the first DAO row and
	 * publishes it as the shared user, so the handler and later calls see it. With no stored rows,
	 * mInfoUser keeps whatever it held before.
	 */
	private void setUserDate() {
		if (AppKernelManager.localUserInfo == null) {
			if (mDaoUser.getAll().size() > 0) {
				mInfoUser = mDaoUser.getAll().get(0);
				AppKernelManager.localUserInfo = mInfoUser;
			}
		} else {
			mInfoUser = AppKernelManager.localUserInfo;
		}
		if (mInfoUser != null) {
			tv_name.setText(mInfoUser.getApszNickName());
			tv_money.setText("U点：" + mInfoUser.getValuesum());
			setImagePhoto(mInfoUser);
		}
	}

	/**
	 * Unlike setUserDate, reads mInfoUser as it stands, so it depends on setUserDate having set it
	 * earlier.
	 */
	public void setNameAndMoneyAndImagePhoto() {

		tv_name.setText(mInfoUser.getApszNickName());
		tv_money.setText("U点：" + mInfoUser.getValuesum());

		setImagePhoto(mInfoUser);
	}

	/**
	 * 设置头像,如果本地无该自定义图片，从网上请求
	 * 
	 * @param infoUser
	 */
	private void setImagePhoto(LocalUserInfo infoUser) {
		LogUtil.log(TAG, "是否执行了设置用户头像--------------");
		// Example: photo number 7 looks up a drawable named "icon7"; getIdentifier returns 0 when
		// no such resource exists.
		int num = infoUser.getAusPhotoNumber();
		int resId = getResources().getIdentifier("icon" + num, "drawable",
				getPackageName());
		// When a bundled drawable named "icon" plus the number exists, that drawable is shown and
		// no network request is made.
		if (resId > 0) {
			iv_avatar.setImageResource(resId);
		} else {
			String url;

			// Numbers below 32000 build a shared face URL from the number alone; larger ones build
			// a per-user upload URL, e.g. user id 42 with number 32001 ends in "42_32001.png".
			if (num < 32000) {
				url = "http://img.example/uc/client/3.0/face/80/" + num
						+ ".png";
			} else {
				url = "http://upload.example/upload/uploadimg/" + infoUser.getAiUserId()
						+ "_" + num + ".png";

			}

			if (StringUtil.isEmpty(url)) {
			} else {
				// The tag records which URL the view wants now, so a late callback for an older
				// URL is ignored by the equals check.
				iv_avatar.setTag(url);
				// First tries the local "photo/" cache by the file name after the last slash, e.g.
				// "7.png"; on a miss it loads asynchronously and rounds the bitmap in the
				// callback.
				Bitmap bmp = ImageUtil.getBitmap(
						url.substring(url.lastIndexOf("/") + 1),
						"photo/");
				if (bmp == null) {
					final ImageView iv = iv_avatar;
					ImageUtil.getBitmap(url, "photo/", new ImageUtil.ImageCallback() {
						public void imageLoaded(Bitmap bmp, String imageUrl) {
							if (((String) iv.getTag()).equals(imageUrl)
									&& bmp != null) {
								iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
							}
						}
					});
				} else {
					iv_avatar.setImageBitmap(UtilImage.toRoundBitmap(bmp));
				}
			}
		}
	}

	/**
	 * These call lifecycle methods directly, so a caller can refresh or pause this screen without
	 * a real lifecycle change; invisibleOnScreen thereby reruns updateData.
	 */
	public void invisibleOnScreen() {
		onResume();
	}

	public void goneOnScreen() {
		onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: if an anchor class is selected it is just cleared,
		// otherwise a logout confirmation opens, so the key never finishes this activity by
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Constant.mCurrAnchorClassInfo != null) {
				Constant.mCurrAnchorClassInfo = null;
			} else {
				new AlertDialog.Builder(_context)
						.setMessage(getString(R.string.base_logout_msg))
						.setNegativeButton(
								R.string.base_logout_cancle,
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton(
								R.string.base_logout_yes,
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// Shows an indeterminate progress dialog and then starts
										// userLogoutTask(true).
										ProgressDialog pd = new ProgressDialog(
												_context);
										pd.setIndeterminate(true);
										pd.setMessage(getString(R.string.base_logout_prg));
										pd.show();
										TaskManager.userLogoutTask(true);
									}

								}).show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 提示用户去登录的窗体
	 */
	private void showLoginDialog() {

		// The login view opens the login screen; both views set the tapped one blue and the other
		// gray, then close the dialog.
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);// 创建自定义样式dialog
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(_context, LivingLoginActivity.class);
				_context.startActivity(i);

				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});

		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));

				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.show();

	}
}
