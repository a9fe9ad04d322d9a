/*
 * Passes Constant.faceIds to GridAdapter.setList in the constructor, so the data is there before
 * any view is asked for.
 */
package com.sina.show.ktv.activity.adapter;

import android.content.Context;

import com.sina.show.utils.Constant;

/**
 * 表情格子: 按 Constant.faceIds 的顺序显示各表情。
 */
public class AdpGridRoomMainFace extends GridAdapter {

	public AdpGridRoomMainFace(Context context) {
		super(context);
		setList(Constant.faceIds);
	}

}
