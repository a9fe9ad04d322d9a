package com.sina.show.ktv.activity.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.info.InfoGame;
import com.sina.show.ktv.activity.RoomMainActivity;

import java.util.ArrayList;

/**
 * 房间"更多"里的游戏格子: 图标在上, 名称在下。
 */
public class AdpGridRoomMore extends BaseAdapter {

	private RoomMainActivity activity;
	private ArrayList<InfoGame> list;

	public AdpGridRoomMore(RoomMainActivity activity, ArrayList<InfoGame> list) {
		this.activity = activity;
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
			txt = new TextView(activity);
			txt.setGravity(Gravity.CENTER);
		}
		InfoGame game = list.get(p);
		txt.setCompoundDrawablesWithIntrinsicBounds(0, game.getPic(), 0, 0);
		txt.setText(game.getName());
		return txt;
	}

}
