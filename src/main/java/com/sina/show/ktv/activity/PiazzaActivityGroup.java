/*
 * Hosts the piazza screens as child activities inside one window. Each child is started through
 * the LocalActivityManager under the id "piazzagroup" plus a screen index, and its decor view
 * becomes the group's content. currentIndex records which index is showing, and startIntent can
 * destroy the previous child by that index before updating it. Back presses go to the parent on
 * the main screen and to the showing child otherwise, and activity results go to the showing
 * child.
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

public class PiazzaActivityGroup extends ActivityGroup implements BaseInterface {
	private final static String TAG = PiazzaActivityGroup.class.getSimpleName();
	
	/** Activity所需常量 **/
	private final String STR_PRE = "piazzagroup";
	/** 常量 **/
	public static final int ID_MAIN = 1;
	/**
	 * Screen indices, which are combined with STR_PRE to form child ids, so reusing an index
	 * reuses that id.
	 */
	public static final int ID_HOTROOM = 2;
	public static final int ID_USERCENTER = 3;
	public static final int ID_ACTIVITYCENTER = 4;
	public static final int ID_VALUECENTER = 5;
	public static final int ID_APPLIST = 6;
	public static final int ID_SCANCODE = 7;
	public static final int ID_ACTIVITYCENTERWEB = 8;
	public static final int ID_CHARTS = 9;
	
	
	/** 数据实体 **/
	private int currentIndex;
	/** 常用变量 **/
	private Context _context;
	/**
	 * Set to this instance in initVars; all child switching goes through it.
	 */
	public ActivityGroup _group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVars();
		initComponent();
		loadData();
	}

	// 设置切换动画，从anim资源中定义
	private void setAnimation(Activity act, View view) {
		Animation animationOut = AnimationUtils.loadAnimation(act, R.anim.translucent_exit);
		act.getWindow().getDecorView().startAnimation(animationOut);
		Animation animationIn = AnimationUtils.loadAnimation(act, R.anim.translucent_enter);
		view.startAnimation(animationIn);
	}
	

	// 跳转页面
	public void startIntent(Activity act, Intent intent,int currentIndex,boolean isDestroy) {
		// The new child is started before the old one is destroyed, and the destroy uses
		// this.currentIndex before it is overwritten. Going from 1 to 6 with isDestroy true shows
		// "piazzagroup6", then destroys "piazzagroup1".
		View groupView = _group.getLocalActivityManager().startActivity(STR_PRE + currentIndex, intent).getDecorView();// 设置内容区域为新跳转界面
		_group.setContentView(groupView);// 显示新界面
		// 是否销毁源界面
		if(isDestroy)
			UtilManager.getInstance()._utilPhone.destroy(STR_PRE + this.currentIndex,_group.getLocalActivityManager());
		this.currentIndex = currentIndex;
	}
	
	// 跳转页面并让新界面把结果交回源界面
	public void startIntentForResult(Activity act, Intent intent,int currentIndex) {
		// The "resultCode" extra of 1 marks the child as started for a result; no earlier child is
		// destroyed here.
		intent.putExtra("resultCode", 1);
		View groupView = _group.getLocalActivityManager().startActivity(STR_PRE + currentIndex, intent).getDecorView();// 设置内容区域为新跳转界面
		_group.setContentView(groupView);// 显示新界面
		this.currentIndex = currentIndex;
		// After the switch the current activity is the new child; if it is a
		// PiazzaGroupItemActivity, it is given act, cast to PiazzaGroupItemActivity, as the screen
		// to report back to.
		Activity a = getCurrentActivity();
		LogUtil.log(TAG, a.toString());
		if(a instanceof PiazzaGroupItemActivity){
			((PiazzaGroupItemActivity) a).setmActivityForResult((PiazzaGroupItemActivity) act);
		}
	}

	@Override
	public void initVars() {
		_context = this;
		_group = this;
		// The first child, PiazzaMainActivity, is started under ID_MAIN, so index 1 names the main
		// screen.
		currentIndex = ID_MAIN;
	}

	@Override
	public void initComponent() {
		//通过Intent打开不同的activity
		Intent intent = new Intent(this, PiazzaMainActivity.class);
		View groupView = _group.getLocalActivityManager().startActivity(STR_PRE + currentIndex, intent).getDecorView();// 设置内容区域为新跳转界面
		_group.setContentView(groupView);// 显示新界面

	}

	@Override
	public void loadData() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyAction = event.getAction();
		int keyCode = event.getKeyCode();
		// Only back presses are intercepted. On the main screen the press goes to onKeyDown, which
		// hands it to the parent; elsewhere it goes to the showing child and that child's result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyAction == KeyEvent.ACTION_DOWN) {
			if (currentIndex == ID_MAIN) {
				onKeyDown(event.getKeyCode(), event);
			} else {
				Activity activity = this.getLocalActivityManager().getCurrentActivity();
				return activity.onKeyDown(event.getKeyCode(), event);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The group does not consume back itself; the enclosing activity decides.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			//交给父Activity处理返回键
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("PiazzaActivityGroup onActivityResult");
		// The showing child is cast to PiazzaGroupItemActivity and gets the result unchanged.
		PiazzaGroupItemActivity item = (PiazzaGroupItemActivity) getCurrentActivity();
		item.handlerForResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
