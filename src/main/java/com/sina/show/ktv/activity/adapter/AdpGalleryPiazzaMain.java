package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.sina.show.info.InfoActivity;

import java.util.ArrayList;

/**
 * 广场顶部的活动轮播: 位置无限, 第 position 项显示第 position % size 个活动的名称。
 */
public class AdpGalleryPiazzaMain extends BaseAdapter {

	private Context context;
	private ArrayList<InfoActivity> data;

	public AdpGalleryPiazzaMain(Context context, ArrayList<InfoActivity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position % data.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) convertView;
		if (txt == null) {
			txt = new TextView(context);
			txt.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			txt.setGravity(Gravity.CENTER);
			txt.setTextColor(Color.WHITE);
			txt.setTextSize(20);
		}
		txt.setText(data.get(position % data.size()).getName());
		return txt;
	}

}
