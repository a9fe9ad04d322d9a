/*
 * Wraps the two PromotionService calls so that a failure is only logged and never reaches the
 * worker thread that calls them. firstInstall builds a new SharedPreferencesUtil from the context
 * on each call.
 */
package com.sina.show.bin;

import android.content.Context;

import com.sina.show.service.PromotionService;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.SharedPreferencesUtil;

/**
 * 推广统计：渠道号（qid1_qid2）与首次安装上报，由 PromotionService 完成
 */
public class PromotionBin {
	private static final String TAG = PromotionBin.class.getSimpleName();

	public void parsePromotionId(String channel) {
		try {
			PromotionService.parsePromotionId(channel);
		} catch (Exception e) {
			LogUtil.log(TAG, "parsePromotionId " + e);
		}
	}

	public void firstInstall(Context context) {
		try {
			PromotionService.firstInstall(context, new SharedPreferencesUtil(context));
		} catch (Exception e) {
			LogUtil.log(TAG, "firstInstall " + e);
		}
	}
}
