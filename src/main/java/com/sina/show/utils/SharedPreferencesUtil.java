/*
 * Wraps one private preferences file holding saved login details, notification switches, first-run
 * markers and daily and monthly traffic counters. The switches and markers read true until
 * written, and each setter commits at once. get3G and set3G move the traffic counters between the
 * file and static fields of Constant: get3G loads them, zeroing those whose day or month has
 * passed since the date set3G last stored, and set3G writes them back with today's date.
 */
package com.sina.show.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 本地设置：登录信息、提醒开关、3G流量统计、首次安装/首次进入标记
 */
public class SharedPreferencesUtil {

	/**
	 * Every instance opens this same file name, so values written through one instance are seen by
	 * another.
	 */
	private static final String SP_NAME = "sina_show";

	/** 登录信息(登录页直接读写这几个键) */
	private static final String KEY_USER_NAME = "UserName";
	private static final String KEY_USER_PASSWORD = "UserPassword";
	private static final String KEY_USER_ID = "UserID";
	private static final String KEY_FLAT = "flat";

	private static final String KEY_NO_READ_MSG_WARN = "noReadMsgWarn";
	private static final String KEY_VIDEO = "video";
	private static final String KEY_AUDIO = "audio";
	private static final String KEY_3G_MSG = "3g_msg";
	private static final String KEY_3G_VOICE = "3g_voice";
	private static final String KEY_3G_VIDEO = "3g_video";
	private static final String KEY_FIRST_INSTALL = "firstInstall";
	private static final String KEY_FIRST_STAGE_MAIN = "firstStageMain";

	/** 流量统计，单位字节；日期为最后一次保存的年月日 */
	private static final String KEY_3G_DATE = "3g_date";
	private static final String KEY_PIC_TODAY = "pic_today";
	private static final String KEY_PIC_MONTH = "pic_month";
	private static final String KEY_AUDIO_TODAY = "audio_today";
	private static final String KEY_AUDIO_MONTH = "audio_month";
	private static final String KEY_VIDEO_TODAY = "video_today";
	private static final String KEY_VIDEO_MONTH = "video_month";

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Gives out the raw preferences, so keys can be read or written without the methods here.
	 */
	public SharedPreferences getSp() {
		return sp;
	}

	private void putBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread; its success result is ignored.
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 自动登录保存的用户名、密码、用户ID和登录方式
	 */
	public void setAudioLogin(String name, String password, String userId, int flat) {
		// One editor carries all four values, so they are committed together.
		sp.edit().putString(KEY_USER_NAME, name).putString(KEY_USER_PASSWORD, password)
				.putString(KEY_USER_ID, userId).putInt(KEY_FLAT, flat).commit();
	}

	/**
	 * 该用户是否保存了自动登录的用户名和密码
	 */
	public boolean isAutoLogin(String userId) {
		// True only when the stored user ID equals the given one and both name and password are
		// non-empty; a null userId gives false.
		return userId != null && userId.equals(sp.getString(KEY_USER_ID, ""))
				&& !StringUtil.isEmpty(sp.getString(KEY_USER_NAME, ""))
				&& !StringUtil.isEmpty(sp.getString(KEY_USER_PASSWORD, ""));
	}

	/**
	 * 保存的登录信息 {用户名, 密码}，没有时为""
	 */
	public String[] loadLoginInfo() {
		return new String[] { sp.getString(KEY_USER_NAME, ""), sp.getString(KEY_USER_PASSWORD, "") };
	}

	public boolean isNoReadMsgWarn() {
		return sp.getBoolean(KEY_NO_READ_MSG_WARN, true);
	}

	public void setNoReadMsgWarn(boolean value) {
		putBoolean(KEY_NO_READ_MSG_WARN, value);
	}

	public boolean isVideo() {
		return sp.getBoolean(KEY_VIDEO, true);
	}

	public void setVideo(boolean value) {
		putBoolean(KEY_VIDEO, value);
	}

