package com.sina.show.info;

/**
 * 私聊中的系统提示
 */
public class InfoPrompt extends InfoMsgBase {
}
