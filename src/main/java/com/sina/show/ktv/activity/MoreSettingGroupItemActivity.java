/*
 * Base class for pages hosted in a MoreSettingActivityGroup. Its navigation methods hand the
 * intent to the parent group instead of starting activities directly. startIntent and
 * startIntentForResult forward only when the intent names a class that extends this one and the
 * parent is such a group; otherwise nothing happens. For results, the waiting page is stored with
 * setmActivityForResult, and goBackForResult calls its handlerForResult before navigating. The
 * lifecycle hooks are empty defaults that subclasses override.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * ⽤用户中⼼心下的界⾯面基类
 */
public class MoreSettingGroupItemActivity extends BaseActivity {

	/**
	 * 获取intent的目标类
	 * 
	 * @return 目标类，无法获取时为null
	 */
	private Class getTargetClass(Intent intent) {
		// Returns null when the intent has no component, or when the named class cannot be loaded,
		// in which case the stack trace is printed.
		Class targetClass = null;
		try {
			if (intent.getComponent() != null) {
				targetClass = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return targetClass;
	}

	@Override
	public void clear() {

	}

	@Override
	public void initComponent() {

	}

	@Override
	public void initVars() {

	}

	@Override
	public void loadData() {

	}

	/**
	 * 返回键逻辑处理
	 */
	@Override
	public void goBack() {

	}

	/**
	 * 跳转到指定界⾯面 当⽬目标Activity为MoreSettingGroupItemActivity的子类时，调⽤用该接⼜口
	 * 
	 * @param intent
	 *            ⽬目标intent
	 * @param activitiyIndex
	 *            回退时需要显⽰示的Activity索引
	 * @param clearTop
	 *            返回后清除当前⻚页⾯面
	 */
	public void startIntent(Intent intent, int activitiyIndex, boolean clearTop) {
		// Example: new Intent(ctx, X.class), where X extends this class and the parent is the
		// group, is forwarded. If any of the three checks fails, the call does nothing, with no
		// error and no fallback.
		if ( getTargetClass(intent) != null && MoreSettingGroupItemActivity.class.isAssignableFrom(getTargetClass(intent)) && getParent() instanceof MoreSettingActivityGroup) {
			((MoreSettingActivityGroup) getParent()).startIntent(this, intent, activitiyIndex, clearTop);
		}
			
	}

	/**
	 * 跳转到指定界⾯面
	 * 
	 * @param intent
	 *            ⽬目标intent
	 * @param activitiyIndex
	 *            回退时需要显⽰示的Activity索引
	 * @param clearTop
	 *            未使用，总是清除当前页面
	 */
	public void goBack(Intent intent, int activitiyIndex, boolean clearTop) {
		// The clearTop argument is ignored and true is always passed to the group.
		if (getParent() instanceof MoreSettingActivityGroup) {
			((MoreSettingActivityGroup) getParent()).startIntent(this, intent, activitiyIndex,
					true);
		}
	}

	/**
	 * The page whose handlerForResult receives the intent in goBackForResult. While this is null,
	 * no callback is made.
	 */
	private MoreSettingGroupItemActivity mActivityForResult;

	public MoreSettingGroupItemActivity getmActivityForResult() {
		return mActivityForResult;
	}

	public void setmActivityForResult(MoreSettingGroupItemActivity mActivityForResult) {
		this.mActivityForResult = mActivityForResult;
	}

	/*
	 * 需要传回结果时手动调用该方法，实现数据回调
	 */
	public void handlerForResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 跳转到指定界⾯面，并把intent作为结果回传给等待结果的界面
	 * 
	 * @param intent
	 *            ⽬目标intent
	 * @param requestCode
	 *            回退时需要显示的Activity索引
	 * @param clearTop
	 *            返回后清除当前页面
	 */
	public void goBackForResult(Intent intent, int requestCode, boolean clearTop) {

		if (getParent() instanceof MoreSettingActivityGroup) {
			MoreSettingGroupItemActivity mActivity = getmActivityForResult();
			if (mActivity != null) {
				// The callback always uses request code 1 and RESULT_OK, whatever requestCode was
				// passed in. It runs before the group switches pages.
				mActivity.handlerForResult(1, Activity.RESULT_OK, intent);
			}
			((MoreSettingActivityGroup) getParent()).startIntent(this, intent, requestCode, clearTop);
		}

	}

	/**
	 * 跳转到指定界⾯面并接受返回值 当⽬目标Activity为MoreSettingGroupItemActivity的子类时，调⽤用该接⼜口
	 * 
	 * @param intent
	 *            ⽬目标intent
	 * @param requestCode
	 *            请求码
	 */
	public void startIntentForResult(Intent intent, int requestCode) {
		// Uses the same target-class and parent checks as startIntent and likewise does nothing
		// when they fail.
		if ( getTargetClass(intent) != null && MoreSettingGroupItemActivity.class.isAssignableFrom(getTargetClass(intent)) && getParent() instanceof MoreSettingActivityGroup)
			((MoreSettingActivityGroup) getParent()).startIntentForResult(this, intent,
					requestCode);
	}

}
