/*
 * Entry screen of the app, hosting the living, piazza and more pages as tabs, each backed by an
 * activity group. onCreate initialises the app and image loader, queues the start-up tasks, then
 * builds the tabs and listens for a user-change broadcast that switches back to the living tab.
 * The back key, passed up from each group's first page, asks for confirmation; on yes, the living
 * group's main page is looked up so it can shut down its own work, or this activity exits by
 * itself if that page is not present.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.show.ktv.R;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.service.AppSplashService;
import com.sina.show.service.UserBehaviorService;
import com.sina.show.utils.LogUtil;

/**
 * 程序的入口：直播、广场、更多三个标签页，各为一个 ActivityGroup。
 * 启动时初始化应用并排入首次运行的任务；切换用户后回到直播页；返回键确认后退出。
 */
public class MainTabActivity extends TabActivity {
	private static final String TAG = MainTabActivity.class.getSimpleName();
	/**
	 * Action of the user-change broadcast; public so other pages can send it, and the receiver
	 * below is registered for it.
	 */
	public static final String BROADCAST_CHANGEUSER = "com.activity.maintabactivity.changeuser";
	private static final String TAB_LIVING = "living";
	private static final String TAB_PIAZZA = "piazza";
	private static final String TAB_MORE = "more";

	private TabHost mTabHost;
	private ChangeUserReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "======MainTabActivity onCreate=============");
		AppSplashService.initApp(this);
		// The image loader is a process-wide singleton, so it is initialised only if a previous
		// launch has not already done so.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// These start-up tasks are queued with no handler, so nothing here waits for or reads
		// their results.
		TaskManager.parseMarketTask(null);
		TaskManager.firstInstallTask(null);
		TaskManager.checkUpdateTask(null);
		TaskManager.loadDatasheet(null);

		setContentView(R.layout.main_tab);
		mTabHost = getTabHost();
		// Tabs appear in the order added; the tag strings are also the keys used to find each
		// group's activity later.
		addTab(TAB_LIVING, R.string.tab_living, LivingActivityGroup.class);
		addTab(TAB_PIAZZA, R.string.piazzamain_title, PiazzaActivityGroup.class);
		addTab(TAB_MORE, R.string.moresetting_title, MoreSettingActivityGroup.class);

		mReceiver = new ChangeUserReceiver();
		// 只收本程序的广播
		registerReceiver(mReceiver, new IntentFilter(BROADCAST_CHANGEUSER), Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Each tab's content is an Intent for its activity group, shown with the given title string as
	 * the indicator.
	 */
	private void addTab(String tag, int title, Class<? extends ActivityGroup> group) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(getString(title)).setContent(new Intent(this, group)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreate.
		unregisterReceiver(mReceiver);
	}

	/**
	 * 各组的首页把返回键交到这里：确认后由直播页停掉它的服务，再 cancle()
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			new AlertDialog.Builder(this).setMessage(R.string.tab_str_exit)
					.setNegativeButton(R.string.base_logout_cancle, null)
					.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The local activity manager keys tab activities by tab tag, so
							// TAB_LIVING finds the living group.
							ActivityGroup living = (ActivityGroup) getLocalActivityManager().getActivity(TAB_LIVING);
							// Pages inside the living group are stored under "livinggroup" plus
							// their id, so this finds the lobby page if it was started.
							Activity main = living.getLocalActivityManager().getActivity("livinggroup" + LivingActivityGroup.ID_LIVINGMAIN);
							// A null result also fails instanceof, so the fallback exit runs when
							// the lobby page was never started.
							if (main instanceof LivingMainActivity2) {
								((LivingMainActivity2) main).cancle();
							} else {
								cancle();
							}
						}
					}).show();
			// Back is consumed here; the dialog decides what happens next.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出大厅并关闭程序
	 */
	public void cancle() {
		// The hall logout runs on its own thread so the network call stays off the UI thread.
		new Thread() {
			public void run() {
				UserBehaviorService.logoutHall(MainTabActivity.this, true);
			}
		}.start();
		// finish does not wait for the logout thread to complete.
		finish();
	}

	/**
	 * 切换了用户（或改了资料）：回到直播页，由它显示新的用户
	 */
	private class ChangeUserReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.log(TAG, intent.getAction());
			// Only the tab changes; reloading the user is left to the living page.
			mTabHost.setCurrentTabByTag(TAB_LIVING);
		}
	}
}
