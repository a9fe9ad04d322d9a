/*
 * Shows four alert toggles whose starting state comes from the static flags in Constant. Nothing
 * is applied when a box is clicked: onStop writes every box back into both the shared preferences
 * and Constant. The unread-message reminder is saved only for non-guests. Back, whether from the
 * title's left button or the back key, returns to the main settings page through goBack.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

/**
 * 更多--提醒管理
 */
public class MoreSettingAlertManagerActivity extends
		MoreSettingGroupItemActivity implements BaseInterface,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = LivingLoginActivity.class.getSimpleName();

	private Context _context;
	private ProgressDialog _dialog;

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private Button mImgLeft;
	private Button mBtnRight;

	private CheckBox mCbxLogout;
	private CheckBox mCbxVoice;
	private CheckBox mCbxMsg;
	private CheckBox mCbxVideo;

	/**
	 * Handles only message 3; any message first closes _dialog if it is showing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			switch (msg.what) {
			case 3:// 網絡連接失敗
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_setting_alertmanager);

		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.moresettingalertmanager_title);

		mImgLeft.setOnClickListener(MoreSettingAlertManagerActivity.this);
		// Apart from the back key, the left title button is the only way back.
		mImgLeft.setVisibility(View.VISIBLE);

		mCbxVoice = (CheckBox) findViewById(R.id.more_setting_alertmanager_cbx_voice);
		mCbxMsg = (CheckBox) findViewById(R.id.more_setting_alertmanager_cbx_msg);
		mCbxVideo = (CheckBox) findViewById(R.id.more_setting_alertmanager_cbx_video);
		mCbxLogout = (CheckBox) findViewById(R.id.more_setting_alertmanager_cbx_logout);

		mCbxVoice.setOnCheckedChangeListener(MoreSettingAlertManagerActivity.this);
		mCbxMsg.setOnCheckedChangeListener(MoreSettingAlertManagerActivity.this);
		mCbxVideo.setOnCheckedChangeListener(MoreSettingAlertManagerActivity.this);
		mCbxLogout
				.setOnCheckedChangeListener(MoreSettingAlertManagerActivity.this);

		// Seeds the boxes from the in-memory flags, not from preferences.
		if (Constant.isRemindMsgNoRead) {
			mCbxLogout.setChecked(true);
		} else {
			mCbxLogout.setChecked(false);
		}

		if (Constant.isVoiceAlert) {
			mCbxVoice.setChecked(true);
		} else {
			mCbxVoice.setChecked(false);
		}

		if (Constant.isMsgAlert) {
			mCbxMsg.setChecked(true);
		} else {
			mCbxMsg.setChecked(false);
		}

		if (Constant.isVideoAlert) {
			mCbxVideo.setChecked(true);
		} else {
			mCbxVideo.setChecked(false);
		}

	}

	@Override
	public void loadData() {
	}

	@Override
	protected void onStop() {
		super.onStop();

		// For guests the stored unread-message reminder is left untouched, even if the box was
		// changed.
		if (!Constant.isGuest) {
			if (mCbxLogout.isChecked()) {
				UtilManager.getInstance()._utilSharedP.setNoReadMsgWarn(true);
				Constant.isRemindMsgNoRead = true;
			} else {
				UtilManager.getInstance()._utilSharedP.setNoReadMsgWarn(false);
				Constant.isRemindMsgNoRead = false;
			}
		}

		// Each box updates the preferences for later launches and the Constant flag for the
		// running app.
		if (mCbxVoice.isChecked()) {
			UtilManager.getInstance()._utilSharedP.set3G_VOICE(true);
			Constant.isVoiceAlert = true;
		} else {
			UtilManager.getInstance()._utilSharedP.set3G_VOICE(false);
			Constant.isVoiceAlert = false;
		}

		if (mCbxMsg.isChecked()) {
			UtilManager.getInstance()._utilSharedP.set3G_MSG(true);
			Constant.isMsgAlert = true;
		} else {
			UtilManager.getInstance()._utilSharedP.set3G_MSG(false);
			Constant.isMsgAlert = false;
		}

		if (mCbxVideo.isChecked()) {
			UtilManager.getInstance()._utilSharedP.set3G_VIDEO(true);
			Constant.isVideoAlert = true;
		} else {
			UtilManager.getInstance()._utilSharedP.set3G_VIDEO(false);
			Constant.isVideoAlert = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		// A back press returns to the main page; any other key, including the back release, goes
		// to the group's onKeyDown, which passes non-press events to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		} else {
			result = getParent().onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		clear();
		// isDestroy true makes the group run destroy on this page's id, mysetting5, after
		// switching to mysetting1.
		startIntent(new Intent(_context, MoreSettingActivity.class),
				MoreSettingActivityGroup.ID_MORESETTING, true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
