/*
 * Wraps the activity list for a Gallery that seems endless: the count is Integer.MAX_VALUE
 * whenever the list has items, and every position is folded back with position % size before the
 * list or the parent's cell binding sees it. With an empty list the count is 0, so the gallery
 * asks for no items and the modulo by zero is not reached.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.sina.show.info.InfoActivity;

import java.util.ArrayList;

/**
 * 广场顶部的活动轮播: 位置无限, 第 position 项显示第 position % size 个活动的名称。
 */
public class AdpGalleryPiazzaMain extends AdpTextCells<InfoActivity> {

	public AdpGalleryPiazzaMain(Context context, ArrayList<InfoActivity> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 3 activities, position 7 becomes 7 % 3 = 1; the parent then reads
		// list.get(1) and passes 1 on to bindView.
		return super.getView(position % list.size(), convertView, parent);
	}

	@Override
	protected void bindView(TextView txt, int position, InfoActivity item) {
		// Gallery children need Gallery.LayoutParams; each cell fills the gallery, so one activity
		// name fills the view.
		txt.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(20);
		txt.setText(item.getName());
	}

}
