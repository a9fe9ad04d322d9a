/*
 * Returns a device identifier, trying the telephony device ID first, then the Settings.Secure
 * ANDROID_ID, and last a fixed string of fifteen zeros, so a returned value is never null or
 * empty.
 */
package com.sina.show.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class IMEIUtil {

	private static final String TAG = IMEIUtil.class.getSimpleName();

	/**
	 * 手机IMEI；读不到(无权限或无电话模块)时用ANDROID_ID，仍没有则为15个0
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		// Only a SecurityException is caught, so a missing phone-state permission falls through to
		// the ANDROID_ID step.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			LogUtil.log(TAG, "getDeviceId: " + e.getMessage());
		}
		if (StringUtil.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtil.isEmpty(imei)) {
			imei = "000000000000000";
		}
		return imei;
	}
}
