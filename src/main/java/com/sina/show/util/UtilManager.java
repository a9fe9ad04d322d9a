/*
 * Lazily builds one shared holder of a UtilPhone and a SharedPreferencesUtil, both bound to the
 * application context found by reflection, so callers need no Context. getInstance is synchronized
 * so that only one instance is created. When reflection fails it throws IllegalStateException, and
 * no instance is kept, so a later call tries again.
 */
package com.sina.show.util;

import android.content.Context;

import com.sina.show.utils.SharedPreferencesUtil;

/**
 * 共用的工具对象；第一次取用时自己取得应用的Context
 */
public class UtilManager {

	private static UtilManager instance;

	public UtilPhone _utilPhone;
	public SharedPreferencesUtil _utilSharedP;

	private UtilManager(Context context) {
		_utilPhone = new UtilPhone(context);
		_utilSharedP = new SharedPreferencesUtil(context);
	}

	public static synchronized UtilManager getInstance() {
		if (instance == null) {
			instance = new UtilManager(getApplicationContext());
		}
		return instance;
	}

	/**
	 * 当前进程的Application(ActivityThread.currentApplication())
	 */
	public static Context getApplicationContext() {
		try {
			// currentApplication is static, so it is invoked with a null receiver.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application context", e);
		}
	}
}
