/*
 * Adds a most-recent lookup on top of LocalUserUtil's access to the user table.
 */
package com.sina.show.dao;

import android.content.Context;

import com.sina.show.info.LoginUserCache;
import com.sina.show.utils.LocalUserUtil;

import java.util.List;

/**
 * 登录过的帐号(user 表)
 */
public class DaoLocalUser extends LocalUserUtil {

	public DaoLocalUser(Context context) {
		super(context);
	}

	/**
	 * 最后登录的帐号；没有帐号时为 null
	 */
	public LoginUserCache getLastLoginUser() {
		// getAll 按登录时间从新到旧排列
		List<LoginUserCache> users = getAll();
		// Relies on getAll's newest-first order; an empty table gives null.
		return users.isEmpty() ? null : users.get(0);
	}
}
