/*
 * Inflates one ranking grid cell per user, showing the user's photo through Universal Image Loader
 * and the text "ID:" plus the user id. A view passed back by the grid is reused instead of
 * inflated again.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.ktv.R;

import java.util.List;

/**
 * 排行榜一段里的用户格子: 照片和 "ID:用户ID"。
 */
public class AdpStageMainGridItem extends AdpListBase<InfoStageMainItem> {

	public AdpStageMainGridItem(Context context, List<InfoStageMainItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params from the XML; the grid
			// then supplies default ones.
			convertView = LayoutInflater.from(context).inflate(R.layout.stage_ranking_main_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_stage_ranking_grid_item);
		TextView txt = (TextView) convertView.findViewById(R.id.tv_stage_ranking_grid_item_id);
		InfoStageMainItem item = list.get(position);
		// The placeholder goes in first so a recycled cell does not keep showing the previous
		// user's photo while the new one loads.
		img.setImageResource(R.drawable.stage_ranking_default_img_small);
		ImageLoader.getInstance().displayImage(item.getPhoto_path(), img);
		txt.setText("ID:" + item.getUser_id());
		return convertView;
	}

}
