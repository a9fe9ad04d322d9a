/*
 * Binds each game to a centered text cell from AdpTextCells, with its picture as the top drawable
 * and its name below.
 */
package com.sina.show.ktv.activity.adapter;

import android.widget.TextView;

import com.sina.show.info.InfoGame;
import com.sina.show.ktv.activity.RoomMainActivity;

import java.util.ArrayList;

/**
 * 房间"更多"里的游戏格子: 图标在上, 名称在下。
 */
public class AdpGridRoomMore extends AdpTextCells<InfoGame> {

	public AdpGridRoomMore(RoomMainActivity activity, ArrayList<InfoGame> list) {
		super(activity, list);
	}

	@Override
	protected void bindView(TextView txt, int position, InfoGame item) {
		// getPic is used as a drawable resource id; the zeros leave the left, right and bottom
		// drawables empty.
		txt.setCompoundDrawablesWithIntrinsicBounds(0, item.getPic(), 0, 0);
		txt.setText(item.getName());
	}

}
