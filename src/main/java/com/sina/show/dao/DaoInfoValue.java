/*
 * Keeps recharge records in the infovalue table through DBOpenHelper. This class can only test for
 * records, append them or wipe them all.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoValue;

/**
 * 充值记录缓存(infovalue 表)
 */
public class DaoInfoValue {

	private DBOpenHelper dbOpenHelper;

	public DaoInfoValue(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 是否已缓存充值记录
	 */
	public boolean isHaveData() {
		return dbOpenHelper.hasRows("infovalue");
	}

	/**
	 * 删除所有充值记录
	 */
	public void delete() {
		dbOpenHelper.clear("infovalue");
	}

	/**
	 * 保存充值记录
	 */
	public void save(InfoValue bean) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		Object obj[] = {bean.getId(), bean.getUser_id(), bean.getMoney(), bean.getPoint(), bean.getPay_time(),
				bean.getLastMonth(), bean.getLastPayTime()};
		// Values are bound as parameters, not joined into the SQL. With no key, saving the same id
		// twice stores two rows.
		database.execSQL("insert into infovalue(id,user_id,money,point,pay_time,lastMonth,lastPayTime) values(?,?,?,?,?,?,?)",
				obj);
		database.close();
	}
}
