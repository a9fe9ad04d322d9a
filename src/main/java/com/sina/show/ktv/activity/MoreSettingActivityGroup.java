/*
 * Hosts the settings pages as children of one ActivityGroup and shows one child's window at a time
 * as its content. Each child runs in the LocalActivityManager under the id "mysetting" plus a page
 * constant, and currentIndex tracks which page is shown. Children switch pages through startIntent
 * or startIntentForResult. Activity results and back-key presses are routed to the current child,
 * except a back press on the main page, which goes to the enclosing activity.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sina.show.ktv.R;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.LogUtil;

/**
 * 更多--设置
 */
public class MoreSettingActivityGroup extends ActivityGroup implements
		BaseInterface {
	private static final String TAG = MoreSettingActivityGroup.class
			.getSimpleName();

	private Context _context;
	/**
	 * Set to this activity in initVars; every child-management call goes through it.
	 */
	public ActivityGroup _group;

	/**
	 * 位置标识，存储Intent
	 */
	private final String STR_PRE = "mysetting";

	/**
	 * Page constant of the child now shown; it starts at ID_MORESETTING and decides how
	 * dispatchKeyEvent routes the back key.
	 */
	private int currentIndex;
	public final static int ID_MORESETTING = 1;// 更多--设置
	public final static int ID_MYDATA = 2;// 我的资料
	public final static int ID_MYWALLET = 3;// 我的钱包
	public final static int ID_USERMANAGER = 4;// 用户管理
	public final static int ID_ALERTMANAGER = 5;// 提醒管理
	public final static int ID_3G = 6;// 3G使用设置
	public final static int ID_FEEDBACK = 7;// 意见反馈
	public final static int ID_ABOUTUS = 8;// 关于我们
	public final static int ID_MYDATAUPDATE = 9;

	/* 页面切换动画 */
	private void setAnimation(Activity activity, View view) {
		// Plays the exit animation on the given activity's whole window and the enter animation on
		// the incoming view.
		Animation outAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.translucent_exit);
		activity.getWindow().getDecorView().startAnimation(outAnimation);
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.translucent_enter);
		view.startAnimation(anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG,
				"======MoreSettingActivityGroup onCreate=============");
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		_group = this;

		currentIndex = ID_MORESETTING;
	}

	@Override
	public void initComponent() {

		Intent intent = new Intent(MoreSettingActivityGroup.this,
				MoreSettingActivity.class);

		// Starts the main settings page as child mysetting1 and shows its window as this group's
		// content.
		View subActivity = _group
				.getLocalActivityManager()
				.startActivity(STR_PRE + currentIndex, intent).getDecorView();

		_group.setContentView(subActivity);

	}

	@Override
	public void loadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG,
				"======MoreSettingActivityGroup onResume=============");
	}

	@Override
	protected void onPause() {
		super.onPause();

		LogUtil.log(TAG,
				"======MoreSettingActivityGroup onPause=============");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log(TAG,
				"======MoreSettingActivityGroup onStop=============");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG,
				"======MoreSettingActivityGroup onDestroy=============");
	}

	public void startIntent(Activity activity, Intent intent, int index,
			boolean isDestroy) {

		// For example, index 5 runs child mysetting5 and makes its window the content.
		View subActivity = _group
				.getLocalActivityManager()
				.startActivity(STR_PRE + index, intent).getDecorView();

		_group.setContentView(subActivity);

		// Destroys the page being left, using currentIndex before it is overwritten below; going
		// from 5 back to 1 passes mysetting5.
		if (isDestroy) {
			UtilManager.getInstance()._utilPhone.destroy(STR_PRE
					+ currentIndex, _group.getLocalActivityManager());
		}

		currentIndex = index;
	}

	public void startIntentForResult(Activity activity, Intent intent, int index) {

		// The "resultCode" extra of 1 is put on the intent for the started page to read.
		intent.putExtra("resultCode", 1);
		View subActivity = _group
				.getLocalActivityManager()
				.startActivity(STR_PRE + index, intent).getDecorView();

		_group.setContentView(subActivity);

		currentIndex = index;

		// The current activity is now the page just started, and it is given the caller so it can
		// report back; activity must be a MoreSettingGroupItemActivity or the cast fails. The
		// previous page is not destroyed here.
		Activity currentActivity = getCurrentActivity();
		LogUtil.log(TAG, currentActivity.toString());
		if (currentActivity instanceof MoreSettingGroupItemActivity) {
			((MoreSettingGroupItemActivity) currentActivity)
					.setmActivityForResult((MoreSettingGroupItemActivity) activity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The current child must be a MoreSettingGroupItemActivity, because the result is handed
		// to its handlerForResult.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("MoreSettingActivityGroup onActivityResult");
		((MoreSettingGroupItemActivity) getCurrentActivity()).handlerForResult(
				requestCode, resultCode, data);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
	}

	/**
	 * 在当前的Activity拦截BACK按钮事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// 多tab界面，back键调用当前的activity方法。
		boolean ret = true;
		// On the main page a back press goes to this group's onKeyDown; on any other page every
		// back event, press or release, goes to the current child.
		if ((currentIndex == ID_MORESETTING
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK && event
				.getAction() == KeyEvent.ACTION_DOWN)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				ret = onKeyDown(event.getKeyCode(), event);
			}
		}

		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ret = getCurrentActivity().onKeyDown(event.getKeyCode(), event);
			return ret;
		}

		else {
			// All other keys follow normal dispatch.
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Forwards back to the enclosing activity, which owns this group; opened on its own
			// (from the Me page), the group closes.
			if (getParent() == null) {
				finish();
				return true;
			}
			return getParent().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
