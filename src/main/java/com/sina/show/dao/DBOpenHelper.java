/*
 * Creates and opens the SQLite file ktv.db at version 1 with six tables that the Dao classes read
 * and write. No table has a key or index, so duplicate rows are possible and preventing them is
 * left to callers. hasRows and clear are table-wide helpers for the Daos, and each opens and
 * closes its own database handle.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 程序的数据库：最近访问的房间和主播、登录过的帐号、本地用户资料、房间主题、充值记录
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ktv.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		// Passes a null cursor factory. Raising DB_VERSION would call onUpgrade, whose body
		// changes nothing.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 最近访问的房间(DaoLateRoom)
		db.execSQL("create table lateroom(userid integer, roomid integer, roomname text, picurl text, "
				+ "maxuser integer, cur_user integer, lock integer, loginTime integer)");
		// 最近访问的主播(DaoLateAnchor)
		db.execSQL("create table lateanchor(userid integer, anchor_id integer, room_id integer, anchor_picurl text, "
				+ "anchor_name text, anchor_micindex integer, anchor_user_num integer, loginTime integer)");
		// 登录过的帐号(LocalUserUtil, DaoLocalUser)
		db.execSQL("create table user(aiUserId integer, apszNickName text, ausPhotoNumber integer, password text, "
				+ "loginTime integer, email text, flat integer)");
		// 本地用户资料(DaoUser)
		db.execSQL("create table localuser(aiUserId integer, apszNickName text, ausPhotoNumber integer, "
				+ "mbSex integer, mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, "
				+ "macProvince text, macCity text, macUserEmotion text, password text, valuesum integer)");
		// 房间主题(DaoInfoTheme)
		db.execSQL("create table roomtheme(nodeId integer, nodeName text, dispOrder integer)");
		// 充值记录(DaoInfoValue)
		db.execSQL("create table infovalue(id text, user_id integer, money integer, point integer, pay_time text, "
				+ "lastMonth text, lastPayTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第 1 版，没有要升级的表
	}

	/**
	 * 表中是否有数据
	 */
	public boolean hasRows(String table) {
		SQLiteDatabase database = getReadableDatabase();
		// The table name is joined into the SQL text, so only fixed table names belong here.
		// count(*) returns exactly one row even for an empty table, so getLong(0) always has a
		// value.
		Cursor cursor = database.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		boolean flag = cursor.getLong(0) > 0;
		cursor.close();
		database.close();
		return flag;
	}

	/**
	 * 清空表
	 */
	public void clear(String table) {
		SQLiteDatabase database = getWritableDatabase();
		// Deletes every row but keeps the table.
		database.execSQL("delete from " + table);
		database.close();
	}
}
