package com.sina.show.info;

/**
 * 访客列表
 */
public class InfoStageSpaceVisitors extends InfoStageSpaceList<InfoStageSpaceVisitorsItem> {
}
