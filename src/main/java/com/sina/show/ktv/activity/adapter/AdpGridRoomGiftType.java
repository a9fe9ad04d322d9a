package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.GiftsType;

import java.util.List;

/**
 * 礼物分类的横条, 每格一个分类名, 选中的分类加底色; 默认选中第一个。
 */
public class AdpGridRoomGiftType extends BaseAdapter {

	private static final int SELECTED_COLOR = 0x6633b5e5;

	private Context context;
	private List<GiftsType> list;
	private int mSelectedIndex;

	public AdpGridRoomGiftType(Context context, List<GiftsType> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int p, View c, ViewGroup parent) {
		TextView txt = (TextView) c;
		if (txt == null) {
			txt = new TextView(context);
			txt.setGravity(Gravity.CENTER);
			txt.setPadding(0, 10, 0, 10);
		}
		txt.setText(list.get(p).getCategory_name());
		txt.setBackgroundColor(p == mSelectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
		return txt;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		mSelectedIndex = selectedIndex;
	}

}
