/*
 * Holds process-wide static state that other classes read and write directly: flags, the current
 * room's connection values, caches keyed by ID or file name strings, and tables of resource IDs.
 * faceIds and faceStr are parallel arrays that UtilSina indexes together (setFaceSpans,
 * getLocalFaceInfo), so they must keep the same order and length. powers is indexed by
 * getPowerPho's 0 to 5 mapping. Only giftMsgCatchMap is a synchronized Hashtable; the other
 * collections have no locking of their own.
 */
package com.sina.show.utils;

import android.os.Build;

import com.sina.show.info.Gifts;
import com.sina.show.info.GiftsType;
import com.sina.show.info.STLRoomInfo;
import com.sina.show.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import sinashow1android.info.UserInfo;

/**
 * 全局状态(登录页、房间列表、房间各页共用)
 */
public class Constant {

	/** 游客登录 */
	public static boolean isGuest;
	/** 打开视频 */
	public static boolean isVideo = true;
	/** 打开声音 */
	public static boolean isAudio = true;
	/** 网络断开 */
	public static boolean isNetNull;
	/** 媒体已关闭 */
	public static boolean isMediaClose;
	/** 正在重连房间 */
	public static boolean isReconnect;
	/** 未读消息提醒 */
	public static boolean isRemindMsgNoRead = true;
	/** 退出程序(关闭所有窗口后结束进程) */
	public static boolean isExit;
	/** 房间允许公聊 */
	public static boolean isRoomCanChat = true;
	/** 正在下载更新 */
	public static boolean isUpdating;
	/** 手机网络为wap接入 */
	public static boolean isWap;
	/** 有新版本 */
	public static boolean isNeedUpdate;

	/** 当前房间：ID、名称、地址、端口、密码 */
	public static int ROOM;
	/**
	 * Together with ROOM these describe one room at a time; entering another room overwrites them,
	 * with no copy of the previous values kept.
	 */
	public static String name;
	public static String ip;
	public static int port;
	public static String password;
	/** 游客ID */
	public static long guestId;

	/** 系统版本(SDK_INT) */
	public static int androidVersion = Build.VERSION.SDK_INT;
	/** 程序数据目录 */
	public static String packagePath;
	public static String latestVersion;
	public static String localVersion;

	/** 房间里的用户，key 为用户ID */
	public static Map<String, UserInfo> userCacheMap = new HashMap<String, UserInfo>();
	/** 礼物，key 为礼物ID */
	public static Hashtable<String, Gifts> giftMsgCatchMap = new Hashtable<String, Gifts>();
	/** 礼物分类 */
	public static List<GiftsType> giftTypeCatchList = new ArrayList<GiftsType>();
	/** 已下载图片的本地路径，key 为文件名 */
	public static Map<String, String> photoCatchMap = new HashMap<String, String>();
	/**
	 * Created once when the class loads, like the maps above; code that holds a reference keeps
	 * seeing the same map only while it is cleared in place rather than replaced.
	 */
	public static Map<String, String> faceCatchMap = new HashMap<String, String>();
	public static Map<String, String> giftPathCatchMap = new HashMap<String, String>();
	public static Map<String, String> roomPicCatchMap = new HashMap<String, String>();
	public static Map<String, String> verifyCodeCatchMap = new HashMap<String, String>();
	/** 房间列表，key 为房间ID */
	public static Map<String, STLRoomInfo> roomInfoMap = new HashMap<String, STLRoomInfo>();
	/** 正在下载的图片地址 */
	public static List<String> urlList = new ArrayList<String>();

	/** 权限图标：4、6、7、8、126(-2)、127(-1) */
	public static int[] powers = { R.drawable.level_power_4, R.drawable.level_power_6, R.drawable.level_power_7,
			R.drawable.level_power_8, R.drawable.level_power_126, R.drawable.level_power_127 };

	/** 表情图片，与faceStr一一对应 */
	public static int[] faceIds = { R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5,
			R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11,
			R.drawable.m12, R.drawable.m13, R.drawable.m14, R.drawable.m15, R.drawable.m16, R.drawable.m17,
			R.drawable.m18, R.drawable.m19, R.drawable.m20, R.drawable.m21, R.drawable.m22, R.drawable.m23,
			R.drawable.m24 };

	/** 表情代码，消息中写作"~@m1=~"，发送时为"M1.GIF" */
	public static String[] faceStr = { "m1", "m2", "m3", "m4", "m5", "m6", "m7", "m8", "m9", "m10", "m11", "m12",
			"m13", "m14", "m15", "m16", "m17", "m18", "m19", "m20", "m21", "m22", "m23", "m24" };

	/** 可选头像，图片名为"icon"+头像编号 */
	public static int[] photoIds = { R.drawable.icon0, R.drawable.icon1, R.drawable.icon100, R.drawable.icon101,
			R.drawable.icon102, R.drawable.icon104 };

	/** MPS消息类型，按序号比较 */
	public enum MPSEnum {
		/**
		 * Compared by ordinal, so NONE is 0 and PAY_NOTIFY is 1; inserting a constant before
		 * PAY_NOTIFY would shift its number.
		 */
		SS_MPS_MSG_NONE_TYPE, SS_MPS_MSG_PAY_NOTIFY_TYPE
	}
}
