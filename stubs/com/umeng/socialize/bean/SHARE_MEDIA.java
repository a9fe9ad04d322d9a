// Stands in for the umeng social SDK's list of built-in share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	TENCENT, SINA, RENREN, QZONE
}
