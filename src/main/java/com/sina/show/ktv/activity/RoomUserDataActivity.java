/*
 * Shows one user's profile. onCreate reads the user id, name and origin flag from the intent
 * extras, binds the views, then starts a background Runnable to fetch the profile. The profile
 * arrives as a message on mHandler, whose handleMessage runs on the main thread and calls
 * setUserInfo to fill the views. The talk and gift buttons open private chat or the gift list. A
 * private chat started here that returns RESULT_OK closes this screen with RESULT_OK as well.
 */
package com.sina.show.ktv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.LocalUserInfo;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.PhotoAndPeer;
import com.sina.show.utils.StringUtil;

import java.util.Date;

import sinashow1android.info.UserInfo;

/**
 * 展示用户资料的画面
 */
public class RoomUserDataActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener {

	private static final String TAG = RoomUserDataActivity.class
			.getSimpleName();
	private Context _context;
	private ProgressDialog _dialog;
	private TextView mTxtTitleBig;
	private Button mImgLeft;
	private Button mBtnRight;
	private ImageView mImgPhoto;
	private ImageView mImgSex;
	private ImageView mImgVip;
	private TextView mTxtName;
	private TextView mTxtId;
	private TextView mTxtWhere;
	private TextView mTxtAge;
	private TextView mTxtMood;
	private Button mBtnTalk;
	private Button mBtnGift;

	private long mUserId;
	private String mUserName;
	private boolean isFromPrivate;

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper. handleMessage may therefore touch views even when the message is sent from
	 * LoadDataThread. Any message first dismisses the wait dialog if it is showing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			// Message 112 carries an LocalUserInfo in obj. Message 3 only shows a toast. All other
			// codes are ignored.
			switch (msg.what) {

			// 获取到其他用户资料
			case 112:
				LocalUserInfo info = (LocalUserInfo) msg.obj;
				setUserInfo(info);
				break;

			// 网络错误
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Fills every profile view from user and runs on the main thread via mHandler. The avatar
	 * comes from a bundled drawable when one exists for the photo number; otherwise it comes from
	 * a cached or downloaded image.
	 */
	private void setUserInfo(LocalUserInfo user) {

		int photoNum = user.getAusPhotoNumber();
		// 设置头像
		int localPhotoId = _context.getResources().getIdentifier(
				"icon" + user.getAusPhotoNumber(), "drawable",
				_context.getPackageName());

		if (localPhotoId > 0) {
			// 设置系统头像
			mImgPhoto.setImageResource(localPhotoId);
		} else {
			// 设置网络头像
			String imgUrl;
			// Numbers below 32000 share a common face path keyed by number alone. Larger ones are
			// per-user uploads keyed by user id and number, e.g. user 7 with number 40000 gives a
			// file named 7_40000.png.
			if (photoNum < 32000) {
				imgUrl = "http://face.example/client/3.0/face/80/" + photoNum + ".png";
			} else {
				imgUrl = "http://upload.example/upload/uploadimg/" + user.getAiUserId()
						+ "_" + photoNum + ".png";
			}

			if(!StringUtil.isEmpty(imgUrl)){
				
				final ImageView photoView = mImgPhoto;
				// The tag records the URL requested last, so the asynchronous callback below can
				// tell whether its bitmap is still wanted.
				photoView.setTag(imgUrl);
				// The last path segment is used as the cache file name under "photo/". A cache hit
				// is shown at once and skips the download.
				String tempPhotoName = imgUrl.substring(imgUrl.lastIndexOf("/")+1);
				Bitmap tempBitmap = ImageUtil.getBitmap(tempPhotoName, "photo/");
				if(tempBitmap == null){
					ImageUtil.getBitmap(imgUrl, "photo/", new ImageUtil.ImageCallback() {
						
						@Override
						public void imageLoaded(Bitmap imageBitmap, String fileId) {
							// Applies the bitmap only if fileId still matches the view's tag, so
							// an older request finishing late cannot replace a newer avatar.
							if(photoView.getTag().equals(fileId) && imageBitmap != null){
								photoView.setImageBitmap(UtilImage.getRoundedCornerBitmap(imageBitmap, -1));
							}
						}
					});
				}else{
					photoView.setImageBitmap(UtilImage.getRoundedCornerBitmap(tempBitmap, -1));
				}
				
			}

			
		}

		// 设置用户名
		if (!UtilString.isBlank(user.getApszNickName())) {
			// Keeps the fetched nickname so the talk button passes it on. A blank nickname leaves
			// the name from the intent in place.
			mUserName = user.getApszNickName();
			mTxtName.setText(mUserName);
		}
		mTxtId.setText("" + user.getAiUserId());
		// 设置用户性别
		if (!user.isMbSex()) {
			mImgSex.setImageResource(R.drawable.sex_man);
		} else {
			mImgSex.setImageResource(R.drawable.sex_female);
		}
		// 设置用户年龄
		int age = new Date().getYear() + 1900 - user.getMwBirthdayYear();
		mTxtAge.setText("" + age);
		// 设置用户地区
		mTxtWhere.setText(user.getMacProvince() + " " + user.getMacCity());
		// 设置用户心情
		mTxtMood.setText(user.getMacUserEmotion());
		// 设置用户VIP
		UserInfo infoTmp = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+user.getAiUserId());
		if(infoTmp != null){
			int vipLevel = infoTmp.getMiVipLevel();
			Drawable vipDrawable = PhotoAndPeer.getInstance().getVipPho(vipLevel, getResources());
			if(vipDrawable != null){
				mImgVip.setImageDrawable(vipDrawable);
			}
		}
				
		// This decision overrides the drawable set just above. A peer badge wins over a VIP badge,
		// a nonzero VIP level shows the VIP badge, and otherwise the badge view is hidden.
		if (infoTmp != null && infoTmp.isPeer()) {
			mImgVip.setImageDrawable(PhotoAndPeer.getInstance().getPeerPho(infoTmp.getPeerLevel(),getResources()));
			mImgVip.setVisibility(View.VISIBLE);
		} else if(infoTmp != null && infoTmp.getMiVipLevel()!=0){
			mImgVip.setImageDrawable(PhotoAndPeer.getInstance().getVipPho(infoTmp.getMiVipLevel(),getResources()));
			mImgVip.setVisibility(View.VISIBLE);
		}else{//vip为0，不显示vip图标
			mImgVip.setVisibility(View.GONE);
		}
		

		// 关闭等待Diaog
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}

