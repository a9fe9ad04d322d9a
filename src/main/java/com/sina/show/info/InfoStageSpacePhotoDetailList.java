package com.sina.show.info;

/**
 * 相册照片列表
 */
public class InfoStageSpacePhotoDetailList extends InfoStageSpaceList<InfoStageSpacePhotoDetailListItem> {
}
