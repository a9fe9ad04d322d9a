package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.STLRoomTheme;

import java.util.ArrayList;

/**
 * 大厅的房间主题格子: 主题名和该主题下的总人数。
 */
public class AdpGridLivingMain extends BaseAdapter {

	private Context context;
	private ArrayList<STLRoomTheme> data;

	public AdpGridLivingMain(Context context, ArrayList<STLRoomTheme> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			txt.setGravity(Gravity.CENTER);
			txt.setPadding(0, 20, 0, 20);
		}
		STLRoomTheme theme = data.get(position);
		// 同 AdpListLivingMain 的人数写法: "[12人]"
		txt.setText(theme.getNodeName() + "\n[" + theme.getAllUser() + "人]");
		return txt;
	}

}