	/**
	 * 接口BaseInterface 方法实现
	 */
	public void clear() {

	}

	/**
	 * 按键事件监听
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed for both its down and up events, but goBack runs only on the down
		// event, so the screen closes once.
		boolean b = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	/**
	 * 界面返回方法--包含回退键返回
	 */
	public void goBack() {
		clear();
		// Both branches finish. Only a screen not opened from private chat reports RESULT_CANCELED
		// to its caller.
		if(isFromPrivate){
			finish();
		}else{
			setResult(RESULT_CANCELED);
			finish();
		}
		
	}

	/**
	 * 接口BaseInterface 方法实现--包含View的初始化，及响应事件设置
	 */
	public void initComponent() {
		// 获取TITLE
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// 设置TITLE
		mTxtTitleBig.setText(R.string.roomuserdata_title);
		// 设置TITLE响应事件
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mImgPhoto = (ImageView) findViewById(R.id.room_userdata_img_photo);
		mImgSex = (ImageView) findViewById(R.id.room_userdata_img_sex);
		mImgVip = (ImageView) findViewById(R.id.room_userdata_img_vip);
		mTxtName = (TextView) findViewById(R.id.room_userdata_txt_name);
		mTxtId = (TextView) findViewById(R.id.room_userdata_txt_id);
		mTxtWhere = (TextView) findViewById(R.id.room_userdata_txt_where);
		mTxtAge = (TextView) findViewById(R.id.room_userdata_txt_age);
		mTxtMood = (TextView) findViewById(R.id.room_userdata_txt_mood);
		mBtnTalk = (Button) findViewById(R.id.room_userdata_btn_talk);
		mBtnTalk.setOnClickListener(this);
		mBtnGift = (Button) findViewById(R.id.room_userdata_btn_gift);
		mBtnGift.setOnClickListener(this);
		// Talking to or sending gifts to oneself is not offered, so both buttons are hidden on
		// one's own profile. This relies on initVars having set mUserId first.
		if (mUserId == AppKernelManager.localUserInfo.getAiUserId()) {
			mBtnTalk.setVisibility(View.GONE);
			mBtnGift.setVisibility(View.GONE);
		}
		mTxtName.setText(mUserName);
	}

	/**
	 * 接口BaseInterface 方法实现
	 */
	public void initVars() {
		_context = RoomUserDataActivity.this;
		// Defaults used when the intent carries no extras: id -1 and an empty name.
		mUserId = -1;
		mUserName = "";
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mUserId = bundle.getLong("id", -1);
			isFromPrivate = bundle.getBoolean("bool",false);
			// Bundle.getString returns null when the key is absent, so mUserName may be null here
			// even though it defaulted to an empty string.
			mUserName = bundle.getString("name");
		}
	}

	/**
	 * 接口BaseInterface 方法实现--加载需要展示的数据
	 */
	public void loadData() {
		// Runs LoadDataThread on a new thread so the fetch does not block the main thread.
		new Thread(new LoadDataThread()).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// Request code 1 is the private chat started from the talk button. When that chat ends
			// with RESULT_OK, this screen closes and passes RESULT_OK on to its own caller.
			case 1:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	/**
	 * View.OnClickListener 接口的方法实现--View的点击响应事件
	 * 
	 * @param view
	 *            当前响应事件的view
	 */
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.frame_title_img_left:
			goBack();
			break;

		case R.id.room_userdata_btn_talk:
			// When this profile was opened from a private chat, finishing returns to that chat
			// instead of opening a second one.
			if(isFromPrivate){
				finish();
			}else{
				Intent intent = new Intent(_context,
						RoomPrivateChatActivity.class);
				// The chat screen receives the id as a string, while the gift list below receives
				// it as a long.
				intent.putExtra("id", "" + mUserId);
				intent.putExtra("name", mUserName);
				startActivityForResult(intent, 1);
			}
			
			break;

		case R.id.room_userdata_btn_gift:
			Intent intent2 = new Intent(_context, RoomGiftListActivity.class);
			intent2.putExtra("id", mUserId);
			startActivity(intent2);
			break;
		}

	}

	/**
	 * 重写Activity Override-Method 方法--Activity的创建与初始化
	 * 
	 * @param savedInstanceState
	 *            Activity的状态
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 布局设置
		setContentView(R.layout.room_userdata);

		// 初始的变量
		initVars();
		// 初始化View，及响应事件
		initComponent();
		// 加载展示数据
		loadData();

	}

	/**
	 * Supplies the profile off the main thread. For one's own id it posts the local user info
	 * straight to mHandler as message 112; for anyone else it hands mHandler and the id to
	 * TaskManager.userGetOtherInfo.
	 */
	private class LoadDataThread implements Runnable {

		public void run() {
			if (mUserId == AppKernelManager.localUserInfo.getAiUserId()) {
				mHandler.obtainMessage(112, AppKernelManager.localUserInfo).sendToTarget();
			} else {
				TaskManager.userGetOtherInfo(mHandler, mUserId);
			}
		}

	}

}
