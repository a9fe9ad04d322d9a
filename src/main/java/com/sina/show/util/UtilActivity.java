/*
 * Keeps a static stack of open activities so that clearActivtyStack can finish all of them at
 * once. Callers push an activity when it opens and remove it when it closes. Because
 * clearActivtyStack empties the stack before finishing anything, removals that arrive during the
 * finish find nothing to remove.
 */
package com.sina.show.util;

import android.app.Activity;

import com.sina.show.utils.LogUtil;

import java.util.Stack;

/**
 * 打开着的界面，退出时一起关闭
 */
public class UtilActivity {

	private static final String TAG = UtilActivity.class.getSimpleName();

	private static Stack<Activity> activityStack = new Stack<Activity>();

	public static void pushActivityToStack(Activity activity) {
		activityStack.push(activity);
		LogUtil.log(TAG, "当前窗口增加：" + activity.getClass().getName());
	}

	public static void removeActivityFromStack(Activity activity) {
		// Removes the first matching entry; removing an activity that is not on the stack does
		// nothing.
		activityStack.remove(activity);
		LogUtil.log(TAG, "当前窗口移除：" + activity.getClass().getName());
	}

	/**
	 * 从栈顶开始逐个关闭
	 */
	public static void clearActivtyStack() {
		LogUtil.log(TAG, "关闭窗口：" + activityStack.size());
		// 先取出再关闭，界面的onDestroy会在主线程从栈中移除自己
		Activity[] activities = activityStack.toArray(new Activity[0]);
		activityStack.clear();
		for (int i = activities.length - 1; i >= 0; i--) {
			activities[i].finish();
		}
	}
}