	public boolean isAudio() {
		return sp.getBoolean(KEY_AUDIO, true);
	}

	public void setAudio(boolean value) {
		putBoolean(KEY_AUDIO, value);
	}

	/** 3G网络下的消息提醒 */
	public boolean is3G_MSG() {
		return sp.getBoolean(KEY_3G_MSG, true);
	}

	public void set3G_MSG(boolean value) {
		putBoolean(KEY_3G_MSG, value);
	}

	/** 3G网络下的语音提醒 */
	public boolean is3G_VOICE() {
		return sp.getBoolean(KEY_3G_VOICE, true);
	}

	public void set3G_VOICE(boolean value) {
		putBoolean(KEY_3G_VOICE, value);
	}

	/** 3G网络下的视频提醒 */
	public boolean is3G_VIDEO() {
		return sp.getBoolean(KEY_3G_VIDEO, true);
	}

	public void set3G_VIDEO(boolean value) {
		putBoolean(KEY_3G_VIDEO, value);
	}

	/** 首次安装统计未成功前为true */
	public boolean isFirstInstall() {
		// Stays true until setFirstInstall is called, so the first-install step repeats on each
		// start until then.
		return sp.getBoolean(KEY_FIRST_INSTALL, true);
	}

	public void setFirstInstall() {
		putBoolean(KEY_FIRST_INSTALL, false);
	}

	/** 首次进入舞台 */
	public boolean isFirstStageMain() {
		return sp.getBoolean(KEY_FIRST_STAGE_MAIN, true);
	}

	public void setFirstStageMain() {
		putBoolean(KEY_FIRST_STAGE_MAIN, false);
	}

	/**
	 * 读出保存的流量到Constant；跨天清零当日流量，跨月再清零当月流量
	 */
	public void get3G() {
		// With no saved date the default is today, so neither flag is set and the counters fall
		// back to their own 0 defaults.
		int saved = sp.getInt(KEY_3G_DATE, today());
		boolean newDay = saved != today();
		// Dividing yyyyMMdd by 100 drops the day and leaves yyyyMM, so a new day in the same month
		// clears only the today counters, while a new month or year clears both.
		boolean newMonth = saved / 100 != today() / 100;
		com.sina.show.util.Constant.pic_today = newDay ? 0 : sp.getLong(KEY_PIC_TODAY, 0);
		com.sina.show.util.Constant.audio_today = newDay ? 0 : sp.getLong(KEY_AUDIO_TODAY, 0);
		com.sina.show.util.Constant.video_today = newDay ? 0 : sp.getLong(KEY_VIDEO_TODAY, 0);
		com.sina.show.util.Constant.pic_month = newMonth ? 0 : sp.getLong(KEY_PIC_MONTH, 0);
		com.sina.show.util.Constant.audio_month = newMonth ? 0 : sp.getLong(KEY_AUDIO_MONTH, 0);
		com.sina.show.util.Constant.video_month = newMonth ? 0 : sp.getLong(KEY_VIDEO_MONTH, 0);
	}

	/**
	 * 保存Constant中的流量和今天的日期
	 */
	public void set3G() {
		// The date is stored with the counters so the next get3G can tell whether a day or month
		// has passed.
		sp.edit().putInt(KEY_3G_DATE, today())
				.putLong(KEY_PIC_TODAY, com.sina.show.util.Constant.pic_today)
				.putLong(KEY_PIC_MONTH, com.sina.show.util.Constant.pic_month)
				.putLong(KEY_AUDIO_TODAY, com.sina.show.util.Constant.audio_today)
				.putLong(KEY_AUDIO_MONTH, com.sina.show.util.Constant.audio_month)
				.putLong(KEY_VIDEO_TODAY, com.sina.show.util.Constant.video_today)
				.putLong(KEY_VIDEO_MONTH, com.sina.show.util.Constant.video_month).commit();
	}

	/** yyyyMMdd */
	private static int today() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1; month and day each take two decimal digits
		// of the yyyyMMdd result.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
}
