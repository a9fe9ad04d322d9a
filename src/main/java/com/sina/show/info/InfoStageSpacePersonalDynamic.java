package com.sina.show.info;

/**
 * 个人动态列表
 */
public class InfoStageSpacePersonalDynamic extends InfoStageSpaceList<InfoStageSpacePersonalDynamicItem> {
}
