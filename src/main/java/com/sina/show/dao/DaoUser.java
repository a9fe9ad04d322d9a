/*
 * Saves and loads whole profiles in the localuser table for offline display. save writes every
 * LocalUserInfo field as one row and getAll maps each row back, so the column lists in both
 * methods and in DBOpenHelper must stay in step. With no key, repeated saves add rows; delete
 * removes them all.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.LocalUserInfo;

import java.util.ArrayList;

/**
 * 本地保存的用户资料(localuser 表)，断网时用来显示
 */
public class DaoUser {

	private DBOpenHelper dbOpenHelper;

	public DaoUser(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 是否已保存过用户资料
	 */
	public boolean isHaveData() {
		return dbOpenHelper.hasRows("localuser");
	}

	/**
	 * 删除所有用户资料
	 */
	public void delete() {
		dbOpenHelper.clear("localuser");
	}

	/**
	 * 保存用户资料
	 */
	public void save(LocalUserInfo bean) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "insert into localuser(aiUserId,apszNickName,ausPhotoNumber,mbSex,mwBirthdayYear,mbyBirthdayMonth,"
				+ "mbyBirthdayDay,macProvince,macCity,macUserEmotion,password,valuesum) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		// mbSex is stored as 1 or 0, and the password is stored as given.
		Object obj[] = {bean.getAiUserId(), bean.getApszNickName(), bean.getAusPhotoNumber(), bean.isMbSex() ? 1 : 0,
				bean.getMwBirthdayYear(), bean.getMbyBirthdayMonth(), bean.getMbyBirthdayDay(), bean.getMacProvince(),
				bean.getMacCity(), bean.getMacUserEmotion(), bean.getPassword(), bean.getValuesum()};
		database.execSQL(sql, obj);
		database.close();
	}

	/**
	 * 获取所有用户资料
	 */
	public ArrayList<LocalUserInfo> getAll() {
		ArrayList<LocalUserInfo> users = new ArrayList<LocalUserInfo>();
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		// Reads every row without a filter. An empty table gives an empty list.
		Cursor cursor = database.rawQuery("select * from localuser", null);
		while (cursor.moveToNext()) {
			LocalUserInfo bean = new LocalUserInfo();
			bean.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			bean.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			bean.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
			// Only the stored value 1 reads back as true.
			bean.setMbSex(cursor.getInt(cursor.getColumnIndex("mbSex")) == 1);
			bean.setMwBirthdayYear(cursor.getInt(cursor.getColumnIndex("mwBirthdayYear")));
			// Month and day are narrowed to byte, so a stored value outside -128..127 would wrap.
			bean.setMbyBirthdayMonth((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayMonth")));
			bean.setMbyBirthdayDay((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayDay")));
			bean.setMacProvince(cursor.getString(cursor.getColumnIndex("macProvince")));
			bean.setMacCity(cursor.getString(cursor.getColumnIndex("macCity")));
			bean.setMacUserEmotion(cursor.getString(cursor.getColumnIndex("macUserEmotion")));
			bean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			bean.setValuesum(cursor.getInt(cursor.getColumnIndex("valuesum")));
			users.add(bean);
		}
		cursor.close();
		database.close();
		return users;
	}
}
