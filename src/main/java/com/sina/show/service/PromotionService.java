/*
 * Tracks promotion-channel statistics through static state. The channel string from the manifest
 * is split into QID1 and QID2, which firstInstall and validUser both require. firstInstall reports
 * the install once per device and marks it done only when the server replies "1". For users
 * flagged new by isNew, timeStart and timeStop add up time spent in rooms into onlineTime, which
 * validUser reports as whole seconds in a signed request; clear resets the counters but keeps the
 * channel ids.
 */
package com.sina.show.service;

import android.content.Context;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilPhone;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.IMEIUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.MD5Util;
import com.sina.show.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionService {

	// 开发推广相关
	public static final String meta_data = "UMENG_CHANNEL";
	public static final String install_url = "http://stat.showapp.example/interface/clientlog/e.gig?sinshow||0||%s||%s||%s||%s||%s||%s||%s";
	public static final String validUser_url = "http://stat.showapp.example/extend.php?userid=%s&mac=%s&ip=%s&ontime=%s&product=%s&qid1=%s&qid2=%s&version=%s&m=%s";
	public static final String validUser_url_code = "YOUR_SIGN_SALT";
	public static final String install_url_str = "install";
	// 开发推广相关结束

	private static final String TAG = PromotionService.class.getSimpleName();

	// 开发推广相关
	/**
	 * 统计参数
	 */
	public static String QID1 = null;
	public static String QID2 = null;
	public static boolean isNewUser = false;
	/**
	 * 开始时间
	 */
	public static long startTime = -1;
	/**
	 * 在线时间
	 */
	public static long onlineTime = 0;
	// 开发推广相关结束

	public static void clear() {
		isNewUser = false;
		onlineTime = 0;
		startTime = -1;
	}

	/**
	 * 从umeng推广文件中获取qid1和qid2
	 */
	public static void parsePromotionId(String str) {
		if (str != null) {
			// Only the first two parts are used: "a_b_c" gives QID1 "a" and QID2 "b"; a string
			// without "_" leaves both ids unchanged.
			if (str.contains("_")) {
				String st[] = str.split("_");
				QID1 = st[0];
				QID2 = st[1];
			}
		}
	}

	/**
	 * 首次安装统计
	 */
	public static void firstInstall(final Context context, final SharedPreferencesUtil _spUtil) {
		LogUtil.log(TAG, _spUtil.isFirstInstall() + "===================");
		if (QID1 != null && QID2 != null && _spUtil.isFirstInstall()) {
			new Thread() {
				@Override
				public void run() {
					String tIMEI = IMEIUtil.getIMEI(context);
					Date date = new Date();
					// "%20" has no pattern letters, so it is copied literally and the space
					// between date and time arrives already URL-encoded.
					SimpleDateFormat simple = new SimpleDateFormat("yyyy" + "-" + "MM" + "-" + "dd" + "%20" + "HH" + ":" + "mm" + ":" + "ss");
					String time = simple.format(date);
					String timemillis = date.getTime() + "";
					String url = String.format
							(install_url, "2.5.852.0", install_url_str, QID1, QID2, tIMEI, time, timemillis);
					LogUtil.log(TAG, url);
					// The pipe separators in the query are percent-encoded as %7C before the
					// request.
					url = url.replaceAll("\\|", "%7C");
					String _errExitId = HttpUtil.queryStringForGet(url);
					LogUtil.log(TAG, _errExitId);
					// Any other reply, or none, leaves the first-install flag unset, so the report
					// is sent again on a later call.
					if (_errExitId != null && _errExitId.equals("1")) {
						_spUtil.setFirstInstall();
					}
				};
			}.start();
		}
	}

	/**
	 * 是否是新用户的判定
	 */
	public static void isNew(int isNew) {
		LogUtil.log(TAG, isNew + "");
		if (isNew == 1)
			isNewUser = true;
	}

	/**
	 * 时间统计开始
	 */
	public static void timeStart() {
		startTime = -1;
		// Non-new users never open an interval, so timeStop ignores them.
		if (isNewUser) {
			startTime = System.currentTimeMillis();
		}
	}

	/**
	 * 时间统计结束
	 */
	public static void timeStop() {
		if (isNewUser) {
			// A stop without a matching start, or a second stop, adds nothing.
			if (startTime != -1) {
				onlineTime += (System.currentTimeMillis() - startTime);
				startTime = -1;
			}
		}
	}

	/**
	 * 推广渠道统计
	 */
	public static void validUser(final Context context) {
		LogUtil.log(TAG, isNewUser + "===================");
		// Only whole seconds count: 999 ms gives onlineTime / 1000 == 0 and nothing is sent, while
		// 2500 ms is reported as 2.
		if (isNewUser && onlineTime != 0 && onlineTime / 1000 != 0) {
			if (QID1 != null && QID2 != null) {
				String tMac = UtilPhone.getLocalMacAddress(context);
				String tIMEI = IMEIUtil.getIMEI(context);
				LogUtil.log(TAG, "userid=" + AppKernelManager.localUserInfo.getAiUserId() + "&ontime=" + (onlineTime / 1000));

				// The signature is the MD5 of the same query fields concatenated with
				// validUser_url_code; its lowercase form goes into the m parameter.
				String md5 = MD5Util.getMD5Str
						("userid=" + AppKernelManager.localUserInfo.getAiUserId() + "&mac=" + tIMEI + "&ip=" + tMac + "&ontime=" + (onlineTime / 1000) + "&product=13" + "&qid1=" + QID1 + "&qid2=" + QID2 + "&version=" + "2.5.852.0" + validUser_url_code);
				String url = String.format(validUser_url, AppKernelManager.localUserInfo.getAiUserId() + "", tIMEI, tMac, (onlineTime / 1000) + "", "13", QID1 + "", QID2 + "", "2.5.852.0", md5.toLowerCase());
				LogUtil.log(TAG, url);
				HttpUtil.queryStringForGet(url);
			}
		}
	}

}
