/*
 * Reuses the room item views of AdpListLivingMain for a grid, only forcing each returned view to
 * the fixed pixel width and height given at construction.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.show.info.InfoRoom;

import java.util.ArrayList;

/**
 * 视频区里的房间格子: 与 AdpListLivingMain 的房间项相同, 每格定宽定高。
 */
public class AdpGridRoomMain extends AdpListLivingMain {

	private int itemWidth;
	private int itemHeight;

	public AdpGridRoomMain(Context context, ArrayList<InfoRoom> data, int itemWidth, int itemHeight) {
		super(context, data);
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A grid child needs AbsListView.LayoutParams; replacing them on every call keeps recycled
		// views at itemWidth by itemHeight whatever params the parent's view came with.
		view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		return view;
	}

}
