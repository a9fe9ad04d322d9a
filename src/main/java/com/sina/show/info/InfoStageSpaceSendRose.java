package com.sina.show.info;

/**
 * 送玫瑰的结果
 */
public class InfoStageSpaceSendRose extends InfoStageSpaceMsg {
}
