package com.sina.show.sroom;

/**
 * MPS 推送的处理者。当前的 MPS 连接不推送消息，没有要处理的事件。
 */
public class MpsProcess {
}
