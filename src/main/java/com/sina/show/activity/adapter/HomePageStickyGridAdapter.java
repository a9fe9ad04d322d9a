/*
 * Binds one InfoAnchor from the caller's list to each grid cell: the photo through Universal Image
 * Loader, the nickname and the audience count. Rows are read by position, so the caller must call
 * notifyDataSetChanged after changing the list.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.show.info.InfoAnchor;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.AdpListBase;

import java.util.List;

/**
 * 首页所有主播的格子: 照片、昵称和观众数。昵称控件的 tag 是该主播, 点击时
 * HomePageListAdapter 把它随 LOGIN_ROOM 发出。
 */
public class HomePageStickyGridAdapter extends AdpListBase<InfoAnchor> {

	public HomePageStickyGridAdapter(Context context, List<InfoAnchor> list, Handler handler) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are. Every field is rebound below, so no data from an
		// earlier anchor survives, and the nickname view's tag is reset to the current anchor.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homepage_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.homepage_grid_item_img);
		TextView name = (TextView) convertView.findViewById(R.id.anchor_name);
		TextView num = (TextView) convertView.findViewById(R.id.homepage_grid_item_txt_num);
		InfoAnchor anchor = list.get(position);
		ImageLoader.getInstance().displayImage(anchor.getmPhotoUrl(), img);
		name.setText(anchor.getmNickName());
		name.setTag(anchor);
		num.setText(String.valueOf(anchor.getmAudienceNum()));
		return convertView;
	}

}
