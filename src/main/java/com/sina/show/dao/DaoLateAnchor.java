/*
 * Keeps a per-user history of visited anchors in the SQLite table lateanchor and mirrors it into
 * shared lists and a map held in Constant. Every method opens its own database through
 * DBOpenHelper and closes it before returning. All methods except getAll pick the user key the
 * same way: the logged-in user's id, or GUEST_ID when Constant.isGuest is set. save stamps each
 * row with the current time in milliseconds, isHaveData and deleteOld use the rows and that time
 * to cap the history, and getAll rebuilds the in-memory copies from the table, newest first.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoAnchor;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

public class DaoLateAnchor {
    private static final String TAG = DaoLateAnchor.class.getSimpleName();
    private DBOpenHelper dbOpenHelper;
    /**
     * Threshold for isHaveData: the history counts as full once a user has at least this many
     * rows.
     */
    private static final int COUNT = 20;
    /**
     * Every guest is stored under this single key, so all guest visits share the same rows.
     */
    public final static int GUEST_ID = 3;// 游客ID直接用3代替

    public DaoLateAnchor(Context context) {/** 将Context传递给DBOpenHelper **/
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * Counts the current user's rows and reports whether the cap is reached. With COUNT 20, a
     * count of 20 gives 20 > 19, which is true, while a count of 19 gives false.
     */
    public boolean isHaveData() {
        SQLiteDatabase database = this.dbOpenHelper.getReadableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        // Guests are stored under GUEST_ID instead of their own id; the same substitution repeats
        // in every method below that reads the logged-in user.
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        String sql = "select count(*) from lateanchor where userid = " + userid;
        LogUtil.log(TAG, sql);
        Cursor cursor = database.rawQuery(sql, null);
        boolean flag = false;
        // count(*) always returns exactly one row, so moving to the first row cannot land on an
        // empty cursor.
        cursor.moveToFirst();
        System.out.println("cursor.getLong(0): " + cursor.getLong(0));
        if (cursor.getLong(0) > COUNT - 1) flag = true;
        cursor.close();
        database.close();
        return flag;
    }

    /**
     * 保存主播
     */
    public void save(InfoAnchor bean) {
        /** 获得可写的数据库  **/
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();

        /** 创建一个SQL语句 **/
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        // No check for an existing anchor_id is made, so saving an anchor that is already stored
        // adds a second row for it; update is the method that refreshes an existing row.
        String sql = "insert into lateanchor(userid,anchor_id,room_id,anchor_picurl,anchor_name,anchor_micindex,anchor_user_num,loginTime) values(?,?,?,?,?,?,?,?)";
        LogUtil.log(TAG, sql);
        // One timestamp is used for both the stored row and the bean, so the bean's loginTime
        // matches the row that getAll sorts on and deleteOld compares.
        long time = new Date().getTime();
        /** 执行SQL **/
        Object obj[] = {userid, bean.getM_i64AnchorID(), bean.getmRoomID(),
                bean.getmPhotoUrl(), bean.getmNickName(), bean.getmMicIndex(), bean.getmAudienceNum(), time};
        database.execSQL(sql, obj);
        bean.setmLoginTime(time);
        /** 同步mLatestInfoAnchorList **/
        if (Constant.mLatestInfoAnchorList.contains(bean)) {
            Constant.mLatestInfoAnchorList.remove(bean);
        }
        Constant.mLatestInfoAnchorList.add(bean);
        // The map is keyed by the anchor id as a string, so a later save for the same id replaces
        // the earlier entry.
        Constant.mAnchorLateMap.put(String.valueOf(bean.getM_i64AnchorID()), bean);
        /** 关闭数据库 **/
        database.close();
    }

    /**
     * 删除主播
     */
    public void delete(InfoAnchor bean) {
        /** 获得可写的数据库 **/
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        /** 创建一个SQL语句 **/
        String sql = "delete from lateanchor where anchor_id = ? and userid = " + userid;
        LogUtil.log(TAG, sql);
        /** 执行SQL **/
        Object obj[] = {bean.getM_i64AnchorID()};
        database.execSQL(sql, obj);
        /** 关闭数据库 **/
        database.close();
    }

    /**
     * 删除当前用户的所有主播记录
     */
    public void deleteByUserId() {
        /** 获得可写的数据库 **/
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        /** 创建一个SQL语句 **/
        String sql = "delete from lateanchor where userid = " + userid;
        LogUtil.log(TAG, sql);
        /** 执行SQL **/
        database.execSQL(sql);
        /** 关闭数据库 **/
        database.close();
    }

    /**
     * 删除最老的一条数据
     */
    public void deleteOld() {
        /** 获得可写的数据库 **/
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        /** 创建一个SQL语句 **/
        String sql = "delete from lateanchor where loginTime in (select min(loginTime) from lateanchor where userid = "
                + userid + ") and userid = " + userid;
        LogUtil.log(TAG, sql);
        /** 执行SQL **/
        database.execSQL(sql, new Object[0]);
        /** 关闭数据库 **/
        database.close();
    }

    /**
     * 获取所有历史主播
     */
    public ArrayList<InfoAnchor> getAll(long userId) {
        // This method uses the userId argument rather than the guest check, so the caller decides
        // which user's history is loaded.
        ArrayList<InfoAnchor> persons = new ArrayList<InfoAnchor>();
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        String sql = "select * from lateanchor  where userid = " + userId + " order by loginTime desc";
        LogUtil.log(TAG, sql);
        Cursor cursor = database.rawQuery(sql, null);
        // mLatestInfoAnchorList is cleared before the loop, so it ends up mirroring the query
        // result, newest first. mLatestInfoList and mAnchorLateMap are only added to here.
        Constant.mLatestInfoAnchorList.clear();
        while (cursor.moveToNext()) {
            InfoAnchor bean = new InfoAnchor();
            bean.setM_i64AnchorID(cursor.getLong(cursor.getColumnIndex("anchor_id")));
            bean.setmRoomID(cursor.getInt(cursor.getColumnIndex("room_id")));
            bean.setmNickName(cursor.getString(cursor.getColumnIndex("anchor_name")));
            bean.setmMicIndex(cursor.getInt(cursor.getColumnIndex("anchor_micindex")));
            bean.setmPhotoUrl(cursor.getString(cursor.getColumnIndex("anchor_picurl")));
            bean.setmAudienceNum(cursor.getInt(cursor.getColumnIndex("anchor_user_num")));
            bean.setmLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));

            Constant.mAnchorLateMap.put(String.valueOf(bean.getM_i64AnchorID()), bean);
            Constant.mLatestInfoList.add(bean);
            Constant.mLatestInfoAnchorList.add(bean);
            LogUtil.log(TAG, "获取主播最近访问：" + bean.toString());
            persons.add(bean);
        }
        cursor.close();
        database.close();
        return persons;
    }

    /**
     * 根据anchorId获取主播
     */
    public InfoAnchor getById(long anchorId) {
        // Stays null when no row matches the anchor id for the current user.
        InfoAnchor bean = null;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        String sql = "select * from lateanchor where anchor_id = ? and userid = " + userid;
        LogUtil.log(TAG, sql);
        Cursor cursor = database.rawQuery(sql,
                new String[]{anchorId + ""});
        // Only the first matching row is read; any further rows for the same anchor left by
        // repeated save calls are not read.
        if (cursor.moveToNext()) {
            bean = new InfoAnchor();
            bean.setM_i64AnchorID(cursor.getLong(cursor.getColumnIndex("anchor_id")));
            bean.setmRoomID(cursor.getInt(cursor.getColumnIndex("room_id")));
            bean.setmNickName(cursor.getString(cursor.getColumnIndex("anchor_name")));
            bean.setmMicIndex(cursor.getInt(cursor.getColumnIndex("anchor_micindex")));
            bean.setmPhotoUrl(cursor.getString(cursor.getColumnIndex("anchor_picurl")));
            bean.setmAudienceNum(cursor.getInt(cursor.getColumnIndex("anchor_user_num")));
            bean.setmLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
        }
        cursor.close();
        database.close();
        return bean;
    }

    /**
     * 更新主播
     */
    public void update(InfoAnchor info) {
        SQLiteDatabase database = this.dbOpenHelper.getWritableDatabase();
        long userid = AppKernelManager.localUserInfo.getAiUserId();
        if (Constant.isGuest) {
            userid = GUEST_ID;
        }
        // room_id and anchor_picurl are not in the SET list, so they keep the values written by
        // save. An id with no row changes nothing and raises no error.
        String sql = "update lateanchor set anchor_name = ? , anchor_micindex = ? , loginTime = ? , anchor_user_num = ? where anchor_id = ? and userid = "
                + userid;
        LogUtil.log(TAG, sql);
        // loginTime is reset to now, so the updated anchor sorts first in getAll and is no longer
        // the oldest row that deleteOld would remove.
        Object obj[] = {info.getmNickName(), info.getmMicIndex(), new Date().getTime(), info.getmAudienceNum(), info.getM_i64AnchorID()};
        database.execSQL(sql, obj);
        /** 关闭数据库 **/
        database.close();
    }
}
