package com.sina.show.info;

/**
 * 抢位或加价的结果
 */
public class InfoStageSpaceTakeOrAdd extends InfoStageSpaceMsg {
}
