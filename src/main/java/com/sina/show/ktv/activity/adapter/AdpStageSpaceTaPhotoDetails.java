/*
 * Photo comments use the log comment adapter unchanged; the constructor only narrows the element
 * type to InfoStageSpacePhotoDetailItem, which the parent accepts through its wildcard list.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;

import com.sina.show.info.InfoStageSpacePhotoDetailItem;

import java.util.List;

/**
 * 照片详情下的评论列表, 同日志评论列表。
 */
public class AdpStageSpaceTaPhotoDetails extends AdpStageSpaceTaLogDetails {

	public AdpStageSpaceTaPhotoDetails(Context context, List<InfoStageSpacePhotoDetailItem> itemList) {
		super(context, itemList);
	}

}
