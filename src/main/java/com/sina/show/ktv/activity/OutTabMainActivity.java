/*
 * Main screen after login, with a room list tab and a more tab; it first runs the post-login
 * setup, then starts an update check whose result the about page reads later.
 */
package com.sina.show.ktv.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.sina.show.bin.UpdateBin;
import com.sina.show.service.AppSplashService;

/**
 * 登录后的主界面：房间列表与更多两个tab
 */
@SuppressWarnings("deprecation")
public class OutTabMainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 大厅登录成功后的设置，同新一代：初始化房间内核（进房间前必须完成）、连接异地登录的推送、载入词表
		AppSplashService.initLoginSuc(this);
		// 检查更新，关于页读结果
		new Thread() {
			public void run() {
				// The update check runs on its own thread, and nothing here waits for it.
				new UpdateBin().checkUpdate(OutTabMainActivity.this);
			}
		}.start();

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab roomlist").setIndicator("房间")
				.setContent(new Intent(this, OutRoomListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab more").setIndicator("更多")
				.setContent(new Intent(this, OutMoreActivity.class)));
	}
}
