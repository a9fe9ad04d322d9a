/*
 * Keeps a per-user history of visited rooms in the SQLite table lateroom, following the same
 * pattern as the anchor history, and mirrors it into shared lists in Constant. Each method opens a
 * database through DBOpenHelper and closes it before returning. The user key is the logged-in
 * user's id, or GUEST_ID when Constant.isGuest is set; getAll is the exception and takes the key
 * as an argument. Rows carry a loginTime in milliseconds that save and update set to now and that
 * getAll sorts on. deleteOld and isHaveData use the rows and that time to cap the history at
 * COUNT.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 历史房间DAO
 */
public class DaoLateRoom {
    private static final String TAG = DaoLateRoom.class.getSimpleName();
    private DBOpenHelper dbOpenHelper;
    /**
     * Threshold for isHaveData: the history counts as full once a user has at least this many
     * rows.
     */
    private static final int COUNT = 20;
    public final static int GUEST_ID = 3;// 游客ID直接用3代替

    public DaoLateRoom(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * True once the current user has COUNT or more rows. For example, 20 rows gives 20 > 19, which
     * is true, while 19 rows gives false.
     */
    public boolean isHaveData() {
        SQLiteDatabase database = this.dbOpenHelper.getReadableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        String sql = "select count(*) from lateroom where userid = " + userid;
        LogUtil.log(TAG, sql);
        Cursor cursor = database.rawQuery(sql, null);
        boolean flag = false;
        // count(*) always returns exactly one row, so the cursor is never empty here.
        cursor.moveToFirst();
        System.out.println("cursor.getLong(0): " + cursor.getLong(0));
        if (cursor.getLong(0) > COUNT - 1) flag = true;
        cursor.close();
        database.close();
        return flag;
    }

    /**
     * 保存房间
     */
    public void save(InfoRoom bean) {
        LogUtil.log(TAG, "save---------" + bean.toString());
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        // Inserts without checking for an existing roomid, so the same room can be stored more
        // than once; update refreshes an existing row instead.
        String sql = "insert into lateroom(userid,roomid,roomname,picurl,maxuser,cur_user,lock,loginTime) values(?,?,?,?,?,?,?,?)";
        LogUtil.log(TAG, sql);
        // The same timestamp goes into the row and the bean, keeping the bean consistent with the
        // stored ordering.
        long time = new Date().getTime();
        Object obj[] = {userid, bean.getId(), bean.getName(), bean.getPicUrl(), bean.getMaxUser(), bean.getCur_user(), bean.getLock(), time};
        database.execSQL(sql, obj);
        bean.setmLoginTime(time);
        // Remove-then-add moves an entry equal to the bean to the end of the list, leaving the
        // newest visit last. No map is kept for rooms.
        if (Constant.mLatestInfoRoomList.contains(bean)) {
            Constant.mLatestInfoRoomList.remove(bean);
        }
        Constant.mLatestInfoRoomList.add(bean);
        database.close();
    }

    /**
     * 删除房间
     */
    public void delete(InfoRoom bean) {
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        // Deletes only the table rows for this room and user; mLatestInfoRoomList is left
        // unchanged.
        String sql = "delete from lateroom where roomid = ? and userid = " + userid;
        LogUtil.log(TAG, sql);
        Object obj[] = {bean.getId()};
        database.execSQL(sql, obj);
        database.close();
    }

    /**
     * 删除当前用户的所有房间记录
     */
    public void deleteByUserId() {
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        String sql = "delete from lateroom where userid = " + userid;
        LogUtil.log(TAG, sql);
        database.execSQL(sql);
        database.close();
    }

    /**
     * 删除最老的一条数据
     */
    public void deleteOld() {
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        // Every row of this user tied at the smallest loginTime is deleted at once. With no rows,
        // min is NULL and nothing is removed.
        String sql = "delete from lateroom where loginTime in (select min(loginTime) from lateroom where userid = "
                + userid + ") and userid = " + userid;
        LogUtil.log(TAG, sql);
        database.execSQL(sql, new Object[0]);
        database.close();
    }

    /**
     * 获取所有历史房间
     */
    public ArrayList<InfoRoom> getAll(long userId) {
        ArrayList<InfoRoom> persons = new ArrayList<InfoRoom>();
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        String sql = "select * from lateroom  where userid = " + userId + " order by loginTime desc";
        LogUtil.log(TAG, sql);
        Cursor cursor = database.rawQuery(sql, null);
        // mLatestInfoRoomList is cleared first, so it mirrors the query result newest first.
        // mLatestInfoList is only added to, so it also collects entries added by the anchor
        // history.
        Constant.mLatestInfoRoomList.clear();
        while (cursor.moveToNext()) {
            InfoRoom bean = new InfoRoom();
            bean.setId(cursor.getLong(cursor.getColumnIndex("roomid")));
            bean.setName(cursor.getString(cursor.getColumnIndex("roomname")));
            bean.setPicUrl(cursor.getString(cursor.getColumnIndex("picurl")));
            bean.setMaxUser(cursor.getInt(cursor.getColumnIndex("maxuser")));
            bean.setCur_user(cursor.getInt(cursor.getColumnIndex("cur_user")));
            bean.setLock(cursor.getInt(cursor.getColumnIndex("lock")));
            bean.setmLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
            persons.add(bean);
            Constant.mLatestInfoList.add(bean);
            Constant.mLatestInfoRoomList.add(bean);
        }
        cursor.close();
        database.close();
        return persons;
    }

    /**
     * 根据roomId获取房间
     */
    public InfoRoom getById(long roomId) {
        // Stays null when the current user has no row for this room.
        InfoRoom bean = null;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        String sql = "select * from lateroom where roomid = ? and userid = " + userid;
        LogUtil.log(TAG, sql);
        Cursor cursor = database.rawQuery(sql,
                new String[]{roomId + ""});
        // Only the first matching row is read; any further duplicate rows from repeated save calls
        // are not read.
        if (cursor.moveToNext()) {
            bean = new InfoRoom();
            bean.setId(cursor.getLong(cursor.getColumnIndex("roomid")));
            bean.setName(cursor.getString(cursor.getColumnIndex("roomname")));
            bean.setPicUrl(cursor.getString(cursor.getColumnIndex("picurl")));
            bean.setMaxUser(cursor.getInt(cursor.getColumnIndex("maxuser")));
            bean.setCur_user(cursor.getInt(cursor.getColumnIndex("cur_user")));
            bean.setLock(cursor.getInt(cursor.getColumnIndex("lock")));
            bean.setmLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
        }
        cursor.close();
        database.close();
        return bean;
    }

    /**
     * 更新房间
     */
    public void update(InfoRoom info) {
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        // roomname and picurl are not updated; only the counts, lock and loginTime change, and
        // loginTime moves to now so the room sorts first in getAll.
        String sql = "update lateroom set maxuser = ? , cur_user = ? , lock = ? , loginTime = ? where roomid = ? and userid = "
                + userid;
        LogUtil.log(TAG, sql);
        Object obj[] = {info.getMaxUser(), info.getCur_user(), info.getLock(), new Date().getTime(), info.getId()};
        database.execSQL(sql, obj);
        /** 关闭数据库 **/
        database.close();
    }
}
