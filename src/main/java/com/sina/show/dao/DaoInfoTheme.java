/*
 * Caches room themes in the roomtheme table so they can be shown offline. save adds one row per
 * call with no key, so the table has to be cleared with delete before it is filled again, or
 * themes repeat. getAll returns the rows sorted by dispOrder, and each method opens and closes its
 * own database.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.STLRoomTheme;

import java.util.ArrayList;

/**
 * 房间主题缓存(roomtheme 表)，断网时用来显示
 */
public class DaoInfoTheme {

	private DBOpenHelper dbOpenHelper;

	public DaoInfoTheme(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 是否已缓存主题
	 */
	public boolean isHaveData() {
		return dbOpenHelper.hasRows("roomtheme");
	}

	/**
	 * 删除所有主题
	 */
	public void delete() {
		dbOpenHelper.clear("roomtheme");
	}

	/**
	 * 保存主题
	 */
	public void save(STLRoomTheme bean) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		Object obj[] = {bean.getNodeId(), bean.getNodeName(), bean.getDispOrder()};
		// Each call opens the database, writes one row and closes it again, so saving n themes
		// opens it n times.
		database.execSQL("insert into roomtheme(nodeId,nodeName,dispOrder) values(?,?,?)", obj);
		database.close();
	}

	/**
	 * 获取所有主题，按显示顺序
	 */
	public ArrayList<STLRoomTheme> getAll() {
		ArrayList<STLRoomTheme> themes = new ArrayList<STLRoomTheme>();
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		// Rows with equal dispOrder come back in no fixed order. An empty table gives an empty
		// list, not null.
		Cursor cursor = database.rawQuery("select * from roomtheme order by dispOrder", null);
		while (cursor.moveToNext()) {
			STLRoomTheme bean = new STLRoomTheme();
			bean.setNodeId(cursor.getInt(cursor.getColumnIndex("nodeId")));
			bean.setNodeName(cursor.getString(cursor.getColumnIndex("nodeName")));
			bean.setDispOrder(cursor.getInt(cursor.getColumnIndex("dispOrder")));
			themes.add(bean);
		}
		cursor.close();
		database.close();
		return themes;
	}
}
