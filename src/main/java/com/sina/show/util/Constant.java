/*
 * Holds process-wide mutable state as public static fields that any code reads and writes
 * directly; nothing here synchronizes access. The room and anchor maps are keyed by the ID as a
 * String, so callers must build keys the same way (UtilJSON uses "" + id). UtilJSON adds rooms to
 * roomInfoMap and updates existing ones in place, so an InfoRoom taken from the map stays the live
 * object that later list updates change. The collections are created once and are meant to be
 * cleared or filled, not replaced.
 */
package com.sina.show.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoRoom;

/**
 * 全局状态
 */
public class Constant {

	/** 游客登录 */
	public static boolean isGuest;
	/** 网络是否连接 */
	public static boolean isNetConnect;
	/** 是否从房间返回 */
	public static boolean isBackFromRoom;
	/** 3G 下视频提醒 */
	public static boolean isVideoAlert;
	/** 未读消息提醒 */
	public static boolean isRemindMsgNoRead;
	/** 是否切换用户 */
	public static boolean isChangeUser;
	/** 3G 下消息提醒 */
	public static boolean isMsgAlert;
	/** 3G 下语音提醒 */
	public static boolean isVoiceAlert;
	/** 是否已登录大厅 */
	public static boolean isLogin;
	/** 是否正在下载更新 */
	public static boolean isUpdating;
	/** 繁体中文 */
	public static boolean isChineseT;
	public static boolean isFlagWifi;
	/** 媒体是否打开 */
	public static boolean isMedioOpen;
	/** 是否推送主播 */
	public static boolean isPhshAnchor;
	/** 是否正在重连 */
	public static boolean isReconnecting;

	/** 系统版本(SDK_INT) */
	public static int androidVersion;
	/** 屏幕宽度 */
	public static int screenWidth;
	/** 程序数据目录 */
	public static String packagePath;
	/** 更新说明 */
	public static String updateStr;
	/** 更新类型，0 为无更新 */
	public static int updateType;
	/** 更新地址 */
	public static String updateURL;

	/** 流量统计(字节) */
	public static long pic_today;
	/**
	 * Each medium keeps a today counter and a month counter in bytes; only audio and video have a
	 * today_start value as well.
	 */
	public static long pic_month;
	public static long audio_today;
	public static long audio_month;
	public static long video_today;
	public static long video_month;
	public static long audio_today_start;
	public static long video_today_start;

	/** 房间列表，key 为房间 ID */
	public static Map<String, InfoRoom> roomInfoMap = new HashMap<String, InfoRoom>();
	/** 收藏房间，key 为房间 ID */
	public static Map<String, InfoRoom> roomStoreMap = new HashMap<String, InfoRoom>();
	/** 活动列表 */
	public static ArrayList<InfoActivity> activityList = new ArrayList<InfoActivity>();
	/** 最近访问的主播 */
	public static List<InfoAnchor> mLatestInfoAnchorList = new ArrayList<InfoAnchor>();
	/** 最近访问的房间 */
	public static List<InfoRoom> mLatestInfoRoomList = new ArrayList<InfoRoom>();
	/** 最近访问的房间和主播 */
	public static List<Object> mLatestInfoList = new ArrayList<Object>();
	/** 最近访问的主播，key 为主播 ID */
	public static Map<String, InfoAnchor> mAnchorLateMap = new HashMap<String, InfoAnchor>();
	/** 收藏主播，key 为主播 ID */
	public static Map<String, InfoAnchor> anchorStoreMap = new HashMap<String, InfoAnchor>();
	/** 首页主播分类 */
	public static Map<String, InfoAnchorClass> mHomepageClassrsMap = new HashMap<String, InfoAnchorClass>();
	/** 当前打开的主播分类 */
	public static InfoAnchorClass mCurrAnchorClassInfo;
}
