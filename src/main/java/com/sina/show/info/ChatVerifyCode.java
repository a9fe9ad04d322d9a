/*
 * Holds a private-chat verification code as an image address and its name, both fixed at
 * construction and only readable afterwards.
 */
package com.sina.show.info;

import java.io.Serializable;

/**
 * 私聊验证码：验证码图片地址和它的名字
 */
public class ChatVerifyCode implements Serializable {

	private String url;// 验证码图片地址
	private String name;// 验证码，取自地址中 "=" 之后

	public ChatVerifyCode(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
