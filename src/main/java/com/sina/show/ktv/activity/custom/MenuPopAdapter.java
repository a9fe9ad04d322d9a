package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 弹出菜单的列表适配器, 每项一行文字
 */
public class MenuPopAdapter extends BaseAdapter {

	private Context _context;
	private String[] mItems;

	public MenuPopAdapter(Context context, String[] items) {
		_context = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) convertView;
		if (txt == null) {
			txt = new TextView(_context);
			txt.setGravity(Gravity.CENTER);
			txt.setTextColor(Color.WHITE);
			txt.setPadding(0, 20, 0, 20);
		}
		txt.setText(mItems[position]);
		return txt;
	}

}
