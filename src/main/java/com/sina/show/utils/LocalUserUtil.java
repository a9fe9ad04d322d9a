/*
 * Stores login accounts in the SQLite "user" table that DBOpenHelper provides, mapping rows to and
 * from LoginUserCache. Each method opens the database, runs one statement or query and closes it,
 * so no connection is kept between calls. getAll returns the newest login first. delete() removes
 * the rows with the oldest loginTime, and isHaveData reports whether more than four rows exist.
 */
package com.sina.show.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.LoginUserCache;

import java.util.ArrayList;
import java.util.List;

public class LocalUserUtil {

	private DBOpenHelper dbOpenHelper;

	public LocalUserUtil(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	public void delete() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes every row whose loginTime equals the minimum, so tied rows go together. An empty
		// table deletes nothing.
		db.execSQL("delete from user where loginTime in (select min(loginTime) from user)", new Object[0]);
		db.close();
	}

	public void delete(LoginUserCache loginUserCache) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Matches on aiUserId alone; the other fields are not compared.
		db.execSQL("delete from user where aiUserId=?",  new Object[]{loginUserCache.getAiUserId()});
		db.close();
	}

	public List<LoginUserCache> getAll() {
		List<LoginUserCache> userList = new ArrayList<LoginUserCache>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Columns are read by name through getColumnIndex, so column order in the table does not
		// matter.
		Cursor cursor = db.rawQuery("select * from user order by loginTime desc", null);
		while (cursor.moveToNext()) {
			LoginUserCache loginUserCache = new LoginUserCache();				
			loginUserCache.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			loginUserCache.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			loginUserCache.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
			loginUserCache.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			loginUserCache.setEmail(cursor.getString(cursor.getColumnIndex("email")));		
			loginUserCache.setFlat(cursor.getInt(cursor.getColumnIndex("flat")));
			loginUserCache.setLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
			userList.add(loginUserCache);
		}
		cursor.close();
		db.close();
		return userList;
	}

	public LoginUserCache getByEmail(String email) {
		LoginUserCache loginUserCache = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only the first matching row is read. The method returns null when nothing matches.
		Cursor cursor = db.rawQuery("select * from user where email = ?", new String[] {email});
		if (cursor.moveToNext()) {
			loginUserCache = new LoginUserCache();				
			loginUserCache.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			loginUserCache.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			loginUserCache.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
			loginUserCache.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			loginUserCache.setEmail(cursor.getString(cursor.getColumnIndex("email")));		
			loginUserCache.setFlat(cursor.getInt(cursor.getColumnIndex("flat")));
			loginUserCache.setLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
		}
		cursor.close();
		db.close();
		return loginUserCache;
	}
	
	public LoginUserCache getById(long id) {
		LoginUserCache loginUserCache = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// SQLite column names are case-insensitive, so aiuserid matches the aiUserId column. The
		// id is bound as text.
		Cursor cursor = db.rawQuery("select * from user where aiuserid = ?", new String[] {"" + id});
		if (cursor.moveToNext()) {
			loginUserCache = new LoginUserCache();				
			loginUserCache.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			loginUserCache.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			loginUserCache.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
			loginUserCache.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			loginUserCache.setEmail(cursor.getString(cursor.getColumnIndex("email")));		
			loginUserCache.setFlat(cursor.getInt(cursor.getColumnIndex("flat")));
			loginUserCache.setLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
		}
		cursor.close();
		db.close();
		return loginUserCache;
	}

	public boolean isHaveData() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from user", null);
		cursor.moveToFirst();
		// True only for five or more rows; an empty table gives a count of 0 and false.
		boolean haveData = cursor.getLong(0) > 4 ? true : false;
		cursor.close();
		db.close();
		return haveData;
	}

	public void save(LoginUserCache loginUserCache) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Inserts unconditionally. No lookup for an existing aiUserId is made here.
		db.execSQL("insert into user(apszNickName,aiUserId,ausPhotoNumber,password,loginTime,email,flat) " +
				"values(?,?,?,?,?,?,?)", new Object[] {
				loginUserCache.getApszNickName(),
				loginUserCache.getAiUserId(),
				loginUserCache.getAusPhotoNumber(),
				loginUserCache.getPassword(),
				loginUserCache.getLoginTime(),
				loginUserCache.getEmail(),
				loginUserCache.getFlat()
				});
		db.close();
	}

	public void update(LoginUserCache loginUserCache) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Rewrites every stored field except aiUserId, which selects the row. If no row matches,
		// nothing changes.
		db.execSQL("update user set apszNickName = ? ,ausPhotoNumber = ?,password = ?,loginTime = ?," +
				"email = ?,flat = ? where aiuserid = ?",
				new Object[] { 
						loginUserCache.getApszNickName(),
						loginUserCache.getAusPhotoNumber(),
						loginUserCache.getPassword(),
						loginUserCache.getLoginTime(),
						loginUserCache.getEmail(),
						loginUserCache.getFlat(),
						loginUserCache.getAiUserId()});
		db.close();

	}
}
