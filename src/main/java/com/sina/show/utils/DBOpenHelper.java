/*
 * Adds no behavior; the constructor only passes the context to the dao helper.
 */
package com.sina.show.utils;

import android.content.Context;

/**
 * LocalUserUtil 用的数据库，与 com.sina.show.dao.DBOpenHelper 是同一个
 */
public class DBOpenHelper extends com.sina.show.dao.DBOpenHelper {

	public DBOpenHelper(Context context) {
		super(context);
	}
}
