/*
 * Shares text and an image to one social platform chosen by the "id" extra. initVars creates the
 * helper for that platform, and the Facebook helper's UI helper is then sent each lifecycle call
 * and activity result. Pressing send takes the edited text, disables the button and starts the
 * platform login; the login-success callback starts the share, while any login failure, or the
 * share result itself, reaches mHandler as MSG_SHARE. On success the page closes; on failure a
 * toast is shown and the button is enabled again for another try.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.model.GraphUser;
import com.sina.show.ktv.R;
import com.sina.show.util.UtilFacebook;
import com.sina.show.util.UtilTwitter;

/**
 * 分享到 Twitter（id 2）或 Facebook（id 1）：info 为分享文字，object 为图片（PNG 数据）。
 * 点分享先登录该平台，登录成功后发出文字和图片。
 */
public class RoomShareActivity extends BaseActivity implements BaseInterface, View.OnClickListener,
		UtilTwitter.OnTwitterLoginListener, UtilFacebook.OnFacebookLoginListener {

	private static final int TYPE_FACEBOOK = 1;
	private static final int TYPE_TWITTER = 2;
	/** 分享结果：arg1 为 1 成功、0 失败 */
	private static final int MSG_SHARE = 1;

	private Context _context;
	private int mType;
	private String mInfo;
	private byte[] mImg;

	private UtilTwitter mUtilTwitter;
	private UtilFacebook mUtilFacebook;

	private Button mImgLeft;
	private TextView mTxtTitleBig;
	private ImageView mImgShare;
	private EditText mEdtInfo;
	private Button mBtnSend;

	/**
	 * Receives share and login results as MSG_SHARE, so UI changes run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHARE:
				if (msg.arg1 == 1) {
					Toast.makeText(_context, R.string.roomshare_msg_suc, Toast.LENGTH_SHORT).show();
					// A successful share closes the page.
					goBack();
				} else {
					Toast.makeText(_context, R.string.roomshare_msg_fail, Toast.LENGTH_SHORT).show();
					// Re-enabled only on failure, so the user can retry.
					mBtnSend.setEnabled(true);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_share);
		initVars();
		if (mUtilFacebook != null) {
			// Only the Facebook helper needs lifecycle forwarding; it is null when sharing to
			// Twitter.
			mUtilFacebook.mUiHelper.onCreate(savedInstanceState);
		}
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mType = bundle.getInt("id");
			mInfo = bundle.getString("info");
			mImg = bundle.getByteArray("object");
		}
		// Any id other than the Twitter one, including 0 from a missing extra, falls through to
		// Facebook.
		if (mType == TYPE_TWITTER) {
			mUtilTwitter = new UtilTwitter(_context, this);
			mUtilTwitter.setOnTwitterLoginListener(this);
			mUtilTwitter.initTwitter();
		} else {
			// Normalised to the Facebook id so later checks see only the two known values.
			mType = TYPE_FACEBOOK;
			mUtilFacebook = new UtilFacebook(_context, this);
			mUtilFacebook.initFacebook();
			mUtilFacebook.setOnFacebookLoginListener(this);
		}
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mTxtTitleBig.setText(mType == TYPE_TWITTER ? R.string.roommain_str_twitter : R.string.roommain_str_facebook);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mImgShare = (ImageView) findViewById(R.id.room_share_img);
		mEdtInfo = (EditText) findViewById(R.id.room_share_edt_info);
		mBtnSend = (Button) findViewById(R.id.room_share_btn_send);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		mEdtInfo.setText(mInfo);
		if (mImg != null) {
			// The bytes are decoded as a bitmap only when an image was passed; otherwise the
			// layout's image is kept.
			mImgShare.setImageBitmap(BitmapFactory.decodeByteArray(mImg, 0, mImg.length));
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.room_share_btn_send:
			// The text shared is whatever is in the edit box at send time, not the original extra.
			mInfo = mEdtInfo.getText().toString();
			// Disabled so repeated taps cannot start a second login or share before a result
			// arrives.
			mBtnSend.setEnabled(false);
			if (mType == TYPE_TWITTER) {
				mUtilTwitter.loginTwitter();
			} else {
				mUtilFacebook.loginFacebook();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mType == TYPE_TWITTER) {
			if (requestCode == UtilTwitter.REQUEST_CODE) {
				// A result other than OK is passed on as null data.
				mUtilTwitter.loginAfterTwitter(resultCode == RESULT_OK ? data : null);
			}
		} else {
			// Facebook login results go to its UI helper, whatever the request code.
			mUtilFacebook.mUiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUtilFacebook != null) {
			mUtilFacebook.mUiHelper.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mUtilFacebook != null) {
			mUtilFacebook.mUiHelper.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUtilFacebook != null) {
			mUtilFacebook.mUiHelper.onDestroy();
		}
	}

	@Override
	public void onTwitterLoginSuc(String token, String tokenSecret, String userId, String name) {
		// The share runs only after login succeeds, and it reports back through mHandler with
		// MSG_SHARE.
		mUtilTwitter.shareTwitter(mHandler, MSG_SHARE, mInfo, mImg);
	}

	@Override
	public void onTwitterOAuthFail() {
		// Failures post MSG_SHARE with arg1 0, the same path as a failed share.
		mHandler.obtainMessage(MSG_SHARE, 0, 0).sendToTarget();
	}

	@Override
	public void onTwitterLoginFail() {
		mHandler.obtainMessage(MSG_SHARE, 0, 0).sendToTarget();
	}

	@Override
	public void onFacebookLoginSuc(GraphUser user) {
		mUtilFacebook.shareFacebook(mHandler, MSG_SHARE, mInfo, mImg);
	}

	@Override
	public void onFacebookLoginFail() {
		mHandler.obtainMessage(MSG_SHARE, 0, 0).sendToTarget();
	}
}
