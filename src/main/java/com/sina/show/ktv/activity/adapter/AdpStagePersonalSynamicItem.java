/*
 * Builds one ImageView per photo of a dynamic post, full cell width and 80 dp tall, and loads its
 * URL through Universal Image Loader. A new view is made only when the grid passes none back.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.show.info.InfoStageSpacePersonalDynamicPhoto;
import com.sina.show.ktv.R;

import java.util.List;

/**
 * 个人动态里一次发表的照片格子, 每格一张缩略图。
 */
public class AdpStagePersonalSynamicItem extends AdpListBase<InfoStageSpacePersonalDynamicPhoto> {

	private static final int PHOTO_DIP = 80;

	public AdpStagePersonalSynamicItem(Context context, List<InfoStageSpacePersonalDynamicPhoto> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			// Converts dp to pixels: on a density 2.0 screen the cell is 80 * 2.0 = 160 px tall.
			int size = (int) (PHOTO_DIP * context.getResources().getDisplayMetrics().density);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, size));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The default picture goes in first so a reused view shows it, not an old photo, until the
		// load finishes.
		img.setImageResource(R.drawable.default_room_pic);
		ImageLoader.getInstance().displayImage(list.get(position).getUrl(), img);
		return img;
	}

}
