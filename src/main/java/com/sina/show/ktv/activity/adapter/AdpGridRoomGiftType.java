/*
 * Shows each gift category name in a text cell and highlights the one at mSelectedIndex, which
 * starts at 0, so the first category is marked until setSelectedIndex changes it.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.sina.show.info.GiftsType;

import java.util.List;

/**
 * 礼物分类的横条, 每格一个分类名, 选中的分类加底色; 默认选中第一个。
 */
public class AdpGridRoomGiftType extends AdpTextCells<GiftsType> {

	/**
	 * Translucent ARGB color with alpha 0x66, also used by AdpGridRoomGift so both grids mark
	 * selection the same way.
	 */
	static final int SELECTED_COLOR = 0x6633b5e5;

	private int mSelectedIndex;

	public AdpGridRoomGiftType(Context context, List<GiftsType> list) {
		super(context, list);
	}

	@Override
	protected void bindView(TextView txt, int position, GiftsType item) {
		txt.setText(item.getCategory_name());
		// Both branches set a color so a reused TextView drops the highlight from its earlier
		// position.
		txt.setBackgroundColor(position == mSelectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		mSelectedIndex = selectedIndex;
	}

}
