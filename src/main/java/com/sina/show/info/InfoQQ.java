/*
 * Holds the openid and access token from a QQ login as public fields.
 */
package com.sina.show.info;

/**
 * QQ 登录结果
 */
public class InfoQQ {

	public String openid;
	public String access_token;
}
