// Stands in for the umeng social SDK's app-defined share platform (a name and a click listener; the stand-in panel shows no icon).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
	public final String showWord;
	public SocializeListeners.OnCustomPlatformClickListener clickListener;

	public CustomPlatform(String showWord, int icon) {
		this.showWord = showWord;
	}
}
