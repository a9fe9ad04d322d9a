// Stands in for the umeng social SDK's listener types.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.media.UMediaObject;

public class SocializeListeners {
	public interface OnCustomPlatformClickListener {
		void onClick(CustomPlatform platform, String content, UMediaObject media);
	}
}
