/*
 * Settings page for the unread-message alert, opening video on room entry and sound, with each
 * check box writing its preference through SharedPreferencesUtil as soon as it changes.
 */
package com.sina.show.ktv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sina.show.ktv.R;
import com.sina.show.utils.Constant;
import com.sina.show.utils.SharedPreferencesUtil;

/**
 * 设置：未读消息提醒、进房间时打开视频、声音（与房间内的设置同一份）
 */
public class OutMoreSetting extends OutPageActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cb_a1, cb_b1, cb_b2;
	private SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_tab_more_setting);
		// The same stored preferences are read and written here, so changes apply to the in-room
		// settings as well.
		spUtil = new SharedPreferencesUtil(this);

		initTitle("设置");

		cb_a1 = (CheckBox) findViewById(R.id.room_tab_main_setting_cb_a1);
		cb_b1 = (CheckBox) findViewById(R.id.room_tab_main_setting_cb_b1);
		cb_b2 = (CheckBox) findViewById(R.id.room_tab_main_setting_cb_b2);
		// 游客没有未读消息提醒
		if (!Constant.isGuest) {
			// Both rows are hidden by the layout and shown only for logged-in users.
			findViewById(R.id.room_tab_main_setting_logout1).setVisibility(View.VISIBLE);
			findViewById(R.id.room_tab_main_setting_logout2).setVisibility(View.VISIBLE);
		}
		// Boxes are set before the listeners are attached, so loading the current values does not
		// write them straight back.
		cb_a1.setChecked(spUtil.isNoReadMsgWarn());
		cb_b1.setChecked(spUtil.isVideo());
		cb_b2.setChecked(spUtil.isAudio());
		cb_a1.setOnCheckedChangeListener(this);
		cb_b1.setOnCheckedChangeListener(this);
		cb_b2.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.room_tab_main_setting_cb_a1:
			// Each change is written at once; there is no separate save step.
			spUtil.setNoReadMsgWarn(isChecked);
			break;
		case R.id.room_tab_main_setting_cb_b1:
			spUtil.setVideo(isChecked);
			break;
		case R.id.room_tab_main_setting_cb_b2:
			spUtil.setAudio(isChecked);
			break;
		}
	}
}
