/*
 * Combines instance helpers bound to the Context given at construction (screen metrics, sizes,
 * toasts, metadata) with static helpers that take a Context or none. Chinese conversion maps one
 * character at a time through two strings of equal length. A character's position in one string
 * selects the character at the same position in the other, and characters not in the table pass
 * through unchanged.
 */
package com.sina.show.util;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 手机相关：屏幕尺寸、单位换算、提示、简繁转换、系统信息
 */
public class UtilPhone {

	/** 简体字与对应的繁体字，逐字对应 */
	private static final String SIMPLIFIED = "辽宁龙苏东广庆贵云陕肃门台湾内荐间视频将鸡凿获奖励级戏经们来靓刚发这个为说对时会后开关号码请给钻礼宝";
	/**
	 * This string must stay the same length as SIMPLIFIED and aligned with it character for
	 * character, because convert uses positions found in one string to index the other.
	 */
	private static final String TRADITIONAL = "遼寧龍蘇東廣慶貴雲陝肅門臺灣內薦間視頻將雞鑿獲獎勵級戲經們來靚剛發這個為說對時會後開關號碼請給鑽禮寶";

	/** 屏幕宽度不小于它时用大号字 */
	private static final int WIDE_SCREEN = 480;

	private Context mContext;

	public UtilPhone(Context context) {
		mContext = context;
	}

	private DisplayMetrics getMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	/**
	 * 整个屏幕的高度
	 */
	public int getAllHeight() {
		return getMetrics().heightPixels;
	}

	/**
	 * 界面可用的高度：屏幕高度减去状态栏
	 */
	public int getScreenHeight() {
		int statusBar = 0;
		// The status bar height comes from the platform dimen resource; when that resource is not
		// found, the full screen height is returned.
		int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBar = mContext.getResources().getDimensionPixelSize(id);
		}
		return getAllHeight() - statusBar;
	}

	public int getPxFromDip(int dip) {
		// Adding 0.5 rounds to the nearest pixel: 10 dip at density 1.75 gives 17.5 + 0.5 = 18.
		return (int) (dip * getMetrics().density + 0.5f);
	}

	/**
	 * 消息文字大小：窄屏14sp，其余16sp
	 */
	public void setTextSize(TextView tv) {
		// A width of exactly 480 pixels already gets the 16sp size.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getScreenWidth() >= WIDE_SCREEN ? 16 : 14);
	}

	/**
	 * 输入框中表情图片的边长(像素)
	 */
	public int setImageSize() {
		return getPxFromDip(24);
	}

	public void toastShow(int resId, int duration) {
		Toast.makeText(mContext, resId, duration).show();
	}

	/**
	 * 销毁ActivityGroup中的子界面
	 */
	public void destroy(String id, LocalActivityManager manager) {
		manager.destroyActivity(id, true);
	}

	/**
	 * 繁体界面时把简体字转为繁体
	 */
	public String translate(String str) {
		// Converts only when Constant.isChineseT is set, while t2s converts every time; both
		// return null for null input.
		return Constant.isChineseT ? convert(str, SIMPLIFIED, TRADITIONAL) : str;
	}

	/**
	 * 繁体字转为简体
	 */
	public String t2s(String str) {
		return convert(str, TRADITIONAL, SIMPLIFIED);
	}

	private static String convert(String str, String from, String to) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int index = from.indexOf(c);
			sb.append(index < 0 ? c : to.charAt(index));
		}
		return sb.toString();
	}

	public String getMetaData(String key) {
		return getMetaData(mContext, key);
	}

	/**
	 * AndroidManifest中application的meta-data，没有时为null
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any value type is returned through toString, so an integer value 5 becomes "5".
			if (info.metaData != null && info.metaData.get(key) != null) {
				return info.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * wifi网卡的MAC地址，取不到时为""
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null || wifi.getConnectionInfo() == null || wifi.getConnectionInfo().getMacAddress() == null) {
			return "";
		}
		return wifi.getConnectionInfo().getMacAddress();
	}
}
