/*
 * Shows the room chat screen and a loudspeaker screen as two tabs of one TabHost, switched by two
 * custom buttons because the tab indicators are left empty. onCreate wires the buttons, and the
 * tabs are built on the first onResume. Each button changes tab only when it is not already
 * current, then moves the highlight background onto itself.
 */
package com.sina.show.ktv.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.sina.show.ktv.R;

@SuppressWarnings("deprecation")
public class RoomMsgTabActivity extends TabActivity implements View.OnClickListener {

	private TabHost mTabHost;

	private Context _context;

	private Button btn_msg;
	private Button btn_loudspeaker;

	private String _loudspeakerTag = "tab loudspeaker";


	private void initTabHost() {
		mTabHost = getTabHost();
		// The order of these addTab calls sets the indices, 0 for chat and 1 for loudspeaker, that
		// onClick compares against.
		mTabHost.addTab(mTabHost.newTabSpec("tab msg").setIndicator("").setContent( new Intent(this, RoomMsgActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(_loudspeakerTag).setIndicator("").setContent( new Intent(this, RoomLoudspeakerActivity.class)));
		mTabHost.setCurrentTab(0);
	}
	
	private void initTabWidget() {
		btn_msg = (Button) findViewById(R.id.room_msg_tab_btn_msg);
		btn_loudspeaker = (Button) findViewById(R.id.room_msg_tab_btn_loudspeaker);
		btn_msg.setOnClickListener(this);
		btn_loudspeaker.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_msg_tab_btn_msg:
			if (mTabHost.getCurrentTab() != 0) {
				mTabHost.setCurrentTab(0);
				btn_loudspeaker.setBackgroundColor(Color.TRANSPARENT);
				btn_msg.setBackgroundResource(R.drawable.roomlist_click);
			}
			break;

		case R.id.room_msg_tab_btn_loudspeaker:
			if (mTabHost.getCurrentTab() != 1) {
				mTabHost.setCurrentTab(1);
				btn_msg.setBackgroundColor(Color.TRANSPARENT);
				btn_loudspeaker.setBackgroundResource(R.drawable.roomlist_click);
			}
			break;

		default:
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_msg_tab);
		_context = this;
		initTabWidget();
	}


	/**
	 * Returns false without calling super, so no default key handling runs here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Builds the tabs once; later resumes keep the same TabHost and its current tab.
		if (mTabHost == null) {
			initTabHost();
		}
	}



}
