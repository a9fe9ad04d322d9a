/*
 * Settings page for alerts on mobile networks, covering voice, messages and video. Check boxes are
 * filled from the stored preferences when the page opens; onStop writes each box back both to the
 * preferences and to the matching Constant flag, so the choice takes effect at once without
 * reading the preferences again. Back and the title button both return to the main settings page
 * of the same activity group.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

/**
 * 更多--3G使用设置：移动网络下的语音、消息、视频提醒，离开页面时保存
 */
public class MoreSetting3GActivity extends MoreSettingGroupItemActivity implements
		BaseInterface, View.OnClickListener {

	private Context _context;

	private TextView mTxtTitleBig;
	private Button mImgLeft;

	private CheckBox mCbxVoice;
	private CheckBox mCbxMsg;
	private CheckBox mCbxVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_setting_3g);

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

		mTxtTitleBig.setText(R.string.moresetting3g_title);

		mImgLeft.setOnClickListener(MoreSetting3GActivity.this);
		mImgLeft.setVisibility(View.VISIBLE);

		mCbxVoice = (CheckBox) findViewById(R.id.more_setting_3g_cbx_voice);
		mCbxMsg = (CheckBox) findViewById(R.id.more_setting_3g_cbx_msg);
		mCbxVideo = (CheckBox) findViewById(R.id.more_setting_3g_cbx_video);
	}

	@Override
	public void loadData() {
		// Each box mirrors its stored value; nothing is saved until onStop.
		mCbxVoice.setChecked(UtilManager.getInstance()._utilSharedP.is3G_VOICE());
		mCbxMsg.setChecked(UtilManager.getInstance()._utilSharedP.is3G_MSG());
		mCbxVideo.setChecked(UtilManager.getInstance()._utilSharedP.is3G_VIDEO());
	}

	/**
	 * 保存设置，Constant 中的开关随之改变
	 */
	@Override
	protected void onStop() {
		// Saving in onStop covers every way of leaving the page, including goBack, which replaces
		// this page in the group.
		super.onStop();

		UtilManager.getInstance()._utilSharedP.set3G_VOICE(mCbxVoice.isChecked());
		// The Constant flags are updated together with the stored values so code reading the flags
		// sees the new setting immediately.
		Constant.isVoiceAlert = mCbxVoice.isChecked();
		UtilManager.getInstance()._utilSharedP.set3G_MSG(mCbxMsg.isChecked());
		Constant.isMsgAlert = mCbxMsg.isChecked();
		UtilManager.getInstance()._utilSharedP.set3G_VIDEO(mCbxVideo.isChecked());
		Constant.isVideoAlert = mCbxVideo.isChecked();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		// Keys other than back are passed to the parent group rather than handled here.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}

	/**
	 * Nothing to release; kept for the BaseInterface contract that goBack follows.
	 */
	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		clear();
		// Replaces this page with the main settings page in the same group.
		startIntent(new Intent(_context, MoreSettingActivity.class),
				MoreSettingActivityGroup.ID_MORESETTING, true);
	}
}
