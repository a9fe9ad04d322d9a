// Stands in for the umeng social SDK's share service: its panel lists the custom platforms and hands
// the content and image to the one picked.
package com.umeng.socialize.controller;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private String mContent;
	private UMediaObject mMedia;
	private SocializeConfig mConfig = new SocializeConfig();

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		mMedia = media;
	}

	public void setConfig(SocializeConfig config) {
		mConfig = config;
	}

	/**
	 * Unlike the SDK's share board, this stub lists only the custom platforms, by name and without
	 * icons, and it ignores directShare.
	 */
	public void openShare(Context context, boolean directShare) {
		final List<CustomPlatform> platforms = mConfig.getCustomPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).showWord;
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomPlatform platform = platforms.get(which);
				if (platform.clickListener != null) {
					platform.clickListener.onClick(platform, mContent, mMedia);
				}
			}
		}).show();
	}
}
