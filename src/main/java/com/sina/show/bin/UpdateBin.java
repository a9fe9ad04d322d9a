/*
 * Checks for a newer app build by reading the installed version name, querying the update endpoint
 * with it, and copying the reply's type, message, URL and latest version into static fields of two
 * Constant classes that the screens read afterwards. Any failure, such as a missing package, the
 * network or bad JSON, is only logged. Fields assigned before the failure keep their new values.
 */
package com.sina.show.bin;

import android.content.Context;

import com.sina.show.util.Constant;
import com.sina.show.utils.HttpUtil;
import com.sina.show.utils.LogUtil;

import org.json.JSONObject;

/**
 * 检查更新：把服务器给的更新类型、说明和下载地址放入 Constant.updateType、updateStr、updateURL；
 * 旧一代界面的 utils.Constant.localVersion（本机版本）、isNeedUpdate、latestVersion（最新版本）一并设好
 */
public class UpdateBin {
	private static final String TAG = UpdateBin.class.getSimpleName();

	/** ver 为本机版本；回复 {"type":0 无更新，1 有更新,"msg":更新说明,"url":下载地址,"ver":最新版本} */
	public static final String URL_UPDATE = "http://client.ktvapp.example/show/update.api.php?product=13&ver=%s";

	public void checkUpdate(Context context) {
		try {
			String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			com.sina.show.utils.Constant.localVersion = ver;
			JSONObject o = new JSONObject(HttpUtil.queryStringForGet(String.format(URL_UPDATE, ver)));
			Constant.updateStr = o.getString("msg");
			Constant.updateURL = o.getString("url");
			Constant.updateType = o.getInt("type");
			// Any nonzero type marks an update as needed, not only 1.
			com.sina.show.utils.Constant.isNeedUpdate = Constant.updateType != 0;
			com.sina.show.utils.Constant.latestVersion = o.getString("ver");
		} catch (Exception e) {
			LogUtil.log(TAG, "checkUpdate " + e);
		}
	}
}
