/*
 * Adds a single-selection highlight to the gift cells built by AdpGridRoomGift2: getView lets the
 * parent build the cell, then paints it with the shared selection color or clears it.
 * mSelectedIndex starts at -1, which matches no position.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sina.show.info.Gifts;

import java.util.List;

/**
 * 房间里选礼物的格子: 同 AdpGridRoomGift2, 选中的礼物加底色。-1 为没有选中。
 */
public class AdpGridRoomGift extends AdpGridRoomGift2 {

	private int mSelectedIndex = -1;

	public AdpGridRoomGift(Context context, List<Gifts> list) {
		super(context, list);
	}

	@Override
	public View getView(int p, View c, ViewGroup parent) {
		View view = super.getView(p, c, parent);
		// Both branches set a color so a view reused through c does not keep the highlight of the
		// position it showed before.
		view.setBackgroundColor(p == mSelectedIndex ? AdpGridRoomGiftType.SELECTED_COLOR : Color.TRANSPARENT);
		return view;
	}

	/**
	 * Only stores the index; cells change color on their next getView, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		mSelectedIndex = selectedIndex;
	}

}
