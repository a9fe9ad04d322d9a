/*
 * Reuses the AdpStageSpacePhotoList thumbnail grid for Ta photo items by passing the same list
 * cast to the parent's element type. Since context is cast to Activity, any other kind of context
 * throws ClassCastException at construction.
 */
package com.sina.show.ktv.activity.adapter;

import android.app.Activity;
import android.content.Context;

import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.info.InfoStageSpaceTaPhotoItem;

import java.util.List;

/**
 * 个人空间"Ta的相册"格子: 即 AdpStageSpacePhotoList 的缩略图格子。context 须是界面本身。
 */
public class AdpStageSpaceTaPhotos extends AdpStageSpacePhotoList {

	@SuppressWarnings("unchecked")
	public AdpStageSpaceTaPhotos(Context context, List<InfoStageSpaceTaPhotoItem> taPhotoList) {
		// 只读列表, 按父类型看同一个 list, 界面改动 list 后 notifyDataSetChanged 即可
		super(context, (Activity) context,
				(List<InfoStageSpacePhotoDetailListItem>) (List<? extends InfoStageSpacePhotoDetailListItem>) taPhotoList);
	}

}
