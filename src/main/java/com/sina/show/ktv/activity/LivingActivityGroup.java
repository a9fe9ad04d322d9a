/*
 * Hosts child screens inside one window through the LocalActivityManager, each started under the
 * id STR_PRE plus a screen index, with index 1 showing LivingMainActivity2 at start. startIntent
 * and startIntentForResult swap the content view to a new child and record its index in
 * currentIndex, which decides where keys go. Touch events and activity results are passed to the
 * current child, and back on the main screen goes up to this group's parent.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sina.show.ktv.R;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.LogUtil;

/**
 * 
 * 类描述：ActivityGroup
 * 功能详细描述：承载一组 Activity 的容器
 */
public class LivingActivityGroup extends ActivityGroup {
	private static final String TAG = LivingActivityGroup.class.getSimpleName();

	/**
	 * Child ids are this prefix plus the index; for example, index 2 gives "livinggroup2".
	 */
	private final String STR_PRE =
			"livinggroup";
	private Context _context;
	public ActivityGroup _group;
	/**
	 * Index of the child now shown; set in initVars and by both start methods.
	 */
	private int currentIndex;
	public final static int ID_LIVINGMAIN = 1;
	public final static int ID_LIVINGROOM_LIST = 2;

	private void setAnimation(Activity activity, View decorView) {
		// 屏幕窗口窗体的动画 效果
		Animation windowEffect = AnimationUtils.loadAnimation(activity, R.anim.translucent_exit);

		activity.getWindow().getDecorView().startAnimation(windowEffect);

		// 设置Activity窗口内部的内容 动画效果
		Animation viewEffect = AnimationUtils.loadAnimation(activity, R.anim.translucent_enter);
		decorView.startAnimation(viewEffect);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // On the main screen, back is passed up through onKeyDown on key down and consumed on key
	    // up; on other screens every key event goes to the current child's onKeyDown.
	    if (currentIndex == ID_LIVINGMAIN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onKeyDown(event.getKeyCode(), event);
            }
            return true;
        } 
	    return getCurrentActivity().onKeyDown(event.getKeyCode(), event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		System.out.println("activityGroup dispatch touch event");
		Activity activity = getCurrentActivity();
		if (activity != null) {
			return activity.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void initComponent() {
		Intent intent = new Intent(this, LivingMainActivity2.class);
		// Needs initVars first, since _group and currentIndex must be set.
		View decorView = _group.getLocalActivityManager()
				.startActivity(STR_PRE + currentIndex, intent).getDecorView();
		_group.setContentView(decorView);
	}

	public void initVars() {
		_context = this;
		_group = this;
		currentIndex = ID_LIVINGMAIN;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("LivingActivityGroup onActivityResult");
		// The current child must be a LivingGroupItemActivity to take the forwarded result.
		Activity activity = getCurrentActivity();
		((LivingGroupItemActivity) activity).handlerForResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "======LivingActivityGroup onCreate=============");
		initVars();
		initComponent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "======LivingActivityGroup onDestroy=============");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back goes to the parent activity, so this group must be hosted by one.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "======LivingActivityGroup onPause=============");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG, "======LivingActivityGroup onResume=============");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log(TAG, "======LivingActivityGroup onStop=============");
	}
	
	public void startIntent(Activity activity, Intent intent, int index, boolean isFinish) {
		View decorView =
				_group.getLocalActivityManager().startActivity(STR_PRE + index, intent).getDecorView();
		_group.setContentView(decorView);
		// Focus moves to the new view so key events reach it.
		decorView.setFocusable(true);
		decorView.requestFocusFromTouch();
		decorView.requestFocus();
		// Destroys the previous child's id, computed before currentIndex is updated below.
		if (isFinish) {
			UtilManager.getInstance()._utilPhone.destroy(STR_PRE + currentIndex, _group.getLocalActivityManager());
		}
		currentIndex = index;
	}

	public void startIntentForResult(Activity activity, Intent intent, int index) {
		// Marks the intent with resultCode 1 and, after switching, links the new child to the
		// caller through setmActivityForResult; the caller must be a LivingGroupItemActivity.
		intent.putExtra("resultCode", 1);
		View decorView =
				_group.getLocalActivityManager().startActivity(STR_PRE + index, intent).getDecorView();
		_group.setContentView(decorView);
		currentIndex = index;
		Activity activityC = getCurrentActivity();
		LogUtil.log(TAG, activityC.toString());
		if(activityC instanceof LivingGroupItemActivity){
			((LivingGroupItemActivity) activityC).setmActivityForResult((LivingGroupItemActivity) activity);
		}
	}
}
