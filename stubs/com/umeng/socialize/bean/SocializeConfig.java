// Stands in for the umeng social SDK's share panel settings; the stand-in panel shows the custom platforms.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private final List<CustomPlatform> mCustomPlatforms = new ArrayList<CustomPlatform>();

	// The built-in platforms, SMS, mail and location need the vendor's accounts: the stand-in
	// panel leaves them out, so these settings change nothing.
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setShareSms(boolean share) {
	}

	public void setShareMail(boolean share) {
	}

	public void setDefaultShareLocation(boolean share) {
	}

	public void addCustomPlatform(CustomPlatform platform) {
		mCustomPlatforms.add(platform);
	}

	public List<CustomPlatform> getCustomPlatforms() {
		return mCustomPlatforms;
	}
}
