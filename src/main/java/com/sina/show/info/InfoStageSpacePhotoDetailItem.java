package com.sina.show.info;

/**
 * 照片评论
 */
public class InfoStageSpacePhotoDetailItem extends InfoStageSpaceLogDetailItem {
}
