// Stands in for the umeng social SDK's app-defined share platform (a name, an icon, a click listener).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
	public final String showWord;
	public final int icon;
	public SocializeListeners.OnCustomPlatformClickListener clickListener;

	public CustomPlatform(String showWord, int icon) {
		this.showWord = showWord;
		this.icon = icon;
	}
}
