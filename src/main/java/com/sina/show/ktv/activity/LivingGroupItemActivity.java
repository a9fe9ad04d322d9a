/*
 * Base activity for screens hosted inside a LivingActivityGroup, where navigation is passed to the
 * parent group rather than to the system. Every navigation method does nothing unless the parent
 * is a LivingActivityGroup. startIntent and startIntentForResult also require the intent's
 * explicit target class to be a LivingGroupItemActivity subclass. goBackForResult first delivers
 * the intent to the activity stored through setmActivityForResult, then navigates. The lifecycle
 * hooks are empty here.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.content.Intent;

import com.sina.show.service.UserBehaviorService;

public class LivingGroupItemActivity extends BaseActivity {

	/**
	 * Receiver of the result in goBackForResult; while it is null, no result callback is made.
	 */
	private LivingGroupItemActivity mActivityForResult;

	@Override
	public void initVars() {

	}

	@Override
	public void initComponent() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
	}

	/**
	 * The isTabNeedShow argument is not used: the group is always called with true.
	 */
	public void goBack(Intent intent, int addedStackSize,
			boolean isTabNeedShow) {
		if (getParent() instanceof LivingActivityGroup) {
			((LivingActivityGroup) getParent()).startIntent(this, intent,
					addedStackSize, true);
		}
	}

	public void goBackForResult(Intent intent, int addedStackSize,
			boolean isTabNeedShow) {
		if (getParent() instanceof LivingActivityGroup) {
			// The result goes to the stored activity before the group navigates, with request code
			// 1 and RESULT_OK.
			LivingGroupItemActivity activity = getmActivityForResult();
			if (activity != null) {
				activity.handlerForResult(1,
						Activity.RESULT_OK, intent);
			}
			((LivingActivityGroup) getParent()).startIntent(this, intent,
					addedStackSize, isTabNeedShow);
		}
	}

	/**
	 * Empty hook; only a subclass override gives goBackForResult any effect.
	 */
	public void handlerForResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 退出所在的房间（可在工作线程中调用）
	 */
	public void logoutRoom() {
		UserBehaviorService.logoutRoom();
	}

	public void startIntentForResult(Intent intent, int requestCode) {
		// Any failed check (no component, class not loadable, wrong type, wrong parent) drops the
		// request without notice.
		if (getTargetClass(intent) != null
				&& LivingGroupItemActivity.class
						.isAssignableFrom(getTargetClass(intent))
				&& getParent() instanceof LivingActivityGroup) {
			((LivingActivityGroup) getParent()).startIntentForResult(this,
					intent, requestCode);
		}
	}

	public void startIntent(Intent intent, int addedStackSize,
			boolean isTabNeedShow) {
		if (getTargetClass(intent) != null
				&& LivingGroupItemActivity.class
						.isAssignableFrom(getTargetClass(intent))
				&& getParent() instanceof LivingActivityGroup) {
			((LivingActivityGroup) getParent()).startIntent(this, intent,
					addedStackSize, isTabNeedShow);
		}

	}

	/**
	 * Resolves the explicit component's class name with Class.forName. Returns null when the
	 * intent has no component, or when the class cannot be loaded (the stack trace is printed).
	 * The intent must be non-null.
	 */
	private Class getTargetClass(Intent intent) {
		Class cls = null;
		try {
			if (intent.getComponent() != null) {
				cls = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}

	public LivingGroupItemActivity getmActivityForResult() {
		return mActivityForResult;
	}

	public void setmActivityForResult(
			LivingGroupItemActivity mActivityForResult) {
		this.mActivityForResult = mActivityForResult;
	}

}
